/*
 * Moves the player straight up to stand on the highest block of their column, keeping x, z and
 * facing. It refuses when they are already at or above that block.
 */
package me.activated.core.commands.impl.essential.staff.teleport;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TopCommand extends AquaCommand {
    @Override
    @CommandArgs(name = "top", permission = "aqua.command.top")
    public void execute(final CommandArguments arguments) {
        final Player player = arguments.getPlayer();
        final Location location = player.getLocation();
        final int highestBlockYAt = location.getWorld().getHighestBlockYAt(location.getBlockX(), location.getBlockZ());
        // At or above the highest block there is nothing to climb, so a player at y 70 on a top
        // block at 70 stops here.
        if (location.getBlockY() >= highestBlockYAt) {
            player.sendMessage(Language.TOP_ALREADY_AT_TOP.toString());
            return;
        }
        // Placing the player one block above the highest block puts them standing on it.
        // Fractional x and z and the yaw and pitch carry over, so a player at y 40 under a top
        // block at 70 moves to y 71.
        player.teleport(new Location(location.getWorld(), location.getX(), highestBlockYAt + 1.0, location.getZ(), location.getYaw(), location.getPitch()));
        player.sendMessage(Language.TOP_TELEPORTED.toString());
    }
}
