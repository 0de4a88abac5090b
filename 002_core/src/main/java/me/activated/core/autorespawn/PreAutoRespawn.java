/*
 * Bukkit event carrying the dying player and where they died, raised before an automatic respawn.
 * A listener can call setCancelled to stop that respawn.
 */
package me.activated.core.autorespawn;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired on a death before the automatic respawn. Cancelling it leaves the player dead.
 */
public class PreAutoRespawn extends Event implements Cancellable {

    /**
     * Bukkit looks up listeners through the static getHandlerList, so one static list is returned
     * from both methods.
     */
    private static final HandlerList handlers = new HandlerList();

    private Player player;
    private Location deathLocation;
    /**
     * False by default, so the respawn goes ahead unless a listener sets it.
     */
    private boolean cancelled;

    public PreAutoRespawn(Player player, Location deathLocation) {
        this.player = player;
        this.deathLocation = deathLocation;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
