/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.command;

/**
 * The server console as a command sender.
 */
public interface ConsoleCommandSender extends CommandSender {
}
