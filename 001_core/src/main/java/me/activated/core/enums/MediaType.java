/*
 * Lists the social platforms a player can link, each with an image name, a menu slot and an item
 * material. It also parses user input into a constant and formats names for chat.
 */
package me.activated.core.enums;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.StringUtils;

import org.bukkit.ChatColor;

public enum MediaType {

    TWITTER("MHF_Twitter", 19, AMaterial.BLAZE_POWDER),
    YOUTUBE("MHF_YouTube", 21, AMaterial.ARROW),
    INSTAGRAM("MHF_Instagram", 23, AMaterial.CLOCK),
    DISCORD("MHF_Discord", 25, AMaterial.NAME_TAG), ;

    private final String imageName;
    private final int slot;
    private final AMaterial aMaterial;

    MediaType(String imageName, int slot, AMaterial aMaterial) {
        this.imageName = imageName;
        this.slot = slot;
        this.aMaterial = aMaterial;
    }

    public static MediaType fromString(String source) {
        try {
            // Upper-casing lets "twitter" match TWITTER; unknown or null input throws, which the
            // catch turns into a null result.
            return valueOf(source.toUpperCase());
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * YouTube gets its own white and red two-tone name; every other type is shown in bold aqua.
     */
    public static String toNiceName(MediaType type) {
        if(type == MediaType.YOUTUBE) {
            return CC.translate("&f&lYou&c&lTube");
        }

        return CC.translate(ChatColor.AQUA + ChatColor.BOLD.toString() + StringUtils.convertFirstUpperCase(type.toString().toLowerCase()));
    }

    /**
     * Joins every constant's name, lower-cased and passed through convertFirstUpperCase, with ", "
     * between them, in declaration order.
     */
    public static String toNiceList() {
        return Stream.of(values())
                .map(in -> StringUtils.convertFirstUpperCase(in.toString().toLowerCase()))
                .collect(Collectors.joining(", "));
    }

    public String getImageName() {
        return this.imageName;
    }

    public int getSlot() {
        return this.slot;
    }

    public AMaterial getAMaterial() {
        return this.aMaterial;
    }
}
