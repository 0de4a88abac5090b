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
 */
public class VaultChatProvider extends Chat {

    private final AquaCore plugin;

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
        return true;
    }

    @Override
    public String getPlayerPrefix(String world, String playerName) {
        RankData rankData = getHighestRank(playerName);
        return rankData != null ? rankData.getPrefix() : "";
    }

    @Override
    public String getPlayerSuffix(String world, String playerName) {
        RankData rankData = getHighestRank(playerName);
        return rankData != null ? rankData.getSuffix() : "";
    }

    @Override
    public String getGroupPrefix(String world, String group) {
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
        RankData rankData = plugin.getRankManagement().getRank(group);
        if (rankData != null) {
            rankData.setPrefix(prefix);
            rankData.save();
        }
    }

    @Override
    public void setGroupSuffix(String world, String group, String suffix) {
        RankData rankData = plugin.getRankManagement().getRank(group);
        if (rankData != null) {
            rankData.setSuffix(suffix);
            rankData.save();
        }
    }

    private RankData getHighestRank(String playerName) {
        Player player = Bukkit.getPlayer(playerName);
        if (player == null) return null;
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        return playerData != null ? playerData.getHighestRank() : null;
    }
}
