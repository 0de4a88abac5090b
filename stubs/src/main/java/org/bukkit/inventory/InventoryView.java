/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * An open window: a top inventory above the player's own, and the stack held on the cursor.
 * Raw slots count the top inventory first, then the player's: the 27 main slots (9 to 35), then
 * the hotbar (0 to 8).
 */
public class InventoryView {

    private final Inventory top;
    private final Inventory bottom;
    private final HumanEntity player;
    private ItemStack cursor;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    /**
     * The view of a player with no window open: a crafting grid above their inventory.
     */
    public static InventoryView crafting(HumanEntity player) {
        return new InventoryView(new Inventory(player, InventoryType.CRAFTING, 5, "container.crafting"),
                player.getInventory(), player);
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public InventoryType getType() {
        return top.getType();
    }

    public String getTitle() {
        return top.getTitle();
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public void setCursor(ItemStack item) {
        this.cursor = item;
    }

    /**
     * The inventory the raw slot belongs to, or null outside the window.
     */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= top.getSize() + bottom.getSize()) {
            return null;
        }
        return rawSlot < top.getSize() ? top : bottom;
    }

    /**
     * The raw slot as a slot number of its own inventory.
     */
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) {
            return rawSlot;
        }
        int slot = rawSlot - top.getSize();
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inventory = getInventory(rawSlot);
        return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inventory = getInventory(rawSlot);
        if (inventory != null) {
            inventory.setItem(convertSlot(rawSlot), item);
        }
    }
}
