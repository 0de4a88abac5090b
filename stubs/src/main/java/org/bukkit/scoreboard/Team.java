/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.ChatColor;

/**
 * A team of entries (player names or any text) shown with the team's prefix and suffix. An entry
 * is on at most one team of a scoreboard.
 */
public class Team {

    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<>();
    private String prefix = "";
    private String suffix = "";
    private ChatColor color = ChatColor.RESET;
    private boolean registered = true;

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        checkRegistered();
        if (prefix == null) {
            throw new IllegalArgumentException("Prefix cannot be null");
        }
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        checkRegistered();
        if (suffix == null) {
            throw new IllegalArgumentException("Suffix cannot be null");
        }
        this.suffix = suffix;
    }

    public ChatColor getColor() {
        return color;
    }

    /**
     * The colour of the entries' names (shown after the prefix).
     */
    public void setColor(ChatColor color) {
        checkRegistered();
        if (color == null) {
            throw new IllegalArgumentException("Color cannot be null");
        }
        this.color = color;
    }

    /**
     * Moves the entry here from any other team of the scoreboard.
     */
    public void addEntry(String entry) {
        checkRegistered();
        Team current = scoreboard.getEntryTeam(entry);
        if (current != null && current != this) {
            current.entries.remove(entry);
        }
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        checkRegistered();
        return entries.remove(entry);
    }

    public boolean hasEntry(String entry) {
        checkRegistered();
        return entries.contains(entry);
    }

    public Set<String> getEntries() {
        checkRegistered();
        return new LinkedHashSet<>(entries);
    }

    public void unregister() {
        checkRegistered();
        scoreboard.unregister(this);
        registered = false;
    }

    private void checkRegistered() {
        if (!registered) {
            throw new IllegalStateException("Unregistered scoreboard component");
        }
    }
}
