/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * A player known to the server, online or not.
 */
public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();

    boolean isOnline();

    /**
     * The online player, or null when offline.
     */
    Player getPlayer();
}
