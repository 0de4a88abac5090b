/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.command.SimpleCommandMap;

/**
 * The server's plug-in manager: it also registers each plug-in's plugin.yml commands in the
 * server's command map when the plug-in is enabled.
 */
public class SimplePluginManager extends PluginManager {

    private final SimpleCommandMap commandMap;

    public SimplePluginManager(Server server, SimpleCommandMap commandMap) {
        super(server);
        this.commandMap = commandMap;
    }

    /**
     * Registers the plug-in's plugin.yml commands, then enables it.
     */
    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        commandMap.registerAll(plugin.getDescription().getName(), PluginCommandYamlParser.parse(plugin));
        super.enablePlugin(plugin);
    }
}
