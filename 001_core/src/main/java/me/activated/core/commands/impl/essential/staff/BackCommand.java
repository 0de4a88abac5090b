/*
 * Teleports the player to the back location stored in their PlayerData, tells them, and then
 * clears it, so each stored location can be used only once.
 */
package me.activated.core.commands.impl.essential.staff;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;

import org.bukkit.entity.Player;

public class BackCommand extends AquaCommand {

	@Override
	@CommandArgs(
			name = "back",
			permission = "aqua.command.back",
			aliases = {"lastlocation", "backlocation"}
	)
	public void execute(CommandArguments arguments) {
		Player player = arguments.getPlayer();
		PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

		// A missing PlayerData is treated like a missing location and gets the same can't-find
		// message.
		if(playerData == null || playerData.getBackLocation() == null) {
			player.sendMessage(Language.BACK_CANT_FIND.toString());
			return;
		}

		player.teleport(playerData.getBackLocation());
		"".length();
		player.sendMessage(Language.BACK_TELEPORTED.toString());
		// Cleared after the teleport, so a repeat use hits the can't-find branch until a new
		// location is stored.
		playerData.setBackLocation(null);
	}
}
