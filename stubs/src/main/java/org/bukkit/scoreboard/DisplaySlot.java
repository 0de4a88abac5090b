/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.scoreboard;

/**
 * Where an objective is shown.
 */
public enum DisplaySlot {
    SIDEBAR
}
