/*
 * Reads and writes the default kit stored under default_kit.armor and default_kit.inventory in
 * ConfigFile. The getters lay the stored items over the player's current arrays; the setter
 * rewrites both lists and saves the file.
 */
package me.activated.core.utils;

import java.util.ArrayList;
import java.util.List;

import me.activated.core.files.ConfigFile;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Kits {

    public static ItemStack[] getDefaultArmor(Player player) {
        ItemStack[] armorContents = player.getInventory().getArmorContents();
        List<?> armorList = ConfigFile.getInstance().getConfiguration().getList("default_kit.armor");


        // Only as many slots as the stored list holds are replaced; with a two-item list, indices
        // 0 and 1 change and the rest keep the player's current armour.
        for(int j = 0; j < armorList.size(); ++j) {
            armorContents[j] = (ItemStack) armorList.get(j);
        }
        return armorContents;
    }

    public static ItemStack[] getDefaultInventory(Player player) {
        ItemStack[] contents = player.getInventory().getContents();
        List<?> list = ConfigFile.getInstance().getConfiguration().getList("default_kit.inventory");

        // The inventory gets the same overlay: stored items land from slot 0, so a kit saved with
        // its gaps closed comes back packed to the front.
        for(int i = 0; i < list.size(); ++i) {
            contents[i] = (ItemStack) list.get(i);
        }

        return contents;
    }


    /**
     * Inventory nulls are dropped before saving, so gaps close up. For example, items in slots 0 and 2
     * come back in slots 0 and 1. Empty armour slots are kept, so each armour piece keeps its index.
     */
    public static void setDefaultKit(Player player, ItemStack[] contents, ItemStack[] armorContents) {

        ArrayList<ItemStack> list = new ArrayList<>();
        ArrayList<ItemStack> armorList = new ArrayList<>();

        YamlConfiguration config = ConfigFile.getInstance().getConfiguration();

        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];

            if (item != null) {
                list.add(item);
            }
        }

        for (int j = 0; j < armorContents.length; j++) {
            ItemStack armorItem = armorContents[j];

            if (armorItem != null) {
                armorList.add(armorItem);
            } else {
                armorList.add(null);
            }
        }

        // Both keys are set before one save, so the file is written once with the whole kit.
        config.set("default_kit.armor", armorList);
        config.set("default_kit.inventory", list);
        ConfigFile.getInstance().save();
    }


}
