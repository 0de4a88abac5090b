/*
 * Draws one player's sidebar with the team method: each line is a team whose entry is the line's
 * name, while its prefix and suffix carry the surrounding text. Each line is scored so that lines
 * keep their insertion order. Callers clear the list, refill it with add and addLine, then call
 * update. update writes teams and scores, then removes lines that were shown last time but are
 * missing now. All lines live on the objective named "uhc" of the scoreboard passed in.
 */
package me.activated.core.scoreboard;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import me.activated.core.utils.SB;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class PlayerScoreboard {

    /**
     * "&d" and "&f" are swapped for the SB.MAIN_COLOR and SB.SECOND_COLOR strings before the '&'
     * codes become section signs, so those two codes take the configured colours.
     */
    public static String translate(String text) {
        return ChatColor.translateAlternateColorCodes('&', text.replace("&d", SB.MAIN_COLOR).replace("&f", SB.SECOND_COLOR));
    }

    /**
     * Lines for the next update, in the order added; each one's position is its index at the time
     * it was added.
     */
    private List<ScoreboardHelper> inputs;

    /**
     * Line names written by the previous update, used to find lines that vanished.
     */
    private List<String> lastInputs;

    private Objective objective;
    private Player player;
    private Scoreboard scoreboard;
    private String title;

    public PlayerScoreboard(Player player, Scoreboard scoreboard, String rawTitle) {
        this.player = player;
        this.scoreboard = scoreboard;
        // Raw titles of 32 or more characters throw IllegalStateException; the length is checked
        // before colour codes are translated.
        Preconditions.checkState(rawTitle.length() < 32, "Max characters for Title is 32!");

        this.title = ChatColor.translateAlternateColorCodes('&', rawTitle);

        this.objective = this.getObjective(title);
        this.objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        this.inputs = new ArrayList<>();
        this.lastInputs = new ArrayList<>();
    }

    /**
     * Ignored once 14 lines exist. Text of at most 16 characters after translation becomes the
     * name with an empty prefix. Longer text splits at 16: a 20-character text gives a
     * 16-character prefix and a 4-character name.
     */
    public void add(String text, String cooldown) {
        if (inputs.size() >= 14) {
            return;
        }
        text = translate(text);
        cooldown = translate(cooldown);
        ScoreboardHelper input = null;
        if (text.length() <= 16) {
            input = new ScoreboardHelper("", text, cooldown, inputs.size());
        } else {
            String name = text.substring(16);
            String prefix = text.substring(0, text.length()-name.length());
            input = new ScoreboardHelper(prefix, name, cooldown, inputs.size());
        }
        this.inputs.add(input);
    }

    /**
     * Has no line cap and no splitting; the three translated parts go to the helper exactly as
     * given.
     */
    public void addLine(String line1, String line2, String line3){
        line1 = translate(line1);
        line2 = translate(line2);
        line3 = translate(line3);
        this.inputs.add(new ScoreboardHelper(line1, line2, line3, inputs.size()));
    }

    public void clear() {
        this.inputs.clear();
    }

    /**
     * The title argument sets only the display name; the objective is always "uhc" with the dummy
     * criterion, so repeated calls reuse it.
     */
    public Objective getObjective(String title) {
        Objective value = scoreboard.getObjective("uhc");

        if (value == null) {
            value = scoreboard.registerNewObjective("uhc", "dummy");
        }

        value.setDisplayName(title);

        return value;
    }

    public Objective getOrCreateObjective(String objective, String type) {
        Objective value = scoreboard.getObjective(objective);

        if (value == null) {
            value = scoreboard.registerNewObjective(objective, type);
        }

        value.setDisplayName(objective);

        return value;
    }

    public Player getPlayer() {
        return player;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    /**
     * A new team gets its own name as its entry, which is how update ties a line name to its
     * prefix and suffix.
     */
    public synchronized Team getTeam(String name) {
        Team team = scoreboard.getTeam(name);

        if (team == null) {
            team = scoreboard.registerNewTeam(name);
            team.addEntry(name);
        }

        return team;
    }

    /**
     * Assigns the board to the player on each call before writing, so a scoreboard swapped in
     * elsewhere is replaced.
     */
    public void update(Player player) {
        player.setScoreboard(scoreboard);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < inputs.size(); i++) {
            ScoreboardHelper input = inputs.get(i);

            Team team = getTeam(input.getName());

            if (!team.hasEntry(input.getName())) {
                team.addEntry(input.getName());
            }
            team.setPrefix(input.getPrefix());
            team.setSuffix(input.getSuffix());

            list.add(input.getName());

            // Scores fall from the line count to 1. With five lines, positions 0 to 4 get scores 5
            // to 1, so the first line added sits at the top of the sidebar.
            objective.getScore(input.getName()).setScore(inputs.size()-input.getPosition());
        }
        // What is left are names from the last update that are absent now. For [A, B, C] before
        // and [A, C] now, only B loses its team entry and score.
        this.lastInputs.removeAll(list);

        for (int i = 0; i < lastInputs.size(); i++) {
            String lastInput = lastInputs.get(i);
            Team team = getTeam(lastInput);
            team.removeEntry(lastInput);
            scoreboard.resetScores(lastInput);
        }

        this.lastInputs = list;
    }

}
