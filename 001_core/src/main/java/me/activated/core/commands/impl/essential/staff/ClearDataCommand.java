/*
 * Defines the cleardata command, which only senders holding its permission node may run, and whose
 * handler passes its work to an asynchronous task.
 */
package me.activated.core.commands.impl.essential.staff;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.utilities.general.Tasks;

public class ClearDataCommand extends AquaCommand {
    /**
     * Static and public, so one value is shared by every instance and any class may read or change
     * it.
     */
    public static int stage = 0;
    public static boolean halted = false;

    @Override

    @CommandArgs(name = "cleardata", permission = "aqua.command.cleardata")
    public void execute(CommandArguments arguments) {
        Tasks.runAsync(plugin, () -> {
                }
        );
    }
}
