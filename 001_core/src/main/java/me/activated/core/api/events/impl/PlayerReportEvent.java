package me.activated.core.api.events.impl;

import lombok.Getter;
import me.activated.core.api.events.AquaEvent;
import me.activated.core.api.player.GlobalPlayer;

import org.bukkit.entity.Player;

/**
 * Fired when a player reports another player of the network (the hacker) for a reason.
 */
@Getter
public class PlayerReportEvent extends AquaEvent {

    private final Player player;
    private final GlobalPlayer hacker;
    private final String reason;

    public PlayerReportEvent(Player player, GlobalPlayer hacker, String reason) {
        this.player = player;
        this.hacker = hacker;
        this.reason = reason;
    }
}
