/*
 * Handles the staff chat command: with arguments, it joins them and sends them as one staff chat
 * message; with none, it flips the player's staff chat mode and reports the new state.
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

public class StaffChatCommand extends AquaCommand {
   @Override
   @CommandArgs(
      name = "staffchat",
      permission = "aqua.staffchat",
      aliases = {"sc"}
   )
   public void execute(CommandArguments arguments) {
      // The lookup, the toggle and the messaging all run inside a task handed to Tasks.runAsync.
      Tasks.runAsync(this.plugin, () -> {
         Player player = arguments.getPlayer();
         PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
         String[] args = arguments.getArgs();
         if (args.length != 0) {
            // Words are joined from index 0, so "/sc hello all" sends "hello all".
            this.plugin.getPlayerManagement().sendStaffChatMessage(playerData, StringUtils.buildMessage(args, 0));
         } else {
            playerData.setStaffChat(!playerData.isStaffChat());
            // Reads the flag after the flip, so the message reports the new state.
            player.sendMessage(playerData.isStaffChat() ? Language.STAFF_CHAT_ENABLED.toString() : Language.STAFF_CHAT_DISABLED.toString());
         }
      });
   }
}
