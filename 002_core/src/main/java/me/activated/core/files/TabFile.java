package me.activated.core.files;

/**
 * tab.yml in the data folder. Lines of the tab list.
 */
public class TabFile extends YamlFile {

    public static TabFile instance;

    public static TabFile getInstance() {
        return instance;
    }

    public TabFile() {
        super("tab.yml");
        instance = this;
    }
}
