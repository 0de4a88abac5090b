package me.activated.core.files;

import java.io.File;
import java.io.IOException;

import me.activated.core.Core;
import me.activated.core.utils.C;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file in the plugin's data folder. A missing file is first copied from the bundled
 * resource of the same name, then loaded.
 */
public abstract class YamlFile {

    private File file;
    private YamlConfiguration configuration;

    public YamlFile(String name) {
        this.file = new File(Core.getPlugin().getDataFolder(), name);
        if (!this.file.exists()) {
            Core.getPlugin().saveResource(name, false);
        }
        this.configuration = YamlConfiguration.loadConfiguration(this.file);
    }

    public YamlConfiguration getConfiguration() {
        return configuration;
    }

    public int getInt(String path) {
        return configuration.getInt(path);
    }

    /**
     * The value with its '&' colour codes translated.
     */
    public String getString(String path) {
        return C.translate(configuration.getString(path));
    }

    public void save() {
        try {
            configuration.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
