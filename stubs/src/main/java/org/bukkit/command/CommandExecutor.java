/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.command;

public interface CommandExecutor {

    /**
     * Runs the command; false makes the command send its usage message.
     */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
