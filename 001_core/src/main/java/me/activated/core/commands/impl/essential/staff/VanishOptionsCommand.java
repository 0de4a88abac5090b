/*
 * Opens a new VanishOptionsMenu for the player running /vanishoptions, a command registered with
 * async = true and the aqua.command.vanishoptions permission.
 */
package me.activated.core.commands.impl.essential.staff;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.menus.vanish.VanishOptionsMenu;

import org.bukkit.entity.Player;

public class VanishOptionsCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "vanishoptions", permission = "aqua.command.vanishoptions", async = true)
    public void execute(CommandArguments command) {
        Player player = command.getPlayer();
        new VanishOptionsMenu().open(player);
    }
}
