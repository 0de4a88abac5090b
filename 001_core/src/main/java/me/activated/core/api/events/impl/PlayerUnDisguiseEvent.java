package me.activated.core.api.events.impl;

import lombok.Getter;
import me.activated.core.api.events.AquaEvent;

import org.bukkit.entity.Player;

/**
 * Called when a player's disguise is taken off. The player is null when only the name and skin
 * were put back without showing the player again.
 */
@Getter
public class PlayerUnDisguiseEvent extends AquaEvent {

    private final Player player;
    private final String disguisedName;
    private final String realName;
    private final String rank;

    public PlayerUnDisguiseEvent(Player player, String disguisedName, String realName, String rank) {
        this.player = player;
        this.disguisedName = disguisedName;
        this.realName = realName;
        this.rank = rank;
    }
}
