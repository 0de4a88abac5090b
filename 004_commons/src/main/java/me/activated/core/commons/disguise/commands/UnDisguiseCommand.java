/*
 * Removes a disguise, either from another player or from the sender. The other-player path runs
 * only when a name is given, the sender has the "other" permission and the name resolves to an
 * online player. Otherwise the command acts on the sender. Each path checks for disguise data
 * first, then calls the handler's unDisguise with true. If that throws, the disguise data is
 * cleared, the trace is printed, the sender is told and the failure is logged.
 */
package me.activated.core.commons.disguise.commands;

import me.activated.core.api.player.PlayerData;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.command.AquaCommand;
import me.activated.core.utilities.command.CommandArgs;
import me.activated.core.utilities.command.argument.CommandArguments;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class UnDisguiseCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "undisguise", permission = "aqua.command.undisguise", async = true)
    public void execute(CommandArguments command) {
        Player player = command.getPlayer();
        String[] args = command.getArgs();

        // Any failed condition falls through to the self path. For example, "/undisguise Steve"
        // sent by a player without the other permission undisguises the sender, not Steve.
        if (args.length != 0 && player.hasPermission("aqua.command.undisguise.other") && Bukkit.getPlayer(args[0]) != null) {
            Player target = Bukkit.getPlayer(args[0]);

            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(target.getUniqueId());

            // This null check covers an online target that has no loaded PlayerData.
            if(playerData == null) {
                sendPlayer(player, "&cWe couldn't find data of that player.");

                return;
            }

            if(playerData.getDisguiseData() == null) {
                sendPlayer(player, Language.UN_DISGUISE_NOT_DISGUISED_OTHER.toString().replace("<target>", target.getName()));

                return;
            }

            try {
                plugin.getDisguiseHandler().unDisguise(target, true);

                sendPlayer(player, Language.UN_DISGUISE_SUCCESS_OTHER_SENDER.toString().replace("<name>", target.getName()));
                sendPlayer(target, Language.UN_DISGUISE_SUCCESS_OTHER_TARGET.toString().replace("<sender>", player.getName()));
            } catch(Exception e) {
                // Clearing the disguise data after a failure means these checks and the check in
                // DisguiseCommand no longer see the player as disguised, even if unDisguise
                // stopped partway.
                playerData.setDisguiseData(null);

                e.printStackTrace();

                sendPlayer(player, "&cAn error occurred while trying to un-disguise " + args[0] + ". Please contact server administrators for this issue!");

                // The log names the target's stored player name as the one being undisguised and
                // the sender as the one who ran the command.
                Utilities.log("&cFailed to un-disguise &b" + playerData.getPlayerName() + " &cfrom &e" + player.getName() + "&c! (" + e.getMessage() + ")");

            }
        } else {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if(playerData.getDisguiseData() == null) {
                player.sendMessage(Language.UN_DISGUISE_NOT_DISGUISED.toString());

                return;
            }

            try {
                plugin.getDisguiseHandler().unDisguise(player, true);

                player.sendMessage(Language.UN_DISGUISE_SUCCESS.toString());
            } catch(Exception e) {
                // As on the other path, the sender's disguise data is dropped after a failure, so
                // they can run the disguise command again.
                playerData.setDisguiseData(null);

                e.printStackTrace();

                sendPlayer(player, "&cAn error occurred while trying to un-disguise you. Please contact server administrators for this issue!");

                Utilities.log("&cFailed to un-disguise &b" + playerData.getPlayerName() + " &cfrom &e" + player.getName() + "&c! (" + e.getMessage() + ")");
            }
        }
    }

}
