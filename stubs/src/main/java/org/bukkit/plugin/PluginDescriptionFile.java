/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * What a plug-in's plugin.yml says: name, version, main class, authors and commands.
 */
public class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final String description;
    private final List<String> authors = new ArrayList<>();
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Object loaded;
        try {
            loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        } catch (YAMLException e) {
            throw new InvalidDescriptionException(e, "plugin.yml is not valid YAML");
        }
        if (!(loaded instanceof Map)) {
            throw new InvalidDescriptionException("plugin.yml is not a map");
        }
        Map<?, ?> map = (Map<?, ?>) loaded;
        // The name is kept as written, while Bukkit rejects a name with characters other than
        // letters, digits, spaces, underscores, dots and dashes, and turns spaces into
        // underscores.
        this.name = required(map, "name");
        this.version = required(map, "version");
        this.main = required(map, "main");
        this.description = map.get("description") == null ? null : map.get("description").toString();
        if (map.get("author") != null) {
            authors.add(map.get("author").toString());
        }
        if (map.get("authors") instanceof List) {
            for (Object author : (List<?>) map.get("authors")) {
                authors.add(author.toString());
            }
        }
        if (map.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("commands")).entrySet()) {
                Map<String, Object> settings = new LinkedHashMap<>();
                if (entry.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> setting : ((Map<?, ?>) entry.getValue()).entrySet()) {
                        settings.put(setting.getKey().toString(), setting.getValue());
                    }
                }
                commands.put(entry.getKey().toString(), settings);
            }
        }
    }

    private static String required(Map<?, ?> map, String key) throws InvalidDescriptionException {
        Object value = map.get(key);
        if (value == null) {
            throw new InvalidDescriptionException(key + " is not defined");
        }
        return value.toString();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getAuthors() {
        // The list and map here are handed out as they are and can be changed, unlike Bukkit's,
        // which are unmodifiable.
        return authors;
    }

    /**
     * Each command's settings (description, usage, aliases, permission...), by command name.
     */
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    public String getFullName() {
        return name + " v" + version;
    }
}
