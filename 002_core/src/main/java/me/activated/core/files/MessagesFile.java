package me.activated.core.files;

/**
 * messages.yml in the data folder. Every message the plugin sends, by key.
 */
public class MessagesFile extends YamlFile {

    public static MessagesFile instance;

    public static MessagesFile getInstance() {
        return instance;
    }

    public MessagesFile() {
        super("messages.yml");
        instance = this;
    }
}
