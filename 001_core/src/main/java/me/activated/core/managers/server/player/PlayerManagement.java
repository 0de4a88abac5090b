/*
 * Keeps a registry of GlobalPlayer objects keyed by lower-cased name, filled on demand by
 * getOrCreateGlobalPlayer and pruned by removeInActivePlayers. Most lookups read a fresh HashMap
 * copy, while getOrCreateGlobalPlayer and getRealGlobalPlayer read the live map.
 */
package me.activated.core.managers.server.player;

import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;

import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.managers.Handler;
import me.activated.core.plugin.AquaCore;

public class PlayerManagement extends Handler {

    private final HashMap<String, GlobalPlayer> globalPlayers;

    public PlayerManagement(AquaCore plugin) {
        super(plugin);
        this.globalPlayers = new HashMap<>();
    }

    /**
     * Shallow copy: the map is new but the GlobalPlayer objects are shared.
     */
    protected HashMap<String, GlobalPlayer> copyOfGlobalPlayers() {
        return new HashMap<>(globalPlayers);
    }

    public Collection<GlobalPlayer> getGlobalPlayers() {
        return copyOfGlobalPlayers().values();
    }

    public GlobalPlayer getGlobalPlayer(String name) {
        return copyOfGlobalPlayers().get(name.toLowerCase());
    }

    public GlobalPlayer getGlobalPlayer(UUID uuid) {
        // Linear scan over the snapshot; returns null when no UUID matches.
        return getGlobalPlayers().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public GlobalPlayer getGlobalPlayerWithDisguisedOrRealName(String name) {
        // If several players match, HashMap iteration order decides which is returned.
        return getGlobalPlayers().stream().filter(player -> player.getName().equalsIgnoreCase(name) || player.getRealName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public GlobalPlayer getOrCreateGlobalPlayer(String name, UUID uuid) {
        GlobalPlayer player = this.globalPlayers.get(name.toLowerCase());
        if (player != null) return player;
        player = new GlobalPlayer(uuid, name);
        // The key comes from the new player's getName(), not the name argument.
        this.globalPlayers.put(player.getName().toLowerCase(), player);
        return player;
    }

    public GlobalPlayer getRealGlobalPlayer(String name) {
        return this.globalPlayers.get(name.toLowerCase());
    }

    /**
     * remove anyone whose last activity was at least 6000 ms ago.
     */
    public void removeInActivePlayers() {
        // Example: lastActivity 1000 and current time 7000 gives 6000, which removes the entry.
        globalPlayers.entrySet().removeIf(entry -> System.currentTimeMillis() - entry.getValue().getLastActivity() >= 6000L);
    }

}
