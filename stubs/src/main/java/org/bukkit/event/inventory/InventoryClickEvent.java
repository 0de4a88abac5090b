/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * A player clicks a slot of an open window. Raw slots number the top inventory first, then the
 * player's own; -999 is outside the window.
 */
public class InventoryClickEvent extends InventoryInteractEvent {

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    private final SlotType slotType;
    private final int rawSlot;
    private final ClickType click;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action) {
        super(view);
        this.slotType = type;
        this.rawSlot = slot;
        this.click = click;
        this.action = action;
    }

    public SlotType getSlotType() {
        return slotType;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /**
     * The slot number within the clicked inventory.
     */
    public int getSlot() {
        return getView().convertSlot(rawSlot);
    }

    public ClickType getClick() {
        return click;
    }

    public InventoryAction getAction() {
        return action;
    }

    /**
     * The inventory holding the clicked slot, or null outside the window.
     */
    public Inventory getClickedInventory() {
        return getView().getInventory(rawSlot);
    }

    /**
     * The item in the clicked slot: air for an empty slot (as on a real server), null outside the
     * window.
     */
    public ItemStack getCurrentItem() {
        if (slotType == SlotType.OUTSIDE) {
            return null;
        }
        ItemStack item = getView().getItem(rawSlot);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    public void setCurrentItem(ItemStack item) {
        if (slotType != SlotType.OUTSIDE) {
            getView().setItem(rawSlot, item);
        }
    }

    public ItemStack getCursor() {
        return getView().getCursor();
    }
}
