/*
 * Wraps one ItemStack and changes it in place through chained calls, each returning the same
 * builder. toItemStack and getIs return that same stack, not a copy, so later calls still change
 * an item already handed out. Each meta change reads getItemMeta, edits it, then writes it back
 * with setItemMeta, because the meta returned is a copy and editing it alone does not reach the
 * stack.
 */
package me.activated.core.utilities.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds an item step by step: name and lore are colour-translated.
 */
public class ItemBuilder {

    @Getter private final ItemStack is;

    public ItemBuilder(Material material) {
        this(new ItemStack(material));
    }

    public ItemBuilder(ItemStack is) {
        this.is = is;
    }

    public ItemBuilder setName(String name) {
        ItemMeta meta = this.is.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        this.is.setItemMeta(meta);
        return this;
    }

    /**
     * For example, "Sword" becomes "&7» Sword &7«" before colour translation, so both arrows show
     * gray.
     */
    public ItemBuilder setNameWithArrows(String name) {
        return this.setName("&7» " + name + " &7«");
    }

    public ItemBuilder addLoreLine(String line) {
        ItemMeta meta = this.is.getItemMeta();
        // Copies any existing lore so the new line goes after it. A stack without lore starts a
        // fresh list.
        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        lore.add(ChatColor.translateAlternateColorCodes('&', line));
        meta.setLore(lore);
        this.is.setItemMeta(meta);
        return this;
    }

    public ItemBuilder setLore(String... lore) {
        return this.setLore(Arrays.asList(lore));
    }

    /**
     * Replaces any lore already on the item rather than adding to it.
     */
    public ItemBuilder setLore(List<String> lore) {
        ItemMeta meta = this.is.getItemMeta();
        List<String> translated = new ArrayList<>();
        lore.forEach(line -> translated.add(ChatColor.translateAlternateColorCodes('&', line)));
        meta.setLore(translated);
        this.is.setItemMeta(meta);
        return this;
    }

    public ItemBuilder setDurability(int durability) {
        this.is.setDurability((short) durability);
        return this;
    }

    /**
     * The owner is set only when the meta is a SkullMeta. Any other item passes through unchanged,
     * with no error.
     */
    public ItemBuilder setSkullOwner(String owner) {
        ItemMeta meta = this.is.getItemMeta();
        if (meta instanceof SkullMeta) {
            ((SkullMeta) meta).setOwner(owner);
            this.is.setItemMeta(meta);
        }
        return this;
    }

    /**
     * Unlike the other setters it returns nothing, so it ends a chain.
     */
    public void setMeta(ItemMeta meta) {
        this.is.setItemMeta(meta);
    }

    public ItemStack toItemStack() {
        return this.is;
    }
}
