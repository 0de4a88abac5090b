/*
 * Suppresses the server's join, kick and quit broadcasts. It also stops commands beginning with
 * double-slash calc, eval or solve, alerting staff and the sender. Any command using the
 * worldedit: namespace is refused as well. The constructor registers the listener itself.
 */
package me.activated.core.handlers;

import java.util.ArrayList;

import me.activated.core.files.MessagesFile;
import me.activated.core.utils.HandlerRegister;
import me.activated.core.utils.Staff;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class StreamHider implements Listener{

    public StreamHider() {
        HandlerRegister.register(this);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // A null message suppresses the broadcast entirely instead of sending an empty line.
        event.setJoinMessage(null);
    }

    @EventHandler
    public void onKick(PlayerKickEvent event) {
        event.setLeaveMessage(null);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        event.setQuitMessage(null);
    }

    @EventHandler
    public void onWorldEditCrash(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        String message = event.getMessage();
        // The message still has its leading slash, so "//calc 1+1" is checked as typed. Prefix
        // matching also catches longer names such as "//calculate". The three prefixes cannot
        // overlap, so at most one alert goes out per command.
        ArrayList<String> blocked_commands = new ArrayList<>();
        blocked_commands.add("calc");
        blocked_commands.add("eval");
        blocked_commands.add("solve");
        for (String command : blocked_commands) {
            if (message.toLowerCase().startsWith("//" + command)) {
                event.setCancelled(true);
                // The staff alert carries the full typed command through <command>, and the sender
                // gets a separate notice.
                Staff.sendMessage(MessagesFile.getInstance().getString("WORLD_EDIT_CRASH_ALERT").replace("<target>", player.getName()).replace("<command>", message));
                player.sendMessage(MessagesFile.getInstance().getString("WORLD_EDIT_CRASH_PLAYER_MESSAGE"));
            }
        }
        // Namespaced forms such as "/worldedit:calc" do not start with the prefixes above, so
        // every command under that namespace is refused.
        if (message.toLowerCase().startsWith("/worldedit:")) {
            event.setCancelled(true);
            player.sendMessage("§cYou can't use that command");
        }
    }

}
