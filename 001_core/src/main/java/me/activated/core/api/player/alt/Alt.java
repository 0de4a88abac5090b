/*
 * Describes an account by id and name and colours its name: dark red when its punishment data says
 * blacklisted or banned, red when no global player has that name, otherwise green. getDisplayName
 * recomputes this on each call and ignores the displayName field, which only updateDisplayName
 * fills.
 */
package me.activated.core.api.player.alt;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.api.player.PlayerData;
import me.activated.core.plugin.AquaCore;

import org.bukkit.ChatColor;

@Getter @Setter
public class Alt {

    private final UUID uniqueId;
    private final String name;
    /**
     * Transient, so Gson leaves it out; when null, the punishment checks are skipped.
     */
    private final transient PlayerData punishData;
    private String displayName;

    public String getDisplayName() {
        return this.getNameColor() + this.name;
    }

    public Alt updateDisplayName() {
        this.displayName = getNameColor() + name;

        return this;
    }

    public ChatColor getNameColor() {
        if (punishData != null && punishData.isBlacklisted()) {
            return ChatColor.DARK_RED;
        }

        if (punishData != null && punishData.isBanned()) {
            return ChatColor.DARK_RED;
        }

        if (AquaCore.INSTANCE.getServerManagement().getPlayerManagement().getGlobalPlayer(this.name) == null) {
            return ChatColor.RED;
        }

        return ChatColor.GREEN;
    }

    public Alt(UUID uniqueId, String name, PlayerData punishData) {
        this.uniqueId = uniqueId;
        this.name = name;
        this.punishData = punishData;
    }
}
