/*
 * Toggles the sender's build-mode flag in their PlayerData and tells them whether it is now on or
 * off; the annotation declares async = true.
 */
package me.activated.core.commands.impl.essential.staff;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;

import org.bukkit.entity.Player;

public class BuildModeCommand extends AquaCommand {
    @Override
    @CommandArgs(
            name = "buildmode",
            permission = "aqua.command.buildmode",
            async = true
    )
    public void execute(CommandArguments arguments) {
        final Player player = arguments.getPlayer();
        final PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

        // Arguments are never read; each call inverts the flag, so two calls in a row restore it.
        playerData.setBuildMode(!playerData.isBuildMode());
        player.sendMessage(playerData.isBuildMode() ? Language.BUILD_MODE_ON.toString() : Language.BUILD_MODE_OFF.toString());
    }
}
