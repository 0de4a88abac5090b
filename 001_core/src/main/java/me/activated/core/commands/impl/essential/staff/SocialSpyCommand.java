/*
 * Toggles the calling player's social spy flag on their stored player data and tells them its new
 * state.
 */
package me.activated.core.commands.impl.essential.staff;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.entity.Player;

public class SocialSpyCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "socialspy", permission = "aqua.command.socialspy", aliases = "sspy")
    public void execute(CommandArguments arguments) {
        // The lookup, toggle and reply are passed to Tasks.runAsync together, so they stay in this
        // order within one task.
        Tasks.runAsync(plugin, () -> {

            Player player = arguments.getPlayer();
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            // Inverts the stored flag, so running the command twice restores the previous state;
            // the message below reads the flag back after the change.
            playerData.setSocialSpy(!playerData.isSocialSpy());
            player.sendMessage(playerData.isSocialSpy() ? Language.SOCIAL_SPY_ENABLED.toString() : Language.SOCIAL_SPY_DISABLED.toString());
        });
    }
}
