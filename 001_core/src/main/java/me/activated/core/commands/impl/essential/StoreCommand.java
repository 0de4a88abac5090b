/*
 * Handles the "store" command by sending the calling player the text of the STORE language entry.
 */
package me.activated.core.commands.impl.essential;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;

public class StoreCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "store")
    public void execute(CommandArguments arguments) {
        // The reply uses only the STORE entry's toString value and reads no command arguments.
        arguments.getPlayer().sendMessage(Language.STORE.toString());
    }
}
