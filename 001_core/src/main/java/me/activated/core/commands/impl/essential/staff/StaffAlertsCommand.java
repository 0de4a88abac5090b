/*
 * Opens the staff alerts settings menu for the issuing player, built from their PlayerData looked
 * up by UUID. The annotation marks the command async, and when no PlayerData is found the command
 * ends without sending any message.
 */
package me.activated.core.commands.impl.essential.staff;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.menus.settings.StaffAlertsMenu;

import org.bukkit.entity.Player;

public class StaffAlertsCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "staffalerts", permission = "aqua.command.staffalerts", aliases = {"tsm", "togglestaffmessages"}, async = true)
    public void execute(CommandArguments arguments) {
        Player player = arguments.getPlayer();
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        if (playerData == null) return;
        new StaffAlertsMenu(playerData).open(player);
    }

}
