/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.command;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SimpleCommandMap implements CommandMap {

    private final Map<String, Command> knownCommands = new LinkedHashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        String label = command.getName().toLowerCase(Locale.ROOT).trim();
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim();
        knownCommands.put(prefix + ":" + label, command);
        // Here putIfAbsent keeps whichever command took a plain name or alias first, unlike
        // Bukkit, where a command's own name takes over a slot that another command holds only as
        // an alias.
        boolean registered = knownCommands.putIfAbsent(label, command) == null;
        for (String alias : command.getAliases()) {
            String aliasLabel = alias.toLowerCase(Locale.ROOT).trim();
            knownCommands.put(prefix + ":" + aliasLabel, command);
            knownCommands.putIfAbsent(aliasLabel, command);
        }
        return registered;
    }

    @Override
    public void registerAll(String fallbackPrefix, List<Command> commands) {
        for (Command command : commands) {
            register(fallbackPrefix, command);
        }
    }

    @Override
    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        if (words.length == 0) {
            return false;
        }
        String label = words[0].toLowerCase(Locale.ROOT);
        Command target = getCommand(label);
        if (target == null) {
            return false;
        }
        // Exceptions from execute pass straight out of this stub, unlike Bukkit, which wraps them
        // in a CommandException.
        target.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        return true;
    }
}
