/* Stand-in for PlaceholderAPI (not served here): only the members the plug-ins call or override. */
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

/**
 * A plug-in's own placeholders, %identifier_params%: once registered, PlaceholderAPI asks it for
 * each placeholder with its identifier.
 */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /**
     * Whether the expansion stays registered when PlaceholderAPI reloads.
     */
    public boolean persist() {
        return false;
    }

    /**
     * The value of %identifier_params% for the player, or null if the expansion doesn't know it.
     */
    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /**
     * Registers this expansion with PlaceholderAPI; false if that failed.
     */
    public boolean register() {
        return PlaceholderAPI.registerExpansion(this);
    }
}
