package me.activated.core.files;

/**
 * tournament.yml in the data folder. Tournament lobby and the two match spawns.
 */
public class TournamentFile extends YamlFile {

    public static TournamentFile instance;

    public static TournamentFile getInstance() {
        return instance;
    }

    public TournamentFile() {
        super("tournament.yml");
        instance = this;
    }
}
