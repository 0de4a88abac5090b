/*
 * Answers the discord command by sending the sender the DISCORD language message; its annotation
 * sets no permission, and it reads no arguments.
 */
package me.activated.core.commands.impl.essential;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;

public class DiscordCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "discord", async = true)
    public void execute(CommandArguments commandArguments) {
        commandArguments.getPlayer().sendMessage(Language.DISCORD.toString());
    }

}
