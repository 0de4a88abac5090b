/*
 * Keeps the plugin instance given at construction for subclasses, with getPlugin exposing it to
 * callers.
 */
package me.activated.core.managers;

import me.activated.core.plugin.AquaCore;

public class Handler {

    protected AquaCore plugin;

    public AquaCore getPlugin() {
        return plugin;
    }

    public Handler(AquaCore plugin) {
        this.plugin = plugin;
    }

}
