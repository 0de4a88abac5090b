/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit;

/**
 * Block and item kinds. The plug-ins target old and new server versions at once, so both old and
 * new names of a kind may appear here side by side. The names are those of a 1.8 server (the
 * served XSeries library looks its legacy names up here too).
 */
public enum Material {
    AIR(Kind.BLOCK),
    ANVIL(Kind.BLOCK),
    ARROW,
    BLAZE_POWDER,
    BOOK,
    BOOKSHELF(Kind.BLOCK),
    BOOK_AND_QUILL(1),
    CACTUS(Kind.BLOCK),
    CHEST(Kind.BLOCK),
    COAL_BLOCK(Kind.BLOCK),
    COBBLESTONE(Kind.BLOCK),
    DIAMOND_SWORD(1, 1561),
    EMERALD,
    ENCHANTED_BOOK(1),
    ENDER_CHEST(Kind.BLOCK),
    ENDER_PEARL(16),
    EXP_BOTTLE,
    EYE_OF_ENDER,
    FEATHER,
    GOLDEN_APPLE,
    HOPPER(Kind.BLOCK),
    ICE(Kind.BLOCK),
    INK_SACK,
    LEASH,
    MAP,
    NAME_TAG,
    NETHER_STAR,
    PACKED_ICE(Kind.BLOCK),
    PAPER,
    POTION(1),
    PUMPKIN(Kind.BLOCK),
    QUARTZ,
    REDSTONE,
    REDSTONE_BLOCK(Kind.BLOCK),
    SIGN(16),
    SKULL_ITEM,
    STAINED_GLASS(Kind.BLOCK),
    STAINED_GLASS_PANE(Kind.BLOCK),
    STATIONARY_WATER(Kind.BLOCK),
    THIN_GLASS(Kind.BLOCK),
    TRAPPED_CHEST(Kind.BLOCK),
    TRIPWIRE_HOOK(Kind.BLOCK),
    WALL_SIGN(Kind.BLOCK),
    WATCH,
    WATER(Kind.BLOCK),
    WATER_BUCKET(1),
    WOOD(Kind.BLOCK),
    WOOL(Kind.BLOCK);

    private enum Kind {
        ITEM, BLOCK
    }

    private final int maxStackSize;
    private final short durability;
    private final boolean block;

    Material() {
        this(64);
    }

    Material(Kind kind) {
        this(64, 0, kind == Kind.BLOCK);
    }

    Material(int maxStackSize) {
        this(maxStackSize, 0);
    }

    Material(int maxStackSize, int durability) {
        this(maxStackSize, durability, false);
    }

    Material(int maxStackSize, int durability, boolean block) {
        this.maxStackSize = maxStackSize;
        this.durability = (short) durability;
        this.block = block;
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

    /**
     * How much wear a tool or armour piece of this kind takes before it breaks; 0 for kinds
     * that don't wear.
     */
    public short getMaxDurability() {
        return durability;
    }

    /**
     * Whether this kind can be placed as a block.
     */
    public boolean isBlock() {
        return block;
    }
}
