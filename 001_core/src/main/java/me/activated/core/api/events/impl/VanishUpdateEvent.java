/*
 * Event carrying one player; its empty setAsync override, called from the AquaEvent constructor,
 * leaves this event synchronous.
 */
package me.activated.core.api.events.impl;

import lombok.Getter;
import me.activated.core.api.events.AquaEvent;

import org.bukkit.entity.Player;

@Getter
public class VanishUpdateEvent extends AquaEvent {

    public VanishUpdateEvent(Player player) {
        this.player = player;
    }

    private final Player player;

    @Override
    public void setAsync() {
    }
}
