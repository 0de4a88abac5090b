package me.activated.core.tab.api;

import java.util.List;

import me.activated.core.tab.api.tablist.TabAdapter;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Tab-list engine. Every second it asks the adapter for each online player's template and writes
 * row i onto that player's scoreboard as team "tab" + i (two digits, so the rows sort in order),
 * holding one blank entry, with the text in the team's prefix and suffix (16 characters each).
 */
public class Azazel {

    private TabAdapter adapter;

    public Azazel(JavaPlugin plugin, TabAdapter adapter) {
        this.adapter = adapter;
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : plugin.getServer().getOnlinePlayers()) {
                    render(player.getScoreboard(), Azazel.this.adapter.getTemplate(player).getEntries());
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }

    /**
     * Rows past the end of the template, left from a longer one, are unregistered.
     */
    private void render(Scoreboard scoreboard, List<String> entries) {
        for (int i = 0; i < entries.size(); i++) {
            String name = String.format("tab%02d", i);
            Team team = scoreboard.getTeam(name);
            if (team == null) {
                team = scoreboard.registerNewTeam(name);
                // Colour codes only, so the entry itself shows nothing and is unique per row.
                team.addEntry("\u00a7" + Integer.toHexString(i / 16) + "\u00a7" + Integer.toHexString(i % 16) + "\u00a7r");
            }
            String text = entries.get(i);
            int cut = Math.min(text.length(), 16);
            // A colour code is never split between prefix and suffix.
            if (cut == 16 && text.charAt(15) == '\u00a7') {
                cut = 15;
            }
            team.setPrefix(text.substring(0, cut));
            team.setSuffix(text.substring(cut, Math.min(text.length(), cut + 16)));
        }
        for (int i = entries.size(); scoreboard.getTeam(String.format("tab%02d", i)) != null; i++) {
            scoreboard.getTeam(String.format("tab%02d", i)).unregister();
        }
    }
}
