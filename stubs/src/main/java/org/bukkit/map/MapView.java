/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.map;

/**
 * A map item's view, drawn by its renderers.
 */
public interface MapView {
}
