/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * A section held in memory: its keys in insertion order, nested sections as MemorySections. The
 * one-argument getters fall back on the root configuration's defaults.
 */
public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection parent;
    private final String path;

    /**
     * The root section of a configuration.
     */
    protected MemorySection() {
        this.parent = null;
        this.path = "";
    }

    protected MemorySection(MemorySection parent, String key) {
        this.parent = parent;
        this.path = parent.path.isEmpty() ? key : parent.path + "." + key;
    }

    public String getCurrentPath() {
        return path;
    }

    private MemorySection getRoot() {
        MemorySection root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root;
    }

    private static boolean empty(String path) {
        return path == null || path.isEmpty();
    }

    /**
     * The default for a path of this section, from the root's defaults; null if none.
     */
    protected Object getDefault(String path) {
        if (empty(path)) {
            return null;
        }
        MemorySection root = getRoot();
        ConfigurationSection defaults = root instanceof FileConfiguration ? ((FileConfiguration) root).getDefaults() : null;
        return defaults == null ? null : defaults.get(this.path.isEmpty() ? path : this.path + "." + path);
    }

    /**
     * This stub never adds keys from the defaults, unlike Bukkit, which adds them when the root's
     * options ask to copy defaults.
     */
    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof MemorySection) {
                for (String child : ((MemorySection) entry.getValue()).getKeys(true)) {
                    keys.add(entry.getKey() + "." + child);
                }
            }
        }
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        return get(path, null) != null;
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(String path, Object def) {
        // This stub returns def for a null or empty path, unlike Bukkit, which returns this
        // section for an empty path and rejects a null one.
        if (empty(path)) {
            return def;
        }
        // This stub always splits on a dot, unlike Bukkit, where the root's options choose the
        // path separator.
        String[] keys = path.split("\\.", -1);
        MemorySection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.map.get(keys[i]);
            if (!(child instanceof MemorySection)) {
                return def;
            }
            section = (MemorySection) child;
        }
        Object value = section.map.get(keys[keys.length - 1]);
        return value == null ? def : value;
    }

    /**
     * Sets the value, making the sections on the way; null removes it.
     */
    @Override
    public void set(String path, Object value) {
        // This stub ignores a null or empty path, unlike Bukkit, which throws
        // IllegalArgumentException.
        if (empty(path)) {
            return;
        }
        String[] keys = path.split("\\.", -1);
        MemorySection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.map.get(keys[i]);
            if (!(child instanceof MemorySection)) {
                if (value == null) {
                    return;
                }
                child = new MemorySection(section, keys[i]);
                section.map.put(keys[i], child);
            }
            section = (MemorySection) child;
        }
        if (value == null) {
            section.map.remove(keys[keys.length - 1]);
        } else {
            section.map.put(keys[keys.length - 1], value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        if (empty(path)) {
            throw new IllegalArgumentException("Cannot create section at empty path");
        }
        int dot = path.lastIndexOf('.');
        MemorySection section = this;
        if (dot >= 0) {
            ConfigurationSection above = getConfigurationSection(path.substring(0, dot));
            section = above instanceof MemorySection ? (MemorySection) above
                    : (MemorySection) createSection(path.substring(0, dot));
        }
        String key = path.substring(dot + 1);
        MemorySection created = new MemorySection(section, key);
        section.map.put(key, created);
        return created;
    }

    /**
     * A new section filled from the map; nested maps become nested sections.
     */
    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> map) {
        ConfigurationSection section = createSection(path);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getValue() instanceof Map) {
                section.createSection(entry.getKey().toString(), (Map<?, ?>) entry.getValue());
            } else {
                section.set(entry.getKey().toString(), entry.getValue());
            }
        }
        return section;
    }

    @Override
    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def != null ? def.toString() : null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    @Override
    public int getInt(String path) {
        Object def = getDefault(path);
        return getInt(path, def instanceof Number ? ((Number) def).intValue() : 0);
    }

    @Override
    public int getInt(String path, int def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    @Override
    public long getLong(String path) {
        Object def = getDefault(path);
        return getLong(path, def instanceof Number ? ((Number) def).longValue() : 0);
    }

    @Override
    public long getLong(String path, long def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    @Override
    public double getDouble(String path) {
        Object def = getDefault(path);
        return getDouble(path, def instanceof Number ? ((Number) def).doubleValue() : 0);
    }

    @Override
    public double getDouble(String path, double def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        Object def = getDefault(path);
        return getBoolean(path, def instanceof Boolean ? (Boolean) def : false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    @Override
    public List<?> getList(String path) {
        Object def = getDefault(path);
        return getList(path, def instanceof List ? (List<?>) def : null);
    }

    @Override
    public List<?> getList(String path, List<?> def) {
        Object value = get(path, def);
        return value instanceof List ? (List<?>) value : def;
    }

    /**
     * The list's strings, numbers, booleans and characters as strings; other entries are left
     * out. Empty when there is no list.
     */
    @Override
    public List<String> getStringList(String path) {
        List<?> list = getList(path);
        List<String> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (Object object : list) {
            if (object instanceof String || object instanceof Number || object instanceof Boolean
                    || object instanceof Character) {
                result.add(String.valueOf(object));
            }
        }
        return result;
    }

    /**
     * The section at the path; when only the defaults have one, an empty section is made there.
     */
    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        if (value != null) {
            return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
        }
        value = getDefault(path);
        return value instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + path + "', keys=" + map.keySet() + "]";
    }
}
