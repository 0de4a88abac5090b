/* Stand-in for PlaceholderAPI (not served here): only the members the plug-ins call. */
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

/**
 * Fills %placeholders% in a text for a player. The stand-in knows %player_name%.
 */
public class PlaceholderAPI {

    public static String setPlaceholders(Player player, String text) {
        if (text == null || player == null) return text;
        return text.replace("%player_name%", player.getName());
    }
}
