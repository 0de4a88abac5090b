/*
 * Admin command that needs Permission.OP_PERMISSION and a player sender. It finds an online player
 * by name, passes them with their profile to Manager.resetPlayer, and then reports success or a
 * not-found message.
 */
package me.activated.core.commands;

import me.activated.core.Core;
import me.activated.core.managers.Manager;
import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;
import me.activated.core.utils.C;
import me.activated.core.utils.CommandCreator;
import me.activated.core.utils.Permission;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RespawnCommand extends CommandCreator {

    public RespawnCommand(Core plugin) {
        super(plugin);
        this.command = "respawn";
        this.permission = Permission.OP_PERMISSION;
        forPlayerUseOnly = true;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if(args.length == 0) {
            player.sendMessage(C.translate("&dPlease use &f/respawn <target>"));
            return;
        }
        // Only exactly one argument is handled; two or more get no reply.
        if(args.length == 1) {
            // Bukkit returns null when no online player matches the given name.
            Player target = Bukkit.getPlayer(args[0]);
            if(target != null) {
                PlayerProfile targetp = ProfileManager.getInstance().getByPlayer(target);
                // Profile and player are passed together; the reply uses the target's actual name
                // rather than what was typed.
                Manager.resetPlayer(targetp, target);
                player.sendMessage(C.translate("&dYou have &asuccessfully &drespawn player by name &f'" + target.getName()+"'"));
            }else{
                player.sendMessage(C.translate("&cWe couldn't find the player by name &f'" + args[0] + "'"));
            }
        }
    }
}
