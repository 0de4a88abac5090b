/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/**
 * Numbered slots of item stacks, each empty (null) or holding a stack. Stacks put in are copied;
 * stacks taken out are the ones held, so changing them changes the inventory.
 */
public class Inventory {

    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public InventoryType getType() {
        return type;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    /**
     * Null or air empties the slot.
     */
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    /**
     * The first empty slot, or -1 if every slot holds a stack.
     */
    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    /**
     * Fills the slots from 0; slots past the end of the array are emptied.
     */
    public void setContents(ItemStack[] items) {
        if (items.length > this.items.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + this.items.length + " or less");
        }
        for (int i = 0; i < this.items.length; i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
    }

    /**
     * Adds each stack, topping up similar stacks first, then filling empty slots from 0. Returns
     * what did not fit, by argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            int remaining = stack.getAmount();
            int max = stack.getMaxStackSize();
            for (int slot = 0; slot < items.length && remaining > 0; slot++) {
                ItemStack held = items[slot];
                if (held != null && held.isSimilar(stack) && held.getAmount() < max) {
                    int moved = Math.min(remaining, max - held.getAmount());
                    held.setAmount(held.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = 0; slot < items.length && remaining > 0; slot++) {
                if (items[slot] == null) {
                    ItemStack put = stack.clone();
                    put.setAmount(Math.min(remaining, max));
                    items[slot] = put;
                    remaining -= put.getAmount();
                }
            }
            if (remaining > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(remaining);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    /**
     * Empties every slot holding a stack equal to this one (kind, data, meta and amount).
     */
    public void remove(ItemStack item) {
        for (int i = 0; i < getSize(); i++) {
            if (item != null && item.equals(getItem(i))) {
                setItem(i, null);
            }
        }
    }

    public void clear() {
        for (int i = 0; i < items.length; i++) {
            items[i] = null;
        }
    }
}
