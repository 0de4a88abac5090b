/*
 * Builds a kill leaderboard from every stored player UUID, keyed by each player's current name,
 * and orders it through a TreeMap driven by ValueComparator. Both methods run the same steps; one
 * sends the top lines to a command sender, the other returns them as a list.
 */
package me.activated.core.utils.leaderboards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import me.activated.core.data.PlayerDataHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class LeaderBoards {

    public static void getBestKillers(int amount, CommandSender sender) {
        Map<String, Integer> map = new HashMap<>();
        // The comparator is handed map itself, which is filled below before sorted_map takes its
        // entries.
        ValueComparator bvc =  new ValueComparator(map);
        TreeMap<String,Integer> sorted_map = new TreeMap<>(bvc);

        for (UUID uuid : PlayerDataHandler.getInstance().getUniqueIds()) {
            OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
            // Keyed by name, so two UUIDs sharing a name keep only the later kill count.
            map.put(player.getName(), PlayerDataHandler.getInstance().getKillsFromUUID(uuid));
        }

        sorted_map.putAll(map);

        int i = 1;
        for (String s : sorted_map.keySet()) {
            // Ranks start at 1, so amount 3 gives #1 to #3, while zero or a negative amount gives
            // nothing.
            if (i > amount) {
                break;
            }
            // The kill count is read from map rather than sorted_map.
            sender.sendMessage(ChatColor.GREEN + "#" + i + " " + s + ": " + ChatColor.GREEN + map.get(s));
            i++;
        }
    }

    public static List<String> getLeaderBoards(int amount) {
        List<String> leaderboards = new ArrayList<>();
        Map<String, Integer> map = new HashMap<>();
        ValueComparator bvc =  new ValueComparator(map);
        TreeMap<String,Integer> sorted_map = new TreeMap<>(bvc);

        for (UUID uuid : PlayerDataHandler.getInstance().getUniqueIds()) {
            OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
            map.put(player.getName(), PlayerDataHandler.getInstance().getKillsFromUUID(uuid));
        }

        sorted_map.putAll(map);

        int i = 1;
        for (String s : sorted_map.keySet()) {
            if (i > amount) {
                break;
            }
            // Same line format as getBestKillers, collected instead of sent.
            leaderboards.add( ChatColor.GREEN + "#" + i + " " + s + ": " + ChatColor.GREEN + map.get(s));
            i++;
        }

        return leaderboards;
    }
}
