/*
 * Bukkit event, which cannot be cancelled, carrying the player, where they died and where they
 * will be placed.
 */
package me.activated.core.autorespawn;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after the automatic respawn, before the player is moved to respawnLocation.
 */
public class Respawn extends Event {

    /**
     * Registration goes through the static getHandlerList, so getHandlers must return this same
     * static list.
     */
    private static final HandlerList handlers = new HandlerList();

    private Player player;
    private Location deathLocation;
    private Location respawnLocation;

    public Respawn(Player player, Location deathLocation, Location respawnLocation) {
        this.player = player;
        this.deathLocation = deathLocation;
        this.respawnLocation = respawnLocation;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
