/*
 * Cancels any damage to a player whose stored data has god mode switched on.
 */
package me.activated.core.listeners;

import me.activated.core.api.player.PlayerData;
import me.activated.core.plugin.AquaCore;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class GodModeListener implements Listener {

    private AquaCore plugin = AquaCore.INSTANCE;

    /**
     * MONITOR runs after handlers of every other priority, and ignoreCancelled skips damage that
     * is already cancelled.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void handleEntityDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getEntity();
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

        // Players without loaded data are left to take damage normally.
        if (playerData == null) {
            return;
        }

        if (playerData.isGodMode()) {
            event.setCancelled(true);
        }
    }
}
