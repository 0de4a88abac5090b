/* Stand-in for PlaceholderAPI (not served here): only the members the plug-ins call. */
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

/**
 * Fills %identifier_params% placeholders in a text for a player: each registered expansion
 * answers for its identifier (any case); %player_name% is known from the start. A placeholder no
 * one answers (or answers with null) stays as it is.
 */
public class PlaceholderAPI {

    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");
    private static final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    public static String setPlaceholders(Player player, String text) {
        if (text == null || player == null) return text;
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String identifier = matcher.group(1).toLowerCase(Locale.ROOT);
            String params = matcher.group(2);
            PlaceholderExpansion expansion = expansions.get(identifier);
            String value = expansion != null ? expansion.onPlaceholderRequest(player, params)
                    : identifier.equals("player") && params.equals("name") ? player.getName() : null;
            matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Registers the expansion under its identifier (any case), replacing one registered under the
     * same identifier; false if it has no identifier.
     */
    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        String identifier = expansion.getIdentifier();
        if (identifier == null || identifier.isEmpty()) {
            return false;
        }
        expansions.put(identifier.toLowerCase(Locale.ROOT), expansion);
        return true;
    }
}
