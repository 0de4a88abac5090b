package me.activated.core.files;

/**
 * config.yml in the data folder. Settings: heights, block clean-up, protection timers and the default kit.
 */
public class ConfigFile extends YamlFile {

    public static ConfigFile instance;

    public static ConfigFile getInstance() {
        return instance;
    }

    public ConfigFile() {
        super("config.yml");
        instance = this;
    }
}
