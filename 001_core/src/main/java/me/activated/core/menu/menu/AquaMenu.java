/*
 * Builds a Bukkit inventory from the slots a subclass supplies and records it in MenuManager as
 * the player's open menu. open reads the slots, sizes the inventory to the highest place used,
 * fills it and moves any different menu that was open into the last-opened map. update redraws in
 * place when the size still fits and reopens otherwise. The slots of the last render are kept so
 * getSlot can map a clicked index back to its Slot.
 */
package me.activated.core.menu.menu;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.menu.slots.Slot;
import me.activated.core.plugin.AquaCore;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * A chest menu built from slots. While it is open the MenuListener hands clicks to its slots,
 * and the MenuTask redraws it when it is marked to update in the task.
 */
public abstract class AquaMenu {

    protected AquaCore plugin = AquaCore.INSTANCE;

    @Getter @Setter private boolean updateInTask = false;
    private List<Slot> lastSlots;

    public abstract String getName(Player player);

    public abstract List<Slot> getSlots(Player player);

    public void onOpen(Player player) {
    }

    public void onClose(Player player) {
    }

    public void open(Player player) {
        // lastSlots is set first because fill draws from it rather than from a parameter.
        this.lastSlots = this.getSlots(player);

        Inventory inventory = Bukkit.createInventory(null, this.getSize(this.lastSlots), ChatColor.translateAlternateColorCodes('&', this.getName(player)));
        this.fill(player, inventory);

        AquaMenu previous = this.plugin.getMenuManager().getOpenedMenus().get(player.getUniqueId());
        // Reopening the same menu leaves lastOpenedMenus untouched, so the earlier menu stays the
        // one to go back to.
        if (previous != null && previous != this) {
            this.plugin.getMenuManager().getLastOpenedMenus().put(player.getUniqueId(), previous);
        }

        player.openInventory(inventory);
        this.plugin.getMenuManager().getOpenedMenus().put(player.getUniqueId(), this);
        this.onOpen(player);
    }

    public void update(Player player) {
        if (this.plugin.getMenuManager().getOpenedMenus().get(player.getUniqueId()) != this) {
            this.open(player);
            return;
        }
        List<Slot> slots = this.getSlots(player);

        // A render with more or fewer rows cannot be drawn into the open inventory, so the menu is
        // reopened instead; at the same size the inventory is cleared and refilled in place.
        if (this.getSize(slots) != player.getOpenInventory().getTopInventory().getSize()) {
            this.open(player);
            return;
        }
        this.lastSlots = slots;
        Inventory inventory = player.getOpenInventory().getTopInventory();
        inventory.clear();
        this.fill(player, inventory);
    }

    public Slot getSlot(int slot) {
        if (this.lastSlots == null) {
            return null;
        }
        // Null before the first open; otherwise the first slot whose main or extra place equals
        // the index.
        return this.lastSlots.stream().filter(menuSlot -> Slot.hasSlot(menuSlot, slot)).findFirst().orElse(null);
    }

    private void fill(Player player, Inventory inventory) {
        for (Slot slot : this.lastSlots) {
            // getItem is called once per place, so each extra place gets its own item.
            inventory.setItem(slot.getSlot(), slot.getItem(player));

            if (slot.getSlots() != null) {
                for (int extra : slot.getSlots()) {
                    inventory.setItem(extra, slot.getItem(player));
                }
            }
        }
    }

    private int getSize(List<Slot> slots) {
        int highest = 0;
        for (Slot slot : slots) {
            highest = Math.max(highest, slot.getSlot());
            if (slot.getSlots() != null) {
                for (int extra : slot.getSlots()) {
                    highest = Math.max(highest, extra);
                }
            }
        }
        // Rows are rounded up to hold the highest index used and capped at six: a highest index of
        // 26 gives (26/9+1)*9 = 27, a highest of 0 or no slots gives 9, and a highest of 53 gives
        // 54.
        return Math.min(54, (highest / 9 + 1) * 9);
    }
}
