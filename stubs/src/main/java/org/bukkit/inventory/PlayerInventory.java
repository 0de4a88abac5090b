/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * A player's 36 slots (0 to 8 the hotbar) and 4 armour slots (boots, leggings, chestplate,
 * helmet). clear() empties the 36 slots only.
 */
public class PlayerInventory extends Inventory {

    private final HumanEntity owner;
    private final ItemStack[] armor = new ItemStack[4];
    private int heldItemSlot;

    public PlayerInventory(HumanEntity owner) {
        super(null, InventoryType.PLAYER, 36, "container.inventory");
        this.owner = owner;
    }

    @Override
    public HumanEntity getHolder() {
        return owner;
    }

    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    /**
     * Null empties all four armour slots.
     */
    public void setArmorContents(ItemStack[] items) {
        if (items != null && items.length > 4) {
            throw new IllegalArgumentException("Invalid armor size; expected 4 or less");
        }
        for (int i = 0; i < 4; i++) {
            ItemStack item = items != null && i < items.length ? items[i] : null;
            armor[i] = item == null ? null : item.clone();
        }
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        this.heldItemSlot = slot;
    }

    /**
     * The stack in the held hotbar slot; an empty hand gives air, as on a real server.
     */
    public ItemStack getItemInHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    /**
     * Puts a copy of the stack in the held hotbar slot; null or air empties it.
     */
    public void setItemInHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }
}
