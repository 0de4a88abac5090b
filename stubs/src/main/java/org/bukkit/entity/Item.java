/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * An item stack lying in the world.
 */
public class Item extends Entity {

    private ItemStack itemStack;

    public Item(Location location, ItemStack itemStack) {
        super(location, UUID.randomUUID());
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }
}
