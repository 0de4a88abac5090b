/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Turns the "commands:" of a plug-in's plugin.yml into PluginCommands.
 */
public class PluginCommandYamlParser {

    public static List<Command> parse(Plugin plugin) {
        List<Command> commands = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            // Command names and aliases containing a colon are kept here, unlike Bukkit, which
            // logs an error and skips them.
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            Map<String, Object> settings = entry.getValue();
            if (settings != null) {
                Object description = settings.get("description");
                Object usage = settings.get("usage");
                Object aliases = settings.get("aliases");
                Object permission = settings.get("permission");
                Object permissionMessage = settings.get("permission-message");
                if (description != null) {
                    command.setDescription(description.toString());
                }
                if (usage != null) {
                    command.setUsage(usage.toString());
                }
                if (aliases instanceof List) {
                    List<String> names = new ArrayList<>();
                    for (Object alias : (List<?>) aliases) {
                        names.add(alias.toString());
                    }
                    command.setAliases(names);
                } else if (aliases != null) {
                    List<String> names = new ArrayList<>();
                    names.add(aliases.toString());
                    command.setAliases(names);
                }
                if (permission != null) {
                    command.setPermission(permission.toString());
                }
                if (permissionMessage != null) {
                    command.setPermissionMessage(permissionMessage.toString());
                }
            }
            commands.add(command);
        }
        return commands;
    }
}
