/*
 * Prints a leaderboard header, the top ten killers from LeaderBoards and a closing divider. It
 * sets no permission or player-only flag and never casts the sender, so it accepts any
 * CommandSender.
 */
package me.activated.core.commands;

import me.activated.core.Core;
import me.activated.core.utils.C;
import me.activated.core.utils.CommandCreator;
import me.activated.core.utils.leaderboards.LeaderBoards;

import org.bukkit.command.CommandSender;

public class LeaderboardCommand extends CommandCreator {

    public LeaderboardCommand(Core plugin) {
        super(plugin);
        this.command = "leaderboards";
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        sender.sendMessage(C.translate("&7&l&m------------------------"));
        sender.sendMessage(C.translate("&d&lSkyward BuildUHC &f&lLeaderboards"));
        LeaderBoards.getBestKillers(10, sender);
        sender.sendMessage(C.translate("&7&l&m------------------------"));
    }
}
