/*
 * Admin command for arena setup that needs Permission.OP_PERMISSION and a player sender. Its first
 * argument picks one action: store the current location as the spawn or kit editor spawn through
 * Manager, or save the sender's inventory and armor as the default kit via Kits. It can also call
 * Manager.getHead for the sender or flip the world-editing flag on the sender's profile. Each
 * action replies with a text from MessagesFile, and no arguments prints the usage list.
 */
package me.activated.core.commands;

import me.activated.core.Core;
import me.activated.core.files.MessagesFile;
import me.activated.core.managers.Manager;
import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;
import me.activated.core.utils.C;
import me.activated.core.utils.CommandCreator;
import me.activated.core.utils.Kits;
import me.activated.core.utils.Permission;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BuildUHCCommand extends CommandCreator {

    public BuildUHCCommand(Core plugin) {
        super(plugin);
        forPlayerUseOnly = true;
        command = "builduhc";
        permission = Permission.OP_PERMISSION;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // The cast assumes a player sender, as forPlayerUseOnly declares.
        Player player = (Player) sender;
        if(args.length == 0) {
            sendUsage(player);
            return;
        }
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        // Block coordinates are floored whole numbers, so x=12.7 shows as 12 and x=-0.5 as -1 in
        // the <x>, <y>, <z> placeholders.
        int x = player.getLocation().getBlockX();
        int y = player.getLocation().getBlockY();
        int z = player.getLocation().getBlockZ();
        // The checks are separate ifs, but the words differ, so at most one matches; an unknown
        // word gets no reply.
        if(args[0].equalsIgnoreCase("setspawn")) {
            Manager.getInstance().setSpawnLocation(player.getLocation());
           String message = MessagesFile.getInstance().getString("SPAWN_SET_MESSAGE").replace("<x>", String.valueOf(x)).replace("<y>", String.valueOf(y)).replace("<z>", String.valueOf(z));
           player.sendMessage(message);
        }
        if(args[0].equalsIgnoreCase("setdefaultkit")) {
            // Whatever the sender carries right now, empty slots included, becomes the default
            // kit.
            Kits.setDefaultKit(player, player.getInventory().getContents(), player.getInventory().getArmorContents());
            player.sendMessage(MessagesFile.getInstance().getString("DEFAULT_KIT_SET_MESSAGE"));
        }
        if(args[0].equalsIgnoreCase("gethead")) {
            Manager.getInstance().getHead(player);
            player.sendMessage(MessagesFile.getInstance().getString("GOLDEN_HEAD_RECEIVE_MESSAGE"));
        }
        if(args[0].equalsIgnoreCase("setkiteditorspawn")) {
            Manager.getInstance().setKitEditorLocation(player.getLocation());
            String message = MessagesFile.getInstance().getString("KIT_EDITOR_SPAWN_SET_MESSAGE").replace("<x>", String.valueOf(x)).replace("<y>", String.valueOf(y)).replace("<z>", String.valueOf(z));
            player.sendMessage(message);
        }
        if(args[0].equalsIgnoreCase("togglebuild")) {
            // Flips the flag and reports the new state; only the sender's own profile is touched.
            if(profile.isWorldEditing()) {
                profile.setWorldEditing(false);
                player.sendMessage(MessagesFile.getInstance().getString("BUILD_DISABLED"));
            }else{
                profile.setWorldEditing(true);
                player.sendMessage(MessagesFile.getInstance().getString("BUILD_ENABLED"));
            }
        }
    }

    /**
     * Lists the five subcommands between two divider lines.
     */
    public void sendUsage(Player player) {
        player.sendMessage(C.translate("&7&l&m--------------------------"));
        player.sendMessage(C.translate("&d/builduhc setspawn &7- &fset spawn"));
        player.sendMessage(C.translate("&d/builduhc setkiteditorspawn &7- &fset kit editor spawn"));
        player.sendMessage(C.translate("&d/builduhc setdefaultkit &7- &fset default kit"));
        player.sendMessage(C.translate("&d/builduhc gethead &7- &fget goldenhead item"));
        player.sendMessage(C.translate("&d/builduhc togglebuild &7- &ftoggle you build"));
        player.sendMessage(C.translate("&7&l&m--------------------------"));
    }
}
