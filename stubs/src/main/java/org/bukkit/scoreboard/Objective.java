/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A named score per entry, with a display name, possibly shown in a display slot.
 */
public class Objective {

    private final Scoreboard scoreboard;
    private final String name;
    private final String criteria;
    private final Map<String, Integer> scores = new LinkedHashMap<>();
    private String displayName;
    private DisplaySlot displaySlot;

    Objective(Scoreboard scoreboard, String name, String criteria) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.criteria = criteria;
        this.displayName = name;
    }

    public String getName() {
        return name;
    }

    public String getCriteria() {
        return criteria;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        if (displayName == null) {
            throw new IllegalArgumentException("Display name cannot be null");
        }
        this.displayName = displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    /**
     * Shows this objective in the slot, taking the slot from any other objective.
     */
    public void setDisplaySlot(DisplaySlot slot) {
        if (slot != null) {
            scoreboard.clearSlot(slot);
        }
        this.displaySlot = slot;
    }

    public Score getScore(String entry) {
        return new Score(this, entry);
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void unregister() {
        scoreboard.unregister(this);
    }

    Set<String> getScoredEntries() {
        return scores.keySet();
    }

    Integer getScoreValue(String entry) {
        return scores.get(entry);
    }

    void setScoreValue(String entry, int score) {
        scores.put(entry, score);
    }

    void resetScore(String entry) {
        scores.remove(entry);
    }
}
