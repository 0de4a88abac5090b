package me.activated.core.utilities.chat;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;

import org.bukkit.ChatColor;

public class CC {

    public static final String BLANK_MESSAGE = String.join(PatternCodec$ListCollectionsOperation$1.Y("", -2110613034),
            Collections.nCopies(150, PatternCodec$ListCollectionsOperation$1.Y("", -2008526613)));

    /**
     * @param s is the string
     * @return the string with the server placeholders replaced and colour codes translated
     */
    public static String translate(String s) {
        try {
            AquaCore instance = AquaCore.INSTANCE;

            Replacement replacement = new Replacement(s);

            if (instance.getEssentialsManagement() != null) {
                replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", 658451452), instance.getEssentialsManagement().getWebsite());
                replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", -1198335982), instance.getEssentialsManagement().getStore());
                replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", 80360452), instance.getEssentialsManagement().getDiscord());
                replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", 1249099673), instance.getEssentialsManagement().getTeamspeak());
                replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", 80157452), instance.getEssentialsManagement().getTwitter());
            }

            String formatted = replacement.toString(false);

            return ChatColor.translateAlternateColorCodes('&', formatted);
        } catch (Exception ex) {
            return ChatColor.translateAlternateColorCodes('&', s);
        }
    }

    /**
     * @param list is the list
     * @return will translate the list of strings to a colored string list
     */
    public static List<String> translate(List<String> list) {
        return list.stream().map(line -> translate(line)).collect(Collectors.toList());
    }

}
