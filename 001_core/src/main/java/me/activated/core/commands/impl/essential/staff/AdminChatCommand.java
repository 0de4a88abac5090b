/*
 * Runs the adminchat command (alias ac) inside a task passed to Tasks.runAsync. With arguments, it
 * joins them into one message and hands it to player management as an admin-chat message from the
 * sender. With no arguments, it toggles the sender's admin-chat flag and tells them the new state.
 */
package me.activated.core.commands.impl.essential.staff;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.entity.Player;

public class AdminChatCommand extends AquaCommand {
    @Override
    @CommandArgs(
            name = "adminchat",
            permission = "aqua.adminchat",
            aliases = "ac"
    )
    public void execute(CommandArguments arguments) {
        Tasks.runAsync(plugin, () -> {
            final Player player = arguments.getPlayer();
            final PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            final String[] args = arguments.getArgs();

            // Any argument skips the toggle, so the sender's admin-chat mode stays as it was;
            // arguments from index 0 onward form the message.
            if (args.length != 0) {
                this.plugin.getPlayerManagement().sendAdminChatMessage(playerData, StringUtils.buildMessage(args, 0));
                return;
            }

            // The flag is read again after it is set, so the reply always names the new state.
            playerData.setAdminChat(!playerData.isAdminChat());
            player.sendMessage(playerData.isAdminChat() ? Language.ADMIN_CHAT_ENABLED.toString() : Language.ADMIN_CHAT_DISABLED.toString());
        });
    }
}
