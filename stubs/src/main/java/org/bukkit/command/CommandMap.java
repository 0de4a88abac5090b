/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.command;

import java.util.List;

/**
 * The server's commands by name and alias.
 */
public interface CommandMap {

    /**
     * Registers the command as "fallbackPrefix:name" and, where still free, under its name and
     * aliases. Returns whether the plain name was free.
     */
    boolean register(String fallbackPrefix, Command command);

    void registerAll(String fallbackPrefix, List<Command> commands);

    /**
     * The command under this name or alias (any case), or null.
     */
    Command getCommand(String name);

    /**
     * Runs "label args..." if the label is known; false if it is not.
     */
    boolean dispatch(CommandSender sender, String commandLine);
}
