/*
 * Serves Vault chat lookups from rank data. Player lookups go through getHighestRank, which
 * resolves the name to an online player and then to that player's loaded data. Group lookups go
 * straight to the rank manager by the group name. An unknown player or rank reads as an empty
 * string, never null, so callers can concatenate the result directly. Only the two group setters
 * write anything; they change the rank object itself and save it.
 */
package me.activated.core.vault;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;
import me.activated.core.plugin.AquaCore;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The Vault chat provider: a player's prefix and suffix are those of their highest rank, a group's
 * those of the rank of that name. Setting a group's prefix or suffix changes and saves the rank.
 * A player has no prefix or suffix of their own, and nothing keeps info nodes: those setters
 * change nothing, and an info node reads as the default given.
 */
public class VaultChatProvider extends Chat {

    private final AquaCore plugin;

    /**
     * The VaultProvider becomes the permission backend of Vault's Chat base class. The plugin
     * gives access to the rank and player managers.
     */
    public VaultChatProvider(VaultProvider permission, AquaCore plugin) {
        super(permission);
        this.plugin = plugin;
    }

    @Override
    public String getName() {
        return "aqua";
    }

    @Override
    public boolean isEnabled() {
        // Reports enabled whatever the state of the plugin's managers.
        return true;
    }

    @Override
    public String getPlayerPrefix(String world, String playerName) {
        // The world argument is unused, so the same prefix applies in every world.
        RankData rankData = getHighestRank(playerName);
        return rankData != null ? rankData.getPrefix() : "";
    }

    @Override
    public String getPlayerSuffix(String world, String playerName) {
        RankData rankData = getHighestRank(playerName);
        // Uses the same lookup as the prefix, so a player's prefix and suffix always come from the
        // same rank.
        return rankData != null ? rankData.getSuffix() : "";
    }

    @Override
    public void setPlayerPrefix(String world, String playerName, String prefix) {
    }

    @Override
    public void setPlayerSuffix(String world, String playerName, String suffix) {
    }

    @Override
    public String getGroupPrefix(String world, String group) {
        // A group name with no matching rank gives an empty string rather than null.
        RankData rankData = plugin.getRankManagement().getRank(group);
        return rankData != null ? rankData.getPrefix() : "";
    }

    @Override
    public String getGroupSuffix(String world, String group) {
        RankData rankData = plugin.getRankManagement().getRank(group);
        return rankData != null ? rankData.getSuffix() : "";
    }

    @Override
    public void setGroupPrefix(String world, String group, String prefix) {
        // An unknown group is ignored without error. For a known rank the change is saved
        // immediately, so it lasts without a separate save call.
        RankData rankData = plugin.getRankManagement().getRank(group);
        if (rankData != null) {
            rankData.setPrefix(prefix);
            rankData.save();
        }
    }

    @Override
    public void setGroupSuffix(String world, String group, String suffix) {
        // Mirrors setGroupPrefix: unknown groups are skipped, and known ranks are saved right
        // after the change.
        RankData rankData = plugin.getRankManagement().getRank(group);
        if (rankData != null) {
            rankData.setSuffix(suffix);
            rankData.save();
        }
    }

    @Override
    public int getPlayerInfoInteger(String world, String playerName, String node, int defaultValue) {
        return defaultValue;
    }

    @Override
    public void setPlayerInfoInteger(String world, String playerName, String node, int value) {
    }

    @Override
    public double getPlayerInfoDouble(String world, String playerName, String node, double defaultValue) {
        return defaultValue;
    }

    @Override
    public void setPlayerInfoDouble(String world, String playerName, String node, double value) {
    }

    @Override
    public boolean getPlayerInfoBoolean(String world, String playerName, String node, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public void setPlayerInfoBoolean(String world, String playerName, String node, boolean value) {
    }

    @Override
    public String getPlayerInfoString(String world, String playerName, String node, String defaultValue) {
        return defaultValue;
    }

    @Override
    public void setPlayerInfoString(String world, String playerName, String node, String value) {
    }

    @Override
    public int getGroupInfoInteger(String world, String group, String node, int defaultValue) {
        return defaultValue;
    }

    @Override
    public void setGroupInfoInteger(String world, String group, String node, int value) {
    }

    @Override
    public double getGroupInfoDouble(String world, String group, String node, double defaultValue) {
        return defaultValue;
    }

    @Override
    public void setGroupInfoDouble(String world, String group, String node, double value) {
    }

    @Override
    public boolean getGroupInfoBoolean(String world, String group, String node, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public void setGroupInfoBoolean(String world, String group, String node, boolean value) {
    }

    @Override
    public String getGroupInfoString(String world, String group, String node, String defaultValue) {
        return defaultValue;
    }

    @Override
    public void setGroupInfoString(String world, String group, String node, String value) {
    }

    /**
     * Bukkit.getPlayer finds only players who are online. An offline player, or one with no loaded
     * data, gives null, and the callers turn that into an empty string.
     */
    private RankData getHighestRank(String playerName) {
        Player player = Bukkit.getPlayer(playerName);
        if (player == null) return null;
        // Player data is looked up by UUID, not by name.
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        return playerData != null ? playerData.getHighestRank() : null;
    }
}
