/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit;

/**
 * Sounds a player can hear (names as on 1.8 servers).
 */
public enum Sound {
    CLICK, LEVEL_UP, NOTE_PLING, ORB_PICKUP, ITEM_PICKUP, VILLAGER_NO
}
