/*
 * Copies each online player's live inventory into their stored offline inventory and saves it on
 * every run, skipping players with no loaded data or who have not fully joined.
 */
package me.activated.core.tasks;

import me.activated.core.api.player.PlayerData;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.Utilities;

public class InventoryUpdateTask implements Runnable {

    private final AquaCore plugin;

    @Override
    public void run() {
        Utilities.getOnlinePlayers().forEach(player -> {
            PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null || !playerData.isFullJoined()) return;

            // Update runs before save, so the saved copy reflects the current inventory.
            playerData.getOfflineInventory().update(player);
            playerData.getOfflineInventory().save(player);
        });
    }

    public InventoryUpdateTask(AquaCore plugin) {
        this.plugin = plugin;
    }
}
