/*
 * Handles the togglementions command by flipping the chat mention flag in the sender's message
 * settings and then replying with a fixed message.
 */
package me.activated.core.commands.impl;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.general.Tasks;

public class ToggleMentionCommand extends AquaCommand {

    @CommandArgs(name = "togglementions")
    @Override
    public void execute(CommandArguments arguments) {
        // The player data lookup and the update both run inside the Tasks.runAsync callback.
        Tasks.runAsync(plugin, () -> {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(arguments.getPlayer().getUniqueId());
            // Each run inverts the stored flag, so two runs in a row leave the setting as it
            // started.
            playerData.getMessageSystem().setChatMention(!playerData.getMessageSystem().isChatMention());
            arguments.getPlayer().sendMessage(Language.TIPS_TOGGLED.toString());
        });
    }

}
