/*
 * Root Bukkit event type that the API's events extend.
 */
package me.activated.core.api.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.IllegalPluginAccessException;

public class AquaEvent extends Event {

    /**
     * This always throws, so Bukkit cannot dispatch this event.
     */
    public HandlerList getHandlers() {
        throw new IllegalPluginAccessException("API is not registered");
    }

}
