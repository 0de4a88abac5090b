package me.activated.core.scoreboard;

/**
 * One sidebar line: the entry name, the team prefix and suffix around it, and its position from
 * the top.
 */
public class ScoreboardHelper {

    private String prefix;
    private String name;
    private String suffix;
    private int position;

    public ScoreboardHelper(String prefix, String name, String suffix, int position) {
        this.prefix = prefix;
        this.name = name;
        this.suffix = suffix;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getPosition() {
        return position;
    }
}
