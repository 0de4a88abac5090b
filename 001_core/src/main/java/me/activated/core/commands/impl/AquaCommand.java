package me.activated.core.commands.impl;

import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.menus.settings.aqua.AquaSettingsMenu;

/**
 * The plug-in's own command: opens the plug-in's settings panel. The CommandHandler never disables it.
 */
public class AquaCommand extends me.activated.core.commands.api.AquaCommand {

    @CommandArgs(name = "core", permission = "aqua.command.core")
    public void execute(CommandArguments command) {
        new AquaSettingsMenu().open(command.getPlayer());
    }
}
