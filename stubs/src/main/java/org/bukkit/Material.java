/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit;

/**
 * Block and item kinds. The plug-ins target old and new server versions at once, so both old and
 * new names of a kind may appear here side by side.
 */
public enum Material {
    AIR,
    ANVIL,
    BOOK,
    COBBLESTONE,
    ENCHANTED_BOOK(1),
    GOLDEN_APPLE,
    MAP,
    NETHER_STAR,
    REDSTONE,
    SIGN(16),
    SKULL_ITEM,
    STAINED_GLASS_PANE,
    STATIONARY_WATER,
    WALL_SIGN,
    WATCH,
    WATER,
    WATER_BUCKET(1),
    WOOD,
    WOOL;

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    /**
     * The kind of this exact name, or null.
     */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }

    /**
     * How many of this kind one inventory slot holds.
     */
    public int getMaxStackSize() {
        return maxStackSize;
    }
}
