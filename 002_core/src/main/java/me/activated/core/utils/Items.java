/*
 * Static factories for the plugin's menu and hotbar items. Each one builds a fresh ItemStack with
 * a colour-translated display name, and some add a lore list. hostIcon is the only one that reads
 * live state, the current tournament cooldown.
 */
package me.activated.core.utils;

import java.util.ArrayList;

import me.activated.core.tournament.TournamentAPI;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Items {

    public static ItemStack APPLY_KIT(Player player) {
        ItemStack item = new ItemStack(Material.ENCHANTED_BOOK);
        // getItemMeta hands back a copy, so changes only take effect once set back with
        // setItemMeta, as every factory here does.
        ItemMeta itemmeta = item.getItemMeta();

        itemmeta.setDisplayName(C.translate("&7» &d&lApply Kit &7«"));
        item.setItemMeta(itemmeta);
        return item;
    }

    public static ItemStack createGlass(String name) {
        // The third constructor argument is the data value, which picks the pane's colour.
        ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
        ItemMeta itemmeta = item.getItemMeta();


        itemmeta.setDisplayName(name);
        item.setItemMeta(itemmeta);
        return item;

    }

    public static ItemStack createSkull(Player player) {
        ItemStack item = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
        // The cast holds because a SKULL_ITEM's meta is a SkullMeta; setOwner by name makes the
        // head show that player's skin.
        SkullMeta itemmeta = (SkullMeta) item.getItemMeta();

        itemmeta.setOwner(player.getName());
        itemmeta.setDisplayName(C.translate("&a" + player.getName()));
        item.setItemMeta(itemmeta);
        return item;
    }

    public static ItemStack createWool(String name, int value) {
        // value is passed as the item's data value, so callers choose the wool colour by number.
        ItemStack item = new ItemStack(Material.WOOL, 1, (short) value);
        ItemMeta itemmeta = item.getItemMeta();

        itemmeta.setDisplayName(name);
        item.setItemMeta(itemmeta);
        return item;
    }

    public static ItemStack CURRENT_KIT(Player player) {
        ItemStack item = new ItemStack(Material.BOOK);
        ItemMeta itemmeta = item.getItemMeta();

        itemmeta.setDisplayName(C.translate("&7» &d&lCurrent Kit &7«"));
        item.setItemMeta(itemmeta);
        return item;
    }

    public static ItemStack DefaultKit() {
        ItemStack item = new ItemStack(Material.WOOL, 1, (short) 5);
        ItemMeta itemmeta = item.getItemMeta();

        itemmeta.setDisplayName(C.translate("&7&lDefault Kit"));
        ArrayList<String> lore = new ArrayList<>();
        lore.add(C.translate("&7Click this to apply default kit"));
        itemmeta.setLore(lore);
        item.setItemMeta(itemmeta);

        return item;
    }

    public static ItemStack Golden_HEAD() {
        // Nothing here adds effects; this is a plain golden apple told apart only by its name and
        // lore.
        ItemStack item = new ItemStack(Material.GOLDEN_APPLE);
        ItemMeta itemmeta = item.getItemMeta();

        itemmeta.setDisplayName(C.translate("&6&oGolden Head"));
        ArrayList<String> lore = new ArrayList<>();
        // These lines write section signs directly, so they skip translate.
        lore.add("§5§oConsuming this will grant you even better");
        lore.add("§5§oeffects that normal golden apple");
        itemmeta.setLore(lore);
        item.setItemMeta(itemmeta);
        return item;
    }

    public static ItemStack KIT_EDITOR(Player player) {
        ItemStack item = new ItemStack(Material.NETHER_STAR);
        ItemMeta itemmeta = item.getItemMeta();

        itemmeta.setDisplayName(C.translate("&7» &d&lEdit Kit &7«"));
        item.setItemMeta(itemmeta);
        return item;
    }

    public static ItemStack LoadKit() {
        // LoadKit, SaveKit and CURRENT_KIT are all plain books that differ only in display name.
        ItemStack item = new ItemStack(Material.BOOK);
        ItemMeta itemmeta = item.getItemMeta();

        itemmeta.setDisplayName(C.translate("&a&lLoad Kit"));
        item.setItemMeta(itemmeta);
        return item;
    }

    public static ItemStack SaveKit() {
        ItemStack item = new ItemStack(Material.BOOK);
        ItemMeta itemmeta = item.getItemMeta();

        itemmeta.setDisplayName(C.translate("&4&lSave Kit"));
        item.setItemMeta(itemmeta);
        return item;
    }

    public static ItemStack Spectate(Player player) {
        // Spectate and Spectator_REDSTONE are both redstone stacks that differ only in display
        // name.
        ItemStack item = new ItemStack(Material.REDSTONE);
        ItemMeta itemmeta = item.getItemMeta();

        itemmeta.setDisplayName(C.translate("&7» &d&lSpectate &7«"));
        item.setItemMeta(itemmeta);
        return item;
    }

    public static ItemStack Spectator_REDSTONE(Player player) {
        ItemStack item = new ItemStack(Material.REDSTONE);
        ItemMeta itemmeta = item.getItemMeta();

        itemmeta.setDisplayName(C.translate("&7» &d&lBack to play &7«"));
        item.setItemMeta(itemmeta);
        return item;
    }

    public static ItemStack Spectator_WATCH(Player player) {
        ItemStack item = new ItemStack(Material.WATCH);
        ItemMeta itemmeta = item.getItemMeta();

        itemmeta.setDisplayName(C.translate("&7» &d&lPlayers &7«"));
        item.setItemMeta(itemmeta);
        return item;
    }

    public static ItemStack Tournament_LEAVE(Player player) {
        // Tournament_LEAVE and KIT_EDITOR are both nether stars with different names.
        ItemStack item = new ItemStack(Material.NETHER_STAR);
        ItemMeta itemmeta = item.getItemMeta();

        itemmeta.setDisplayName(C.translate("&7» &d&lLeave Tournament &7«"));
        item.setItemMeta(itemmeta);
        return item;
    }

    public static ItemStack hostIcon() {
        ItemStack item = new ItemStack(Material.REDSTONE);
        ItemMeta itemmeta = item.getItemMeta();

        itemmeta.setDisplayName(C.translate("&7» &4Host Sumo"));
        ArrayList<String> lore = new ArrayList<>();
        // The struck-through lines frame the lore; &m is the strikethrough code and &l bold.
        lore.add(C.translate("&7&l&m--------------------------"));
        lore.add(C.translate("&dTournament &7(Sumo)"));

        // The cooldown is read when the icon is built, so the lore keeps the value from that
        // moment. Zero shows "Not Active"; any other value is shown through Utils.formatTime.
        if (TournamentAPI.getInstance().getCooldown() == 0) {
            lore.add(C.translate("&dCooldown&7: &fNot Active"));
        } else {
            lore.add(C.translate("&dCooldown&7: &f" + Utils.formatTime(TournamentAPI.getInstance().getCooldown())));
        }

        lore.add(C.translate("&fYou have abillity to host this tournament"));
        lore.add(C.translate("&7&l&m--------------------------"));
        lore.add(C.translate("&7Right-click if cooldown is not active"));
        itemmeta.setLore(lore);
        item.setItemMeta(itemmeta);

        return item;
    }


}
