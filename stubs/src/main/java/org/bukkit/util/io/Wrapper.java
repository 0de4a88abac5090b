/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.util.io;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;

/**
 * A saveable object as the map it serializes to, with its kind under "==".
 */
final class Wrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    final Map<String, Object> map;

    private Wrapper(Map<String, Object> map) {
        this.map = map;
    }

    static Wrapper of(ConfigurationSerializable obj) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(obj.getClass()));
        map.putAll(obj.serialize());
        return new Wrapper(map);
    }
}
