/*
 * Immutable event that carries a punishment, a message and the UUID it was executed on, with
 * Lombok generating a getter for each final field set in the constructor.
 */
package me.activated.core.api.events.impl;

import java.util.UUID;

import lombok.Getter;
import me.activated.core.api.events.AquaEvent;
import me.activated.core.api.punishment.Punishment;

@Getter
public class PunishmentExecuteEvent extends AquaEvent {

    private final Punishment punishment;
    private final String message;
    /**
     * Kept separately from the punishment object, identifying who it was executed on.
     */
    private final UUID executedOnUUID;

    public PunishmentExecuteEvent(Punishment punishment, String message, UUID executedOnUUID) {
        this.punishment = punishment;
        this.message = message;
        this.executedOnUUID = executedOnUUID;
    }
}
