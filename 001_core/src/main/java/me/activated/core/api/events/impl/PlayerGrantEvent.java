/*
 * Carries who gave a rank, whose player data received it and the grant itself, all fixed at
 * construction and read through the generated getters.
 */
package me.activated.core.api.events.impl;

import lombok.Getter;
import me.activated.core.api.events.AquaEvent;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.grant.Grant;

import org.bukkit.command.CommandSender;

/**
 * Fired when a rank has been given to a player.
 */
@Getter
public class PlayerGrantEvent extends AquaEvent {

    /**
     * Typed as CommandSender, so the giver may be the console as well as a player.
     */
    private final CommandSender executor;
    private final PlayerData targetData;
    private final Grant grant;

    public PlayerGrantEvent(CommandSender executor, PlayerData targetData, Grant grant) {
        this.executor = executor;
        this.targetData = targetData;
        this.grant = grant;
    }
}
