/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Kinds of potion effect, one object per kind.
 */
public class PotionEffectType {

    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType REGENERATION = new PotionEffectType("REGENERATION");
    public static final PotionEffectType ABSORPTION = new PotionEffectType("ABSORPTION");
    public static final PotionEffectType INVISIBILITY = new PotionEffectType("INVISIBILITY");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    public String getName() {
        return name;
    }

    /**
     * The kind with this name (any case), or null.
     */
    public static PotionEffectType getByName(String name) {
        return name == null ? null : BY_NAME.get(name.toUpperCase());
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + name + "]";
    }
}
