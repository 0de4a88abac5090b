/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Objectives (each with scores by entry, and possibly shown in a display slot) and teams.
 */
public class Scoreboard {

    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();

    public Objective registerNewObjective(String name, String criteria) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        Objective objective = new Objective(this, name, criteria);
        objectives.put(name, objective);
        return objective;
    }

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Objective getObjective(DisplaySlot slot) {
        for (Objective objective : objectives.values()) {
            if (objective.getDisplaySlot() == slot) {
                return objective;
            }
        }
        return null;
    }

    /**
     * Nothing is shown in the slot any more.
     */
    public void clearSlot(DisplaySlot slot) {
        for (Objective objective : objectives.values()) {
            if (objective.getDisplaySlot() == slot) {
                objective.setDisplaySlot(null);
            }
        }
    }

    /**
     * Every entry that has a score in some objective.
     */
    public Set<String> getEntries() {
        Set<String> entries = new LinkedHashSet<>();
        for (Objective objective : objectives.values()) {
            entries.addAll(objective.getScoredEntries());
        }
        return entries;
    }

    /**
     * Removes the entry's scores from every objective.
     */
    public void resetScores(String entry) {
        for (Objective objective : objectives.values()) {
            objective.resetScore(entry);
        }
    }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }

    public Team getTeam(String name) {
        return teams.get(name);
    }

    public Set<Team> getTeams() {
        return new LinkedHashSet<>(teams.values());
    }

    /**
     * The team holding the entry, or null.
     */
    public Team getEntryTeam(String entry) {
        for (Team team : teams.values()) {
            if (team.hasEntry(entry)) {
                return team;
            }
        }
        return null;
    }

    void unregister(Objective objective) {
        objectives.remove(objective.getName());
    }

    void unregister(Team team) {
        teams.remove(team.getName());
    }
}
