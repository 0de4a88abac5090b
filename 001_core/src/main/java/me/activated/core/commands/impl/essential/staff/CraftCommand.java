/*
 * Opens a crafting window at the location of the player running the command.
 */
package me.activated.core.commands.impl.essential.staff;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;

import org.bukkit.entity.Player;

public class CraftCommand extends AquaCommand {

    private static int[] flags;

    static {
        initFlags();
    }

    @Override
    @CommandArgs(name = "craft", permission = "aqua.command.craft", async = true)
    public void execute(CommandArguments commandArgs) {
        Player player = commandArgs.getPlayer();
        // flags[0] is 1, so force is true and the window opens even without a crafting table block
        // at that spot.
        player.openWorkbench(player.getLocation(), flags[0] != 0);
    }

    private static void initFlags() {
        flags = new int[1];
        flags[0] = " ".length();
    }
}
