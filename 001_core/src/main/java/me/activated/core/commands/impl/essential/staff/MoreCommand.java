/*
 * Sets the stack in the caller's hand to 64 items and tells them so, or reports that they hold
 * nothing. The work runs through Tasks.run with the plugin, and its one count is read from the
 * constants array filled at class load.
 */
package me.activated.core.commands.impl.essential.staff;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.AMaterial;
import me.activated.core.enums.Language;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MoreCommand extends AquaCommand {
    private static int[] constants;
    @Override
    @CommandArgs(name = "more", permission = "aqua.command.more")
    public void execute(CommandArguments command) {
        // The player lookup, the check and the change all happen inside the task passed to
        // Tasks.run.
        Tasks.run(this.plugin, () -> {
            Player player = command.getPlayer();
            ItemStack item = player.getItemInHand();

            // A null stack or air counts as an empty hand, and nothing is changed.
            if (item == null || item.getType() == AMaterial.AIR.parseMaterial()) {
                player.sendMessage(Language.MORE_ITEM_NULL.toString());
                return;
            }

            // constants[0] is (141 ^ 225) ^ 44, which is 108 ^ 44 = 64; the amount is set rather
            // than added, so a stack of 10 becomes 64.
            item.setAmount(constants[0]);
            // updateInventory resends the inventory to the client so the new count shows.
            player.updateInventory();
            player.sendMessage(Language.MORE_SUCCESS.toString());
        });
    }

    static {
        initConstants();
    }

    private static void initConstants() {
        constants = new int[1];
        constants[0] = (141 ^ 225) ^ 44;
    }
}
