/*
 * Routes inventory clicks and closes to the menu a player has open, using the shared opened-menus
 * map in the menu manager, keyed by player UUID.
 */
package me.activated.core.listeners;

import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.plugin.AquaCore;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class MenuListener implements Listener {

    private AquaCore plugin = AquaCore.INSTANCE;

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        AquaMenu menu = plugin.getMenuManager().getOpenedMenus().get(player.getUniqueId());
        if (menu == null) {
            return;
        }

        // Cancelled before any slot check, so no item can be taken or moved anywhere, the player's
        // own inventory included, while a menu is open.
        event.setCancelled(true);
        // Only clicks in the menu's own inventory, not the player's, reach the slots
        if(event.getSlot() != event.getRawSlot()) {
            return;
        }

        // A slot index with no registered Slot is ignored.
        Slot slot = menu.getSlot(event.getSlot());
        if (slot == null) {
            return;
        }

        slot.onClick(player, event.getSlot(), event.getClick());
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        AquaMenu menu = plugin.getMenuManager().getOpenedMenus().get(player.getUniqueId());
        if (menu == null) return;

        // The menu's close handler runs before the entry is removed, so it still finds itself
        // registered in the map.
        menu.onClose(player);
        plugin.getMenuManager().getOpenedMenus().remove(player.getUniqueId());
    }
}
