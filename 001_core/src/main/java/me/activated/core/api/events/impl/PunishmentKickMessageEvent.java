/*
 * Event that bundles a Bukkit pre-login event with a punishment and player data. Lombok generates
 * getters and setters, so a listener can read or replace any field.
 */
package me.activated.core.api.events.impl;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.api.events.AquaEvent;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.punishment.Punishment;

import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

@Getter
@Setter
public class PunishmentKickMessageEvent extends AquaEvent {

    /**
     * Holds Bukkit's pre-login event, which is raised during login before the player joins.
     */
    private AsyncPlayerPreLoginEvent event;
    private Punishment punishment;
    private PlayerData playerData;

    public PunishmentKickMessageEvent(AsyncPlayerPreLoginEvent event, Punishment punishment, PlayerData playerData) {
        this.event = event;
        this.punishment = punishment;
        this.playerData = playerData;
    }
}
