package me.activated.core.api.events.impl;

import lombok.Getter;
import me.activated.core.api.events.AquaEvent;

import org.bukkit.entity.Player;

/**
 * Fired when a player is seen to have become a server operator (op true) or to no longer be one.
 */
@Getter
public class PlayerOpChangeEvent extends AquaEvent {

    private final Player player;
    private final boolean op;

    public PlayerOpChangeEvent(Player player, boolean op) {
        this.player = player;
        this.op = op;
    }

    /**
     * The empty override keeps this event synchronous: the players task fires it on the main thread.
     */
    @Override
    public void setAsync() {
    }
}
