/*
 * Round-trips items through BukkitSerilization's Base64 text and potion effects through
 * EffectSerilization's text. It checks that empty slots, data values and display names survive,
 * and that malformed effect entries are dropped.
 */
package me.activated.core.utilities.serilization;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class SerilizationTest {

    @Test
    void itemsRoundTripThroughBase64() throws Exception {
        ItemStack named = new ItemStack(Material.BOOK, 3);
        ItemMeta meta = named.getItemMeta();
        meta.setDisplayName("Notes");
        named.setItemMeta(meta);
        // The null in the middle checks that an empty slot keeps its position, and the wool's data
        // value 5 checks that durability survives.
        ItemStack[] items = {named, null, new ItemStack(Material.WOOL, 1, (short) 5)};

        ItemStack[] back = BukkitSerilization.itemStackArrayFromBase64(BukkitSerilization.itemStackArrayToBase64(items));

        assertArrayEquals(items, back);
        assertEquals("Notes", back[0].getItemMeta().getDisplayName());
    }

    @Test
    void effectsRoundTripAndBadEntriesAreSkipped() {
        List<PotionEffect> effects = Arrays.asList(new PotionEffect(PotionEffectType.REGENERATION, 200, 1));
        String text = EffectSerilization.serilizeEffects(effects);
        // Each effect is written as type, duration in ticks and amplifier, joined by colons.
        assertEquals("REGENERATION:200:1", text);

        // "NOPE" is no effect type and "x" is no number, so both entries are skipped and only the
        // regeneration effect is read back.
        List<PotionEffect> back = new ArrayList<>(EffectSerilization.deserilizeEffects(text + ";NOPE:1:1;ABSORPTION:x:1"));
        assertEquals(1, back.size());
        assertEquals(200, back.get(0).getDuration());
        // Null text gives null, not an empty list.
        assertNull(EffectSerilization.deserilizeEffects(null));
    }
}
