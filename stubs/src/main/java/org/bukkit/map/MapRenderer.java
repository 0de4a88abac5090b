/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.map;

import org.bukkit.entity.Player;

/**
 * Draws a map's picture for a player.
 */
public abstract class MapRenderer {

    public abstract void render(MapView map, MapCanvas canvas, Player player);
}
