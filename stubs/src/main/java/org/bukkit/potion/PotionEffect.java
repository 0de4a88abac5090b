/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.potion;

/**
 * An effect of one kind, for a number of ticks, at a strength (0 is level I).
 */
public class PotionEffect {

    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        if (type == null) {
            throw new IllegalArgumentException("effect type cannot be null");
        }
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public String toString() {
        return type.getName() + (amplifier > 0 ? "x" + (amplifier + 1) : "") + ":" + duration + "t";
    }
}
