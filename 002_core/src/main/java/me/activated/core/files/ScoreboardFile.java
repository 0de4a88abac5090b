package me.activated.core.files;

/**
 * scoreboard.yml in the data folder. Sidebar title and colours.
 */
public class ScoreboardFile extends YamlFile {

    public static ScoreboardFile instance;

    public static ScoreboardFile getInstance() {
        return instance;
    }

    public ScoreboardFile() {
        super("scoreboard.yml");
        instance = this;
    }
}
