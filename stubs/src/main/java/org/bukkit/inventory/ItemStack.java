/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * A stack of items: kind, amount, data value (durability), enchantments and meta (name, lore).
 */
public class ItemStack implements Cloneable, ConfigurationSerializable {

    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;
    private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /**
     * A copy of the meta (an empty one if none is set, a SkullMeta for a head, a MapMeta for a
     * map); air has none. Changes count only once given back with setItemMeta.
     */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        if (meta == null) {
            return type == Material.SKULL_ITEM ? new SkullMeta() : type == Material.MAP ? new MapMeta() : new ItemMeta();
        }
        // Enchantments are kept apart from the meta here, so the copy never carries them, unlike
        // Bukkit, where enchantments are stored in the meta.
        return meta.clone();
    }

    public boolean containsEnchantment(Enchantment enchantment) {
        return enchantments.containsKey(enchantment);
    }

    /**
     * Adds the enchantment at any level, whatever the kind of item; replaces its earlier level.
     */
    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /**
     * Takes the enchantment off; returns the level it had, or 0.
     */
    public int removeEnchantment(Enchantment enchantment) {
        Integer level = enchantments.remove(enchantment);
        return level == null ? 0 : level;
    }

    /**
     * Enchantments don't count here, so an enchanted stack with no name or lore has no meta,
     * unlike Bukkit, where adding an enchantment gives the stack meta.
     */
    public boolean hasItemMeta() {
        return meta != null && !meta.equals(new ItemMeta());
    }

    /**
     * This stub takes any meta and always returns true, while Bukkit returns false for meta that
     * does not fit the kind of item.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    /**
     * Same kind, data value and meta; the amount may differ.
     */
    public boolean isSimilar(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (stack == this) {
            return true;
        }
        return type == stack.type && durability == stack.durability && enchantments.equals(stack.enchantments)
                && hasItemMeta() == stack.hasItemMeta() && (!hasItemMeta() || meta.equals(stack.meta));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack && isSimilar((ItemStack) obj) && amount == ((ItemStack) obj).amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, enchantments, hasItemMeta() ? meta : null);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            copy.enchantments = new LinkedHashMap<>(enchantments);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("type", type.name());
        if (durability != 0) {
            result.put("damage", durability);
        }
        if (amount != 1) {
            result.put("amount", amount);
        }
        if (!enchantments.isEmpty()) {
            Map<String, Object> levels = new LinkedHashMap<>();
            enchantments.forEach((enchantment, level) -> levels.put(enchantment.getName(), level));
            result.put("enchantments", levels);
        }
        if (hasItemMeta()) {
            result.put("meta", meta);
        }
        return result;
    }

    /**
     * The stack from what serialize() wrote.
     */
    public static ItemStack deserialize(Map<String, Object> args) {
        Material type = Material.valueOf(args.get("type").toString());
        Object damage = args.get("damage");
        Object amount = args.get("amount");
        ItemStack stack = new ItemStack(type, amount instanceof Number ? ((Number) amount).intValue() : 1,
                damage instanceof Number ? ((Number) damage).shortValue() : 0);
        Object levels = args.get("enchantments");
        if (levels instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) levels).entrySet()) {
                for (Enchantment enchantment : Enchantment.values()) {
                    if (enchantment.getName().equals(String.valueOf(entry.getKey())) && entry.getValue() instanceof Number) {
                        stack.addUnsafeEnchantment(enchantment, ((Number) entry.getValue()).intValue());
                    }
                }
            }
        }
        Object meta = args.get("meta");
        if (meta instanceof ItemMeta) {
            stack.setItemMeta((ItemMeta) meta);
        }
        return stack;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (durability != 0 ? ", data " + durability : "")
                + (enchantments.isEmpty() ? "" : ", " + enchantments) + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
