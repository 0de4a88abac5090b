package me.activated.core.files;

/**
 * locations.yml in the data folder. Spawn and kit editor block coordinates.
 */
public class LocationsFile extends YamlFile {

    public static LocationsFile instance;

    public static LocationsFile getInstance() {
        return instance;
    }

    public LocationsFile() {
        super("locations.yml");
        instance = this;
    }
}
