/*
 * Reports which players are disguised. With no argument, it gathers every loaded PlayerData whose
 * player is online and has disguise data. It then prints the configured "disguise-info.list"
 * lines, expanding each line that contains {list} into one "disguise-info.format" line per
 * disguised player. With a name, it checks that one online player and sends either the none
 * message or the found message. Both paths fill <name> with the real name, <disguised> with the
 * disguise name and <rank> with the rank's display name, or "None" when the rank is not found.
 */
package me.activated.core.commons.disguise.commands;

import java.util.List;
import java.util.stream.Collectors;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;
import me.activated.core.commons.disguise.player.DisguiseData;
import me.activated.core.enums.Language;
import me.activated.core.utilities.command.AquaCommand;
import me.activated.core.utilities.command.CommandArgs;
import me.activated.core.utilities.command.argument.CommandArguments;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DisguiseInfoCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "disguiseinfo", permission = "aqua.command.disguiseinfo", async = true)
    public void execute(CommandArguments command) {
        CommandSender sender = command.getSender();
        String[] args = command.getArgs();

        if (args.length == 0) {
            List<PlayerData> disguisedData = plugin.getPlayerManagement().getPlayerData().values().stream()
                    .filter(playerData -> {
                        // Bukkit.getPlayer by UUID returns null for players who are not online, so
                        // stored data for offline players is left out.
                        Player playerFound = Bukkit.getPlayer(playerData.getUniqueId());

                        return playerFound != null && playerData.getDisguiseData() != null;
                    })
                    .collect(Collectors.toList());

            // With nobody disguised, only the not-found message is sent, and none of the list
            // lines are shown.
            if (disguisedData.size() == 0) {
                sendSender(sender, plugin.getSettings().getString("disguise-info.not-found"));

                return;
            }

            plugin.getSettings().getStringList("disguise-info.list").forEach(line -> {
                // The lowercase check means "{LIST}" or "{List}" also triggers expansion. A line
                // that triggers is never sent itself, so any other text on it is dropped.
                if (!line.toLowerCase().contains("{list}"))
                    sendSender(sender, line);
                else {
                    // The format is read for each placeholder line, so a list with two {list}
                    // lines prints every entry twice.
                    String format = plugin.getSettings().getString("disguise-info.format");

                    disguisedData.forEach(playerData -> {
                        DisguiseData disguiseData = playerData.getDisguiseData();

                        // The stored rank is looked up by name; if no rank matches, the line shows
                        // "None" instead of failing.
                        RankData rankData = plugin.getRankManagement().getRank(disguiseData.getRank());

                        sendSender(sender, format.replace("<name>", playerData.getRealName())
                                .replace("<disguised>", disguiseData.getName())
                                .replace("<rank>", rankData != null ? rankData.getDisplayName() : "None"));
                    });
                }
            });
        } else {
            // Bukkit resolves this name against online players only, so an offline name gets the
            // not-online message.
            Player target = Bukkit.getPlayer(args[0]);

            if(target == null) {
                sendSender(sender, Language.NOT_ONLINE.toString());
                return;
            }

            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(target.getUniqueId());

            DisguiseData disguiseData = playerData.getDisguiseData();

            if(disguiseData == null) {
                sendSender(sender, Language.DISGUISE_INFO_NONE.toString().replace("<name>", target.getName()));

                return;
            }

            RankData rankData = plugin.getRankManagement().getRank(disguiseData.getRank());

            sendSender(sender, Language.DISGUISE_INFO_FOUND.toString().replace("<name>", playerData.getRealName())
                    .replace("<disguised>", disguiseData.getName())
                    .replace("<rank>", rankData != null ? rankData.getDisplayName() : "None"));
        }
    }

}
