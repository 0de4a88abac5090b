package me.activated.core.plugin;

import java.util.UUID;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;

/**
 * The entry other plug-ins call to read the plug-in's data.
 */
public enum AquaCoreAPI {

    INSTANCE;

    /**
     * The player's highest rank, or the default rank when the player's data is not loaded here.
     */
    public RankData getPlayerRank(UUID uuid) {
        PlayerData playerData = AquaCore.INSTANCE.getPlayerManagement().getPlayerData(uuid);
        if (playerData == null) {
            return AquaCore.INSTANCE.getRankManagement().getDefaultRank();
        }
        return playerData.getHighestRank();
    }
}
