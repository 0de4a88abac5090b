/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.enchantments;

import java.util.ArrayList;
import java.util.List;

/**
 * Kinds of enchantment, one object per kind, under the names of a 1.8 server.
 */
public class Enchantment {

    private static final List<Enchantment> ALL = new ArrayList<>();

    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("PROTECTION_ENVIRONMENTAL");
    public static final Enchantment PROTECTION_FIRE = new Enchantment("PROTECTION_FIRE");
    public static final Enchantment PROTECTION_FALL = new Enchantment("PROTECTION_FALL");
    public static final Enchantment PROTECTION_EXPLOSIONS = new Enchantment("PROTECTION_EXPLOSIONS");
    public static final Enchantment PROTECTION_PROJECTILE = new Enchantment("PROTECTION_PROJECTILE");
    public static final Enchantment OXYGEN = new Enchantment("OXYGEN");
    public static final Enchantment WATER_WORKER = new Enchantment("WATER_WORKER");
    public static final Enchantment THORNS = new Enchantment("THORNS");
    public static final Enchantment DEPTH_STRIDER = new Enchantment("DEPTH_STRIDER");
    public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL");
    public static final Enchantment DAMAGE_UNDEAD = new Enchantment("DAMAGE_UNDEAD");
    public static final Enchantment DAMAGE_ARTHROPODS = new Enchantment("DAMAGE_ARTHROPODS");
    public static final Enchantment KNOCKBACK = new Enchantment("KNOCKBACK");
    public static final Enchantment FIRE_ASPECT = new Enchantment("FIRE_ASPECT");
    public static final Enchantment LOOT_BONUS_MOBS = new Enchantment("LOOT_BONUS_MOBS");
    public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED");
    public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH");
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY");
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment("LOOT_BONUS_BLOCKS");
    public static final Enchantment ARROW_DAMAGE = new Enchantment("ARROW_DAMAGE");
    public static final Enchantment ARROW_KNOCKBACK = new Enchantment("ARROW_KNOCKBACK");
    public static final Enchantment ARROW_FIRE = new Enchantment("ARROW_FIRE");
    public static final Enchantment ARROW_INFINITE = new Enchantment("ARROW_INFINITE");
    public static final Enchantment LUCK = new Enchantment("LUCK");
    public static final Enchantment LURE = new Enchantment("LURE");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
        ALL.add(this);
    }

    public String getName() {
        return name;
    }

    /**
     * Every kind, in the order above.
     */
    public static Enchantment[] values() {
        // Each constant joins this list when the class loads, so all of them are returned at once;
        // in Bukkit, values() holds only the kinds the server has registered.
        return ALL.toArray(new Enchantment[0]);
    }

    @Override
    public String toString() {
        // The stub's text carries only the name, as "Enchantment[NAME]", while Bukkit's
        // Enchantment puts the numeric id before the name.
        return "Enchantment[" + name + "]";
    }
}
