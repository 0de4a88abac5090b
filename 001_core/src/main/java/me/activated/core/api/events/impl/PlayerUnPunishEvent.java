/*
 * Same shape as the punish event: player data, a punishment and a plain cancelled field with
 * Lombok accessors, made asynchronous by the AquaEvent constructor.
 */
package me.activated.core.api.events.impl;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.api.events.AquaEvent;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.punishment.Punishment;

@Getter
@Setter
public class PlayerUnPunishEvent extends AquaEvent {

    private final PlayerData data;
    private final Punishment punishment;
    private boolean cancelled;

    public PlayerUnPunishEvent(PlayerData data, Punishment punishment) {
        this.data = data;
        this.punishment = punishment;
    }
}
