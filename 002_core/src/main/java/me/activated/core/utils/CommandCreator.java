/*
 * Abstract base for commands, holding the plugin, a command name, a permission and a player-only
 * flag, which default to empty strings and false, with execute left to subclasses.
 */
package me.activated.core.utils;

import me.activated.core.Core;

import org.bukkit.command.CommandSender;

public abstract class CommandCreator {

    public Core instance;
    public String command;
    public String permission;
    public boolean forPlayerUseOnly;

    public CommandCreator(Core plugin) {
        this.instance = plugin;

        this.command = "";
        this.permission = "";
        this.forPlayerUseOnly = false;
    }

    public abstract void execute(CommandSender sender, String[] args);

    public Core getInstance() {
        return instance;
    }
}
