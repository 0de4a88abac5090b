/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.scoreboard;

/**
 * One entry's score in one objective (0 until set).
 */
public class Score {

    private final Objective objective;
    private final String entry;

    Score(Objective objective, String entry) {
        this.objective = objective;
        this.entry = entry;
    }

    public String getEntry() {
        return entry;
    }

    public Objective getObjective() {
        return objective;
    }

    public int getScore() {
        Integer score = objective.getScoreValue(entry);
        return score == null ? 0 : score;
    }

    public void setScore(int score) {
        objective.setScoreValue(entry, score);
    }

    public boolean isScoreSet() {
        return objective.getScoreValue(entry) != null;
    }
}
