/*
 * Turns the "lines" of tab.yml into one player's TabTemplate, filling in placeholders from that
 * player's kills, deaths and profile state and from the online count. The adapter is asked for a
 * new template for every online player every second, so each call reads the current config and
 * stats.
 */
package me.activated.core.tab;

import me.activated.core.data.PlayerData;
import me.activated.core.data.PlayerDataHandler;
import me.activated.core.files.TabFile;
import me.activated.core.managers.ProfileManager;
import me.activated.core.tab.api.tablist.TabAdapter;
import me.activated.core.tab.api.tablist.TabTemplate;
import me.activated.core.utils.Utils;
import me.activated.core.utils.leaderboards.LeaderBoards;

import org.bukkit.entity.Player;

/**
 * Builds each player's tab from the "lines" of tab.yml. A line that is exactly "<leaderboard>"
 * becomes the top leaderboard_size killers, one row each.
 */
public class BuildUHCTab implements TabAdapter {

    @Override
    public TabTemplate getTemplate(Player player) {
        TabTemplate template = new TabTemplate();
        PlayerData data = PlayerDataHandler.getInstance().getByPlayer(player);
        // Rows appear in the list's order, so a leaderboard's rows take the place of its marker
        // line.
        for (String line : TabFile.getInstance().getConfiguration().getStringList("lines")) {
            if (line.equals("<leaderboard>")) {
                // Leaderboard rows are added as they come, without placeholder replacement.
                for (String row : LeaderBoards.getLeaderBoards(TabFile.getInstance().getInt("leaderboard_size"))) {
                    template.add(row);
                }
                continue;
            }
            // For example, "&7Kills: <kills>" for a player with 3 kills becomes "&7Kills: 3", and
            // the template then translates the colour code.
            template.add(line.replace("<player>", player.getName())
                    .replace("<online>", String.valueOf(Utils.getOnline()))
                    .replace("<kills>", String.valueOf(data.getKills()))
                    .replace("<deaths>", String.valueOf(data.getDeaths()))
                    .replace("<state>", ProfileManager.getInstance().getByPlayer(player).getStateName()));
        }
        return template;
    }
}
