/*
 * Toggles the command sender's stored hiding-staff flag, reports the new state to them, then has
 * vanish management refresh the players visible to them.
 */
package me.activated.core.commands.impl.essential.staff;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;

import org.bukkit.entity.Player;

public class HideStaffCommand extends AquaCommand {

    @CommandArgs(name = "hidestaff", permission = "aqua.command.hidestaff")
    @Override
    public void execute(CommandArguments command) {
        Player player = command.getPlayer();
        final PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

        playerData.setHidingStaff(!playerData.isHidingStaff());
        player.sendMessage(playerData.isHidingStaff() ? Language.HIDE_STAFF_ON.toString() : Language.HIDE_STAFF_OFF.toString());
        // Runs after the flag has flipped, so the refresh sees the new value rather than the old
        // one.
        plugin.getVanishManagement().refreshPlayersFor(player);
    }
}
