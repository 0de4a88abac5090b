/*
 * Flips the calling player's god mode flag in their stored player data and reports the new state
 * to them.
 */
package me.activated.core.commands.impl.essential;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;

import org.bukkit.entity.Player;

public class GodCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "god", permission = "aqua.command.god")
    public void execute(CommandArguments arguments) {
        Player player = arguments.getPlayer();
        PlayerData data = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // Toggling means two runs in a row restore the starting state.
        data.setGodMode(!data.isGodMode());
        // The flag is read after the toggle, so the message reports the new value.
        player.sendMessage(data.isGodMode() ? Language.GOD_MODE_ENABLED.toString() : Language.GOD_MODE_DISABLED.toString());
    }
}
