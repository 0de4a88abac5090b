/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A human: a name, an inventory, a game mode and the inventory window it has open.
 */
public class HumanEntity extends LivingEntity implements InventoryHolder {

    private final String name;
    private final PlayerInventory inventory;
    private final InventoryView defaultView;
    private InventoryView openView;
    private GameMode gameMode = GameMode.SURVIVAL;

    public HumanEntity(String name, Location location, UUID uniqueId) {
        super(location, uniqueId);
        this.name = name;
        this.inventory = new PlayerInventory(this);
        this.defaultView = InventoryView.crafting(this);
        this.openView = defaultView;
    }

    public String getName() {
        return name;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * The open window; with none open, the player's own inventory with its crafting grid on top.
     */
    public InventoryView getOpenInventory() {
        return openView;
    }

    /**
     * Opens a window on the inventory. A window already open closes first (InventoryCloseEvent);
     * then InventoryOpenEvent fires, and if it is cancelled no window opens and null is returned.
     */
    public InventoryView openInventory(Inventory inventory) {
        if (openView != defaultView) {
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(openView));
            openView = defaultView;
        }
        InventoryView view = new InventoryView(inventory, this.inventory, this);
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return null;
        }
        openView = view;
        return openView;
    }

    /**
     * Opens a crafting table's window (its 3 by 3 grid and result slot). The location is where the
     * table would stand; force opens it even without a table there, and the stand-in has no
     * tables, so without force nothing opens and null is returned.
     */
    public InventoryView openWorkbench(Location location, boolean force) {
        if (!force) {
            return null;
        }
        return openInventory(new Inventory(this, InventoryType.WORKBENCH, 10, "container.crafting"));
    }

    /**
     * Closes the open window, firing InventoryCloseEvent (as the server does even when only the
     * player's own inventory is showing).
     */
    public void closeInventory() {
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(openView));
        openView = defaultView;
    }

    /**
     * The stack in the held hotbar slot; an empty hand gives air.
     */
    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    public void setItemInHand(ItemStack item) {
        inventory.setItemInHand(item);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        this.gameMode = mode;
    }
}
