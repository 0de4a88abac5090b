/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.inventory.meta;

/**
 * The meta of a map item.
 */
public class MapMeta extends ItemMeta {
}
