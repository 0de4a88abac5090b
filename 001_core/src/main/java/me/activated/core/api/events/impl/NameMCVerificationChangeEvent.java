package me.activated.core.api.events.impl;

import lombok.Getter;
import me.activated.core.api.events.AquaEvent;
import me.activated.core.api.player.PlayerData;

/**
 * Fired when a player's NameMC like is first seen (verified) or is seen gone (not verified).
 */
@Getter
public class NameMCVerificationChangeEvent extends AquaEvent {

    private final PlayerData playerData;
    private final boolean verified;

    public NameMCVerificationChangeEvent(PlayerData playerData, boolean verified) {
        this.playerData = playerData;
        this.verified = verified;
    }

    /**
     * The empty override keeps this event synchronous: the players task fires it on the main thread.
     */
    @Override
    public void setAsync() {
    }
}
