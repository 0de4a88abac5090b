/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Permissions a plug-in sets on one player, each granted (true) or denied (false).
 */
public class PermissionAttachment {

    private final Plugin plugin;
    private final Player player;
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();

    public PermissionAttachment(Plugin plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setPermission(String name, boolean value) {
        permissions.put(name.toLowerCase(), value);
    }

    public void unsetPermission(String name) {
        permissions.remove(name.toLowerCase());
    }

    /**
     * The permissions set here, by lower-case name.
     */
    public Map<String, Boolean> getPermissions() {
        return new LinkedHashMap<>(permissions);
    }

    public boolean remove() {
        player.removeAttachment(this);
        return true;
    }
}
