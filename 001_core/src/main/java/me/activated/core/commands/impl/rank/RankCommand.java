/*
 * Handles /rank from players or the console on an async task. A player with no arguments gets the
 * rank list menu. Otherwise exactly three arguments are required, with addperm or removeperm as
 * the second. The rank is changed, saved and then announced with a RankUpdatePacket.
 */
package me.activated.core.commands.impl.rank;

import java.util.ArrayList;

import me.activated.core.api.rank.RankData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.database.redis.packet.implement.rank.RankUpdatePacket;
import me.activated.core.enums.Language;
import me.activated.core.menus.rank.RankListMenu;
import me.activated.core.values.RankPermission;

import org.bukkit.command.CommandSender;

/**
 * /rank opens the list of the ranks; /rank <rank> addperm|removeperm <permission> gives the rank the
 * permission on every server or takes it away (Vault's group calls run these from the console).
 */
public class RankCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "rank", permission = "aqua.command.rank", inGameOnly = false, async = true)
    public void execute(CommandArguments command) {
        CommandSender sender = command.getSender();
        String[] args = command.getArgs();

        // From the console, no arguments falls through to the usage message, since 0 is not 3.
        if (args.length == 0 && command.getPlayer() != null) {
            new RankListMenu().open(command.getPlayer());
            return;
        }
        if (args.length != 3 || !(args[1].equalsIgnoreCase("addperm") || args[1].equalsIgnoreCase("removeperm"))) {
            sender.sendMessage("Usage: /rank <rank> <addperm|removeperm> <permission>");
            return;
        }

        RankData rankData = plugin.getRankManagement().getRank(args[0]);
        if (rankData == null) {
            sender.sendMessage(Language.RANK_NOT_EXISTS.toString());
            return;
        }

        // Any entry with the same text, ignoring case, goes first. addperm therefore replaces a
        // server-limited entry with a global one and never duplicates it, and removeperm of an
        // absent permission still saves and reports success.
        rankData.getPermissions().removeIf(permission -> permission.getPermission().equalsIgnoreCase(args[2]));
        if (args[1].equalsIgnoreCase("addperm")) {
            rankData.getPermissions().add(new RankPermission(args[2], new ArrayList<>(), true));
        }
        // Saved before the packet is sent.
        rankData.save();
        new RankUpdatePacket(rankData).send();
        sender.sendMessage(Language.RANK_CHANGES_APPLIED.toString());
    }
}
