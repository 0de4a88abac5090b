/*
 * Builds chest-style menus: a preview of a player's stored kit from PlayerDataHandler, the kit
 * editor buttons, a head for each online player, and the host menu. Each call makes a new
 * inventory with no holder; nothing here opens it or keeps it.
 */
package me.activated.core.utils;

import me.activated.core.data.PlayerData;
import me.activated.core.data.PlayerDataHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryUtils {


    public static Inventory CurrentKitInventory(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, C.translate("&dCurrent Kit"));

        PlayerData data = PlayerDataHandler.getInstance().getByPlayer(player);
        ItemStack[] contents = data.getInventory();
        ItemStack[] armor = data.getArmor();

        // Stored contents fill slots from 0 upward first; the armour and filler items set next
        // overwrite whatever sits in those slots.
        inv.setContents(contents);
        // Armour goes in reversed index order across slots 45 to 48, so armor[3] is leftmost and
        // armor[0] sits in 48.
        inv.setItem(45, armor[3]);
        inv.setItem(46, armor[2]);
        inv.setItem(47, armor[1]);
        inv.setItem(48, armor[0]);


        // Slots 36 to 44 form a divider row between contents and armour, and 49 fills the slot
        // right after the armour pieces.
        inv.setItem(36, Items.createGlass(ChatColor.RED + "Inventory Preview"));
        inv.setItem(37, Items.createGlass(ChatColor.RED + "Inventory Preview"));
        inv.setItem(38, Items.createGlass(ChatColor.RED + "Inventory Preview"));
        inv.setItem(39, Items.createGlass(ChatColor.RED + "Inventory Preview"));
        inv.setItem(40, Items.createGlass(ChatColor.RED + "Inventory Preview"));
        inv.setItem(41, Items.createGlass(ChatColor.RED + "Inventory Preview"));
        inv.setItem(42, Items.createGlass(ChatColor.RED + "Inventory Preview"));
        inv.setItem(43, Items.createGlass(ChatColor.RED + "Inventory Preview"));
        inv.setItem(44, Items.createGlass(ChatColor.RED + "Inventory Preview"));
        inv.setItem(49, Items.createGlass(ChatColor.RED + "Inventory Preview"));


        inv.setItem(53, Items.createWool(ChatColor.GREEN + "Close Preview", 14));
        return inv;
    }

    public static Inventory kitEditor() {
        Inventory inv = Bukkit.createInventory(null, 9, C.translate("&dKit Editor"));


        inv.setItem(1, Items.LoadKit());
        inv.setItem(4, Items.DefaultKit());
        inv.setItem(7, Items.SaveKit());

        return inv;
    }

    public static Inventory PlayersOnlineInventory() {
        Inventory inventory = Bukkit.createInventory(null, 54, C.translate("&dPlayers"));

        // addItem puts each skull in the next empty slot, in the order getOnlinePlayers returns
        // them.
        for (Player online : Bukkit.getOnlinePlayers()) {
            inventory.addItem(Items.createSkull(online));
        }
        return inventory;
    }

    public static Inventory HostInventory() {
        Inventory inv = Bukkit.createInventory(null, 9, C.translate("&dHost event"));

        inv.setItem(4, Items.hostIcon());
        return inv;
    }

}
