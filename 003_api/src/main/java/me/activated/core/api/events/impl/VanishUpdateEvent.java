/*
 * Subclass of the API's root event with a player accessor that, like the inherited handler lookup,
 * always throws.
 */
package me.activated.core.api.events.impl;

import me.activated.core.api.events.AquaEvent;

import org.bukkit.entity.Player;
import org.bukkit.plugin.IllegalPluginAccessException;

public class VanishUpdateEvent extends AquaEvent {

    public Player getPlayer() {
        throw new IllegalPluginAccessException("API is not registered");
    }

}
