/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.configuration.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Saved objects are maps whose "==" key names their kind; this turns them back into objects.
 */
public class ConfigurationSerialization {

    public static final String SERIALIZED_TYPE_KEY = "==";

    private static final Map<String, Function<Map<String, Object>, ConfigurationSerializable>> READERS = new LinkedHashMap<>();

    static {
        READERS.put("org.bukkit.inventory.ItemStack", ItemStack::deserialize);
        READERS.put("ItemMeta", ItemMeta::deserialize);
    }

    private ConfigurationSerialization() {
    }

    /**
     * The name written under "==" for objects of this class.
     */
    public static String getAlias(Class<? extends ConfigurationSerializable> clazz) {
        return clazz == ItemMeta.class ? "ItemMeta" : clazz.getName();
    }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        Object alias = args.get(SERIALIZED_TYPE_KEY);
        Function<Map<String, Object>, ConfigurationSerializable> reader = alias == null ? null : READERS.get(alias.toString());
        if (reader == null) {
            throw new IllegalArgumentException("Specified class does not exist ('" + alias + "')");
        }
        return reader.apply(new LinkedHashMap<>(args));
    }
}
