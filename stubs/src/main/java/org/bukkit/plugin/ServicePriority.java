/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.plugin;

/**
 * How strongly a registered service provider is preferred, lowest first.
 */
public enum ServicePriority {
    Lowest,
    Low,
    Normal,
    High,
    Highest
}
