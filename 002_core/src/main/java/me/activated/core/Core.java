/*
 * Plugin main class whose constructor stores the instance for static access; enabling it only
 * constructs a Register.
 */
package me.activated.core;

import me.activated.core.utils.Register;

import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {


    public static Core plugin;

    public static Core getPlugin() {
        return plugin;
    }

    public Core() {
        plugin = this;
    }

    @Override
    public void onEnable() {

        new Register();

    }
}
