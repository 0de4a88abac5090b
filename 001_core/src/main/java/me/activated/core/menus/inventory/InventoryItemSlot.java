/*
 * Shows one entry of a player's stored offline inventory array in a menu, reading array position
 * slot and placing it at menu position index.
 */
package me.activated.core.menus.inventory;

import me.activated.core.menu.slots.Slot;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

class InventoryItemSlot extends Slot {

    final PlayerInventoryMenu menu;
    final int slot;
    final int index;

    @Override
    public ItemStack getItem(Player player) {
        // The array is read on every call, so later changes show up; slot must lie within the
        // array's bounds.
        return menu.getPlayerData().getOfflineInventory().getInventory()[slot];
    }

    @Override
    public int getSlot() {
        return index;
    }

    InventoryItemSlot(PlayerInventoryMenu menu, int slot, int index) {
        this.menu = menu;
        this.slot = slot;
        this.index = index;
    }
}
