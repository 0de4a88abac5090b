/*
 * Skips the death screen. On each player death it fires a cancellable PreAutoRespawn event. Unless
 * a listener cancels it, the player is respawned at once and a Respawn event is fired with the
 * death and respawn points. The player is then teleported above the death spot and their profile
 * is switched to spectating.
 */
package me.activated.core.autorespawn;

import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;
import me.activated.core.player.State;
import me.activated.core.utils.HandlerRegister;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class AutoRespawnHandler implements Listener {

    public AutoRespawnHandler() {
        HandlerRegister.register(this);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDeath(PlayerDeathEvent e) {
        Location deathLoc = e.getEntity().getPlayer().getLocation();
        Player player = e.getEntity();
        PreAutoRespawn ppare = new PreAutoRespawn(player, deathLoc);
        Bukkit.getPluginManager().callEvent(ppare);
        if(ppare.isCancelled()) {
            return;
        }
        // Read before respawn, so it is still the death spot, then raised by ten: a death at y=64
        // gives y=74.
        Location respawnLoc = e.getEntity().getPlayer().getLocation().add(0, 10, 0);
        player.spigot().respawn();
        Bukkit.getPluginManager().callEvent(new Respawn(e.getEntity(), deathLoc, respawnLoc));
        player.teleport(respawnLoc);
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        profile.changeState(profile, player, State.SPECTATING);
    }
}
