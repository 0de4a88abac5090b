package me.activated.core.commands.impl;

import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;

/**
 * The plug-in's own command. The CommandHandler never disables it.
 */
public class AquaCommand extends me.activated.core.commands.api.AquaCommand {

    @CommandArgs(name = "core", permission = "aqua.command.core")
    public void execute(CommandArguments command) {
    }
}
