/*
 * Base for managers that keeps the AquaCore plugin passed in, through a protected field and a
 * getter.
 */
package me.activated.core.commons;

import me.activated.core.plugin.AquaCore;

public class Handler {

    protected AquaCore plugin;

    public Handler(AquaCore plugin){
        this.plugin = plugin;
    }

    public AquaCore getPlugin() {
        return plugin;
    }
}
