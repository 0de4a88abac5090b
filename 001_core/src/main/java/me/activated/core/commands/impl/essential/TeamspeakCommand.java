/*
 * Replies to the sender with the TEAMSPEAK language text; the command answers to teamspeak or its
 * alias ts.
 */
package me.activated.core.commands.impl.essential;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;

public class TeamspeakCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "teamspeak",aliases = {"ts"})
    public void execute(CommandArguments arguments) {
        arguments.getPlayer().sendMessage(Language.TEAMSPEAK.toString());
    }
}
