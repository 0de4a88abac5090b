/*
 * Registers a listener with Bukkit's plugin manager under the Core plugin instance.
 */
package me.activated.core.utils;

import me.activated.core.Core;

import org.bukkit.event.Listener;

public class HandlerRegister {

    public static void register(Listener listener) {
        Core.getPlugin().getServer().getPluginManager().registerEvents(listener, Core.getPlugin());
    }
}
