/*
 * Opens the staff logs menu for the player who ran the command, building it from that player's
 * PlayerData, which is looked up by UUID.
 */
package me.activated.core.commands.impl.essential.staff;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.menus.stafflogs.StaffLogsMenu;

import org.bukkit.entity.Player;

public class StaffLogsCommand extends AquaCommand {
    @Override
    @CommandArgs(name = "stafflogs", permission = "aqua.command.stafflogs", async = true, aliases = {"sl", "staffl", "slogs"})
    public void execute(CommandArguments commandArgs) {
        Player player = commandArgs.getPlayer();
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // A new menu is built on every run from the caller's own data, and no arguments are read.
        new StaffLogsMenu(playerData).open(player);
    }
}
