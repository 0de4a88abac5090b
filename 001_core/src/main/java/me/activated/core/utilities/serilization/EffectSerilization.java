/*
 * Writes potion effects as "TYPE:duration:amplifier" entries joined by ';' and parses that text
 * back. The two methods share this format, so a change to one side breaks the other. For example,
 * a speed effect of 200 ticks at amplifier 1 becomes "SPEED:200:1".
 */
package me.activated.core.utilities.serilization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Potion effects to one line of text, "TYPE:duration:amplifier" joined by ';', and back.
 */
public class EffectSerilization {

    public static String serilizeEffects(List<PotionEffect> effects) {
        StringBuilder builder = new StringBuilder();
        for (PotionEffect effect : effects) {
            // The separator goes before every entry except the first, so the text has no trailing
            // ';'. An empty list gives an empty string.
            if (builder.length() > 0) builder.append(';');
            builder.append(effect.getType().getName()).append(':').append(effect.getDuration()).append(':').append(effect.getAmplifier());
        }
        return builder.toString();
    }

    /**
     * Entries naming no known effect, or malformed, are skipped; null text gives null.
     */
    public static Collection<PotionEffect> deserilizeEffects(String text) {
        if (text == null) return null;
        List<PotionEffect> effects = new ArrayList<>();
        // Empty text splits into one empty entry, which fails the three-part check, so the result
        // is an empty list rather than null.
        for (String entry : text.split(";")) {
            String[] parts = entry.split(":");
            if (parts.length != 3) continue;
            PotionEffectType type = PotionEffectType.getByName(parts[0]);
            if (type == null) continue;
            try {
                effects.add(new PotionEffect(type, Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
            } catch (NumberFormatException ignored) {
            }
        }
        return effects;
    }
}
