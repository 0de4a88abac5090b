/*
 * Sweeps online players on each run, expires their timed permissions and turns changes in operator
 * status and NameMC verification into events. The plugin keeps two UUID sets, ops and liked data,
 * that hold the last seen state. Each run compares the live value with its set, updates the set
 * and fires one event per change. Transitions are recorded only for fully joined players, so a
 * change made while joining is picked up on a later run.
 */
package me.activated.core.tasks;

import me.activated.core.api.events.impl.NameMCVerificationChangeEvent;
import me.activated.core.api.events.impl.PlayerOpChangeEvent;
import me.activated.core.api.player.PlayerData;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.namemc.NameMCVerification;

import org.bukkit.entity.Player;

public class PlayersTask implements Runnable {

    private final AquaCore plugin;

    @Override
    public void run() {

        for (Player player : Utilities.getOnlinePlayers()) {
            PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            // Players without loaded data get no permission expiry and no state checks this run.
            if (playerData == null) continue;

            playerData.checkExpiredPermissions();

            // Example: a player opped since the last run is not in the ops set, so they are added
            // and an event with true fires; on the next run they are present and nothing fires.
            if (player.isOp() && !this.plugin.getOps().contains(player.getUniqueId()) && playerData.isFullJoined()) {
                this.plugin.getOps().add(player.getUniqueId());
                this.plugin.getServer().getPluginManager().callEvent(new PlayerOpChangeEvent(player, true));
            } else {
                if (!player.isOp() && this.plugin.getOps().contains(player.getUniqueId()) && playerData.isFullJoined()) {
                    this.plugin.getOps().remove(player.getUniqueId());
                    this.plugin.getServer().getPluginManager().callEvent(new PlayerOpChangeEvent(player, false));
                }
            }

            // Verification is queried once per player per run and reused by both branches below.
            boolean nameMCLiked = NameMCVerification.isVerified(player.getUniqueId());

            if (nameMCLiked && !this.plugin.getNameMCLikedData().contains(player.getUniqueId()) && playerData.isFullJoined()) {
                this.plugin.getNameMCLikedData().add(player.getUniqueId());
                this.plugin.getServer().getPluginManager().callEvent(new NameMCVerificationChangeEvent(playerData, true));
            } else {
                if (!nameMCLiked && this.plugin.getNameMCLikedData().contains(player.getUniqueId()) && playerData.isFullJoined()) {
                    this.plugin.getNameMCLikedData().remove(player.getUniqueId());
                    this.plugin.getServer().getPluginManager().callEvent(new NameMCVerificationChangeEvent(playerData, false));
                }
            }
        }
    }

    public PlayersTask(AquaCore plugin) {
        this.plugin = plugin;
    }
}
