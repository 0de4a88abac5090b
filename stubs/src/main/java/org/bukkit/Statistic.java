/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit;

/**
 * What the server counts for each player, under the names of a 1.8 server.
 */
public enum Statistic {
    /**
     * Ticks spent online (the server counts one for each online player every tick).
     */
    PLAY_ONE_TICK
}
