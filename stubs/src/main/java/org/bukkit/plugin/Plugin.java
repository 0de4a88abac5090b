/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;

/**
 * A plug-in as the server sees it; also the default executor of its commands.
 */
public interface Plugin extends CommandExecutor {

    String getName();

    PluginDescriptionFile getDescription();

    File getDataFolder();

    Server getServer();

    boolean isEnabled();

    Logger getLogger();

    void onLoad();

    void onEnable();

    void onDisable();
}
