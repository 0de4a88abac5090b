/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit;

/**
 * Visual and sound effects a world can play at a location.
 */
public enum Effect {
    HEART
}
