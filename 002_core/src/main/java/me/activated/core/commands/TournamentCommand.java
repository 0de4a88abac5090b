/*
 * Command for the tournament run by TournamentAPI's shared instance. Anyone may join or leave,
 * while stop, remove-cooldown and every two-argument form need Permission.OP_PERMISSION, checked
 * before any action runs. Join passes a chain of guards (already in, not started, not joinable,
 * full) and calls joinTournament only if all of them pass. Replies are MessagesFile texts, except
 * the hard-coded cooldown and permission messages.
 */
package me.activated.core.commands;

import me.activated.core.Core;
import me.activated.core.files.MessagesFile;
import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;
import me.activated.core.tournament.TournamentAPI;
import me.activated.core.utils.C;
import me.activated.core.utils.CommandCreator;
import me.activated.core.utils.Permission;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TournamentCommand extends CommandCreator {

    public TournamentCommand(Core plugin) {
        super(plugin);
        forPlayerUseOnly = true;
        command = "tournament";
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // Fetched on every call, even the usage path, because join and leave both read the
        // tournament flag on it.
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        if(args.length == 0) {
            sendUsage(player);
            return;
        }
        // Any form with two or more arguments is admin-only, so non-ops are refused before
        // setspawn is looked at.
        if(args.length > 1) {
            if (!player.hasPermission(Permission.OP_PERMISSION)) {
                player.sendMessage(C.translate("&cNo permission."));
                return;
            }
        }
        if(args.length == 1) {
            // An op typing only setspawn passes this check, but no one-argument branch handles it,
            // so nothing is sent.
            if((args[0].equalsIgnoreCase("start") || args[0].equalsIgnoreCase("stop") || args[0].equalsIgnoreCase("setspawn") || args[0].equalsIgnoreCase("remove-cooldown")) && !player.hasPermission(Permission.OP_PERMISSION)) {
                player.sendMessage(C.translate("&cNo permission."));
                return;
            }
            if(args[0].equalsIgnoreCase("join")) {
                if(profile.isinTournament()) {
                    player.sendMessage(MessagesFile.getInstance().getString("TOURNAMENT.ALREADY_IN_TOURNAMENT"));
                    return;
                }
                if(!TournamentAPI.getInstance().isStarted()) {
                    player.sendMessage(MessagesFile.getInstance().getString("TOURNAMENT.NOT_STARTED"));
                    return;
                }
                if(!TournamentAPI.getInstance().isJoinable()) {
                    player.sendMessage(MessagesFile.getInstance().getString("TOURNAMENT.NOT_JOINABLE"));
                    return;
                }
                // With a max of 8 and 8 event players the join is refused as full; at 7 the player
                // is let in.
                if(TournamentAPI.getInstance().getEventPlayers().size() < TournamentAPI.getInstance().getMaxPlayers()) {
                    TournamentAPI.getInstance().joinTournament(profile, player);
                }else{
                    player.sendMessage(MessagesFile.getInstance().getString("TOURNAMENT.FULL"));
                }
            }
            if(args[0].equalsIgnoreCase("leave")) {
                // Leaving needs the profile flagged as in a tournament; otherwise only a message
                // is sent.
                if(!profile.isinTournament()) {
                    player.sendMessage(MessagesFile.getInstance().getString("TOURNAMENT.NOT_IN_TOURNAMENT"));
                    return;
                }
                TournamentAPI.getInstance().leaveTournament(profile, player);
            }
            if(args[0].equalsIgnoreCase("stop")) {
                if(!TournamentAPI.getInstance().isStarted()) {
                    player.sendMessage(MessagesFile.getInstance().getString("TOURNAMENT.NOT_STARTED"));
                    return;
                }
                // The stop message goes out before stopTournament runs; a tournament that was not
                // started only gets the NOT_STARTED reply.
                player.sendMessage(MessagesFile.getInstance().getString("TOURNAMENT.STOP_MESSAGE"));
                TournamentAPI.getInstance().stopTournament();
            }
            if(args[0].equalsIgnoreCase("remove-cooldown")) {
                // Setting the cooldown to 0 clears it; the usage text calls this the host
                // cooldown.
                TournamentAPI.getInstance().setCooldown(0);
                player.sendMessage(C.translate("&dCooldown has been &fremoved."));
            }
        }
        // Three or more arguments pass the op check above but match no branch, so they do nothing.
        if(args.length == 2) {
            if(args[0].equalsIgnoreCase("setspawn")) {
                // Each location option replies first and then stores the sender's current
                // location; a second word other than lobby, p1 or p2 gets no reply.
                if(args[1].equalsIgnoreCase("lobby")) {
                    player.sendMessage(MessagesFile.getInstance().getString("TOURNAMENT.LOBBY_SET"));
                    TournamentAPI.getInstance().setLobbyLocation(player.getLocation());
                    return;
                }
                if(args[1].equalsIgnoreCase("p1")) {
                    player.sendMessage(MessagesFile.getInstance().getString("TOURNAMENT.PLAYER_1_SPAWN_SET"));
                    TournamentAPI.getInstance().setFirstPlayerLocation(player.getLocation());
                    return;
                }
                if(args[1].equalsIgnoreCase("p2")) {
                    player.sendMessage(MessagesFile.getInstance().getString("TOURNAMENT.PLAYER_2_SPAWN_SET"));
                    TournamentAPI.getInstance().setSecondPlayerLocation(player.getLocation());
                    return;
                }
            }else{
                // Any two-argument form whose first word is not setspawn prints the usage list.
                sendUsage(player);
            }
        }
    }

    public void sendUsage(Player player) {
        player.sendMessage(C.translate("&7&l&m-------------------------"));
        player.sendMessage(C.translate("&d&lTournament Commands"));
        player.sendMessage(C.translate("● &f/tournament join &7- &djoin tournament"));
        player.sendMessage(C.translate("● &f/tournament leave &7- &dleave tournament"));
        // Admin lines are shown only to senders holding Permission.OP_PERMISSION.
        if(player.hasPermission(Permission.OP_PERMISSION)) {
            player.sendMessage(C.translate("&d&lTournament Admin Commands"));
            player.sendMessage(C.translate("&d&l● &f/tournament stop &7- &dstop tournament"));
            player.sendMessage(C.translate("&d&l● &f/tournament setspawn lobby &7- &dset lobby"));
            player.sendMessage(C.translate("&d&l● &f/tournament setspawn p1 &7- &dset first player spawn"));
            player.sendMessage(C.translate("&d&l● &f/tournament setspawn p2 &7- &dset second player spawn"));
            player.sendMessage(C.translate("&d&l● &f/tournament remove-cooldown &7- &dremove host cooldown"));
        }
        player.sendMessage(C.translate("&7&l&m-------------------------"));
    }
}
