/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.event;

/**
 * Each event class holds one of these, as the Bukkit API asks. The host's PluginManager keeps the
 * registered handlers itself (so a new host starts with none), and this list holds nothing.
 */
public class HandlerList {
}
