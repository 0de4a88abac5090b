/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.event;

/**
 * The order handlers run in: LOWEST first, MONITOR last.
 */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
