/*
 * Handles the toggleglobalchat command by looking up the sender's player data, flipping its global
 * chat flag and sending a confirmation message.
 */
package me.activated.core.commands.impl;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.general.Tasks;

public class ToggleGlobalChat extends AquaCommand {

    @CommandArgs(name = "toggleglobalchat")
    @Override
    public void execute(CommandArguments arguments) {
        // The lookup, flip and reply are handed to Tasks.runAsync with the plugin instance instead
        // of running inline.
        Tasks.runAsync(plugin, () -> {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(arguments.getPlayer().getUniqueId());
            // Writes back the negation of the current value, so each run flips it: true becomes
            // false, false becomes true.
            playerData.getMessageSystem().setGlobalChat(!playerData.getMessageSystem().isGlobalChat());
            arguments.getPlayer().sendMessage(Language.GLOBAL_CHAT_TOGGLED.toString());
        });
    }

}
