/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.event.inventory;

/**
 * Kinds of inventory.
 */
public enum InventoryType {
    CHEST,
    PLAYER,
    CRAFTING,
    WORKBENCH;

    /**
     * Kinds of slot in an inventory window.
     */
    public enum SlotType {
        CONTAINER,
        QUICKBAR,
        OUTSIDE
    }
}
