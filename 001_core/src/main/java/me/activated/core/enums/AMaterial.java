/*
 * Maps chat-colour names to dye colours and their numeric wool data values, and names
 * version-dependent items so menus can build them on any supported server. Colour constants only
 * fill data and name, while item constants only fill material (resolved from a legacy name when
 * the enum loads) and materialName (a modern XMaterial name). retrieveWoolFromData reads the
 * colour constants; parseMaterial and parseItem read the item constants. Each method branches on
 * the server version held by Utilities.
 */
package me.activated.core.enums;

import com.cryptomorin.xseries.XMaterial;

import java.util.stream.Stream;

import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public enum AMaterial {
    BLACK("BLACK", 15), DARK_BLUE("BLUE", 11), DARK_GREEN("GREEN", 13), DARK_AQUA("LIGHT_BLUE", 3),
    DARK_RED("RED", 14), DARK_PURPLE("PURPLE", 10, 6), GOLD("ORANGE", 1), GRAY("LIGHT_GRAY", 8),
    DARK_GRAY("GRAY", 7), BLUE("BLUE", 11), GREEN("LIME", 5), AQUA("CYAN", 9), RED("RED", 14),
    LIGHT_PURPLE("PINK", 2), YELLOW("YELLOW", 4), WHITE("WHITE", 0, 12),

    AIR(Utilities.getMaterial("AIR"), "AIR"),
    MAP(Utilities.getMaterial("MAP"), "MAP"),
    POTION(Utilities.getMaterial("POTION"), "POTION"),
    GOLDEN_APPLE(Utilities.getMaterial("GOLDEN_APPLE"), "GOLDEN_APPLE"),
    PLAYER_HEAD(Utilities.getMaterial("SKULL_ITEM"), "PLAYER_HEAD"),
    NETHER_STAR(Utilities.getMaterial("NETHER_STAR"), "NETHER_STAR"),
    HOPPER(Utilities.getMaterial("HOPPER"), "HOPPER"),
    BOOK(Utilities.getMaterial("BOOK"), "BOOK"),
    ENCHANTED_BOOK(Utilities.getMaterial("ENCHANTED_BOOK"), "ENCHANTED_BOOK"),
    REDSTONE(Utilities.getMaterial("REDSTONE"), "REDSTONE"),
    FEATHER(Utilities.getMaterial("FEATHER"), "FEATHER"),
    NAME_TAG(Utilities.getMaterial("NAME_TAG"), "NAME_TAG"),
    ARROW(Utilities.getMaterial("ARROW"), "ARROW"),
    PUMPKIN(Utilities.getMaterial("PUMPKIN"), "PUMPKIN"),
    EMERALD(Utilities.getMaterial("EMERALD"), "EMERALD"),
    QUARTZ(Utilities.getMaterial("QUARTZ"), "QUARTZ"),
    PAPER(Utilities.getMaterial("PAPER"), "PAPER"),
    BLAZE_POWDER(Utilities.getMaterial("BLAZE_POWDER"), "BLAZE_POWDER"),
    CLOCK(Utilities.getMaterial("WATCH"), "CLOCK"),
    ANVIL(Utilities.getMaterial("ANVIL"), "ANVIL"),
    CHEST(Utilities.getMaterial("CHEST"), "CHEST"),
    TRAPPED_CHEST(Utilities.getMaterial("TRAPPED_CHEST"), "TRAPPED_CHEST"),
    ENDER_EYE(Utilities.getMaterial("EYE_OF_ENDER"), "ENDER_EYE"),
    ENDER_PEARL(Utilities.getMaterial("ENDER_PEARL"), "ENDER_PEARL"),
    ENDER_CHEST(Utilities.getMaterial("ENDER_CHEST"), "ENDER_CHEST"),
    GLASS_PANE(Utilities.getMaterial("STAINED_GLASS_PANE"), "GLASS_PANE"),
    LEAD(Utilities.getMaterial("LEASH"), "LEAD"),
    TRIPWIRE_HOOK(Utilities.getMaterial("TRIPWIRE_HOOK"), "TRIPWIRE_HOOK"),
    BOOKSHELF(Utilities.getMaterial("BOOKSHELF"), "BOOKSHELF"),
    REDSTONE_BLOCK(Utilities.getMaterial("REDSTONE_BLOCK"), "REDSTONE_BLOCK"),
    PACKED_ICE(Utilities.getMaterial("PACKED_ICE"), "PACKED_ICE"),
    ICE(Utilities.getMaterial("ICE"), "ICE"),
    CACTUS(Utilities.getMaterial("CACTUS"), "CACTUS"),
    EXPERIENCE_BOTTLE(Utilities.getMaterial("EXP_BOTTLE"), "EXPERIENCE_BOTTLE");

    /**
     * Set only by the colour constructors; null on item constants.
     */
    private int[] data;
    private String name;
    /**
     * Resolved once at class load from the legacy name and used only on servers whose version
     * package contains 1_7.
     */
    private Material material = null;
    private String materialName = null;

    AMaterial(Material material, String name) {
        this.material = material;
        this.materialName = name;
    }

    /**
     * A single data value selects this overload rather than the varargs one, and is wrapped in a
     * one-element array.
     */
    AMaterial(String name, int data) {
        this.data = new int[]{data};
        this.name = name;
    }

    /**
     * Used by colours that match more than one data value, such as DARK_PURPLE with 10 and 6.
     */
    AMaterial(String name, int ... data) {
        this.data = data;
        this.name = name;
    }

    /**
     * Linear scan of this constant's data values.
     */
    public boolean hasData(int data) {
        for (int in : this.data) {
            if (in == data) return true;
        }
        return false;
    }

    /**
     * Builds a wool item of the colour with the given data value, in the way each server version
     * represents wool.
     */
    public static ItemStack retrieveWoolFromData(int data) {
        // The 1.7 servers take raw legacy wool with the data value as durability.
        if (Utilities.SERVER_VERSION_PACKAGE.contains("1_7")) {
            return new ItemBuilder(Material.valueOf("WOOL")).setDurability(data).toItemStack();
        }
        // Servers up to 1.12 still have legacy wool, so XMaterial matches the "WOOL:data" form,
        // falling back to a redstone block.
        if (!Utilities.isOver1_12()) {
            return XMaterial.matchXMaterial("WOOL:" + data).orElse(XMaterial.REDSTONE_BLOCK).parseItem();
        }
        // The stream is lazy, so it stops at the first colour constant holding the value in
        // declaration order: 14 matches DARK_RED before RED, so the dye name is "RED" and the item
        // becomes RED_WOOL.
        AMaterial amaterial = Stream.of(AMaterial.values()).filter((in) -> in.hasData(data)).findFirst().orElse(null);
        if (amaterial == null) {
            return AMaterial.REDSTONE_BLOCK.parseItem();
        }
        return XMaterial.matchXMaterial(amaterial.getName().toUpperCase() + "_WOOL").orElse(XMaterial.COAL_BLOCK).parseItem();
    }

    /**
     * The 1.7 servers use the Material resolved at load; others map the modern name through
     * XMaterial.
     */
    public Material parseMaterial() {
        if (Utilities.SERVER_VERSION_PACKAGE.contains("1_7")) {
            return this.material;
        }
        return XMaterial.valueOf(this.materialName).parseMaterial();
    }

    /**
     * Same version split as parseMaterial, but builds a one-item stack.
     */
    public ItemStack parseItem() {
        if (Utilities.SERVER_VERSION_PACKAGE.contains("1_7")) {
            return new ItemStack(this.material);
        }
        return XMaterial.valueOf(this.materialName).parseItem();
    }

    /**
     * Servers up to 1.12 use the legacy MAP material; newer ones use FILLED_MAP.
     */
    public static Material getMap() {
        if (!Utilities.isOver1_12()) {
            return Material.MAP;
        } else {
            return XMaterial.FILLED_MAP.parseMaterial();
        }
    }

    public int[] getData() {
        return this.data;
    }

    public String getName() {
        return this.name;
    }

    public Material getMaterial() {
        return material;
    }

    public String getMaterialName() {
        return materialName;
    }
}
