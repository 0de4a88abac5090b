/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.inventory;

/**
 * Whatever owns an inventory.
 */
public interface InventoryHolder {

    Inventory getInventory();
}
