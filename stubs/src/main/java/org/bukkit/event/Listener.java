/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.event;

/**
 * Marks a class whose @EventHandler methods PluginManager.registerEvents registers.
 */
public interface Listener {
}
