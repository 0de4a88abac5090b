/*
 * Handles the settings command, also reachable as options, by opening a new SettingsMenu for the
 * player who ran it.
 */
package me.activated.core.commands.impl;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.menus.settings.SettingsMenu;

public class SettingsCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "settings", aliases = "options")
    public void execute(CommandArguments args) {
        new SettingsMenu().open(args.getPlayer());
    }
}
