package me.activated.core.api.events.impl;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.api.events.AquaEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Fired when a player sends a help request, before staff are told; cancelling it stops the request.
 */
@Getter
public class PlayerHelpopEvent extends AquaEvent implements Cancellable {

    private final Player player;
    private final String server;
    private final String reason;
    @Setter private boolean cancelled;

    public PlayerHelpopEvent(Player player, String server, String reason) {
        this.player = player;
        this.server = server;
        this.reason = reason;
    }
}
