/*
 * Base class for menu entries, with lookups AquaMenu uses to match a clicked index against main
 * and extra places, plus factories for a filler pane and an empty place.
 */
package me.activated.core.menu.slots;

import java.util.List;

import me.activated.core.enums.AMaterial;
import me.activated.core.utilities.item.ItemBuilder;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * One item of a menu: where it stands (getSlot, and getSlots for more places), what it shows
 * and what a click on it does.
 */
public abstract class Slot {

    public abstract ItemStack getItem(Player player);

    public abstract int getSlot();

    /**
     * Null means the slot stands only at getSlot; AquaMenu's fill and getSize then skip extra
     * places.
     */
    public int[] getSlots() {
        return null;
    }

    public void onClick(Player player, int slot, ClickType clickType) {
    }

    public static boolean hasSlot(List<Slot> slots, int slot) {
        return slots.stream().anyMatch(menuSlot -> hasSlot(menuSlot, slot));
    }

    /**
     * True when the index is the main place or any extra place.
     */
    public static boolean hasSlot(Slot menuSlot, int slot) {
        if (menuSlot.getSlot() == slot) {
            return true;
        }
        if (menuSlot.getSlots() != null) {
            for (int extra : menuSlot.getSlots()) {
                if (extra == slot) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Slot getGlass(int slot) {
        return new Slot() {
            @Override
            public ItemStack getItem(Player player) {
                // A new pane is built on each call, named with a single space.
                return new ItemBuilder(AMaterial.GLASS_PANE.parseItem()).setDurability(7).setName(" ").toItemStack();
            }

            @Override
            public int getSlot() {
                return slot;
            }
        };
    }

    public static Slot getEmptySlot(int slot) {
        return new Slot() {
            @Override
            public ItemStack getItem(Player player) {
                // An AIR item leaves the place blank.
                return new ItemStack(Material.AIR);
            }

            @Override
            public int getSlot() {
                return slot;
            }
        };
    }
}
