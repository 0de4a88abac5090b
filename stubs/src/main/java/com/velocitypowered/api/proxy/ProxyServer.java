/* Stand-in for the Velocity API (not served here): only the members the plug-ins call. */
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.event.permission.PermissionsSetupEvent;
import com.velocitypowered.api.permission.PermissionProvider;
import com.velocitypowered.api.permission.Tristate;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * The proxy: its event manager and the players connected to it. Plug-ins get it injected
 * into their constructor.
 */
public class ProxyServer {

    // What a player may do when no plug-in provides permissions: nothing is decided
    private static final PermissionProvider DEFAULT_PERMISSIONS = subject -> permission -> Tristate.UNDEFINED;

    private final EventManager eventManager = new EventManager();
    private final Map<UUID, Player> players = new LinkedHashMap<>();

    public EventManager getEventManager() {
        return eventManager;
    }

    public Optional<Player> getPlayer(UUID uniqueId) {
        return Optional.ofNullable(players.get(uniqueId));
    }

    /**
     * The host's part when a player connects: sets up the player's permissions through
     * PermissionsSetupEvent (a plug-in may replace the default provider), then holds the player.
     */
    public Player login(String username, UUID uniqueId) {
        Player player = new Player(username, uniqueId);
        PermissionsSetupEvent event = eventManager.fire(new PermissionsSetupEvent(player, DEFAULT_PERMISSIONS)).join();
        player.setPermissionFunction(event.createFunction(player));
        players.put(uniqueId, player);
        return player;
    }
}
