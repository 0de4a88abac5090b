/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.event.inventory;

/**
 * What a click in an inventory window does.
 */
public enum InventoryAction {
    NOTHING,
    PICKUP_ALL,
    PLACE_ALL,
    SWAP_WITH_CURSOR,
    HOTBAR_SWAP
}
