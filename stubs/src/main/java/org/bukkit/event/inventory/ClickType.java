/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.event.inventory;

/**
 * The mouse button or key of an inventory click.
 */
public enum ClickType {
    LEFT,
    SHIFT_LEFT,
    RIGHT,
    SHIFT_RIGHT,
    MIDDLE
}
