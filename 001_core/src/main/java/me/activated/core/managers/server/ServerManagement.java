/*
 * Holds the network's per-server records in a map keyed by lower-cased server name, created on
 * demand and pruned once a server's last tick is 15 seconds old or more. Reads go through a fresh
 * copy of that map, so callers walk a snapshot rather than the live map. Global player lookups
 * pass straight to a player manager built in the constructor, and reboot state is read from
 * whichever task was last set.
 */
package me.activated.core.managers.server;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;
import me.activated.core.api.ServerData;
import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.api.player.PlayerData;
import me.activated.core.managers.Handler;
import me.activated.core.managers.server.player.PlayerManagement;
import me.activated.core.plugin.AquaCore;
import me.activated.core.tasks.RebootTask;
import me.activated.core.utilities.Utilities;

import org.bukkit.entity.Player;

/**
 * Server management for SERVER DATA
 */

public class ServerManagement extends Handler {

    /**
     * Null until setRebootTask is called, and isServerRebooting treats null as not rebooting.
     */
    @Getter private RebootTask rebootTask;
    @Getter private final PlayerManagement playerManagement;

    private final Map<String, ServerData> serverData = new HashMap<>();

    public ServerManagement(AquaCore plugin) {
        super(plugin);
        this.playerManagement = new PlayerManagement(plugin);
    }

    public ServerData getServerData(String name) {
        // The name is lower-cased to match the map keys, so lookups ignore case, and an unknown
        // name gives null.
        return this.copyOfServerData().get(name.toLowerCase());
    }

    /**
     * Every server known on the network, this one included, as a snapshot.
     */
    public Collection<ServerData> getServerData() {
        return this.copyOfServerData().values();
    }

    public Collection<GlobalPlayer> getGlobalPlayers() {
        return this.playerManagement.getGlobalPlayers();
    }

    public GlobalPlayer getGlobalPlayer(String name) {
        return this.playerManagement.getGlobalPlayer(name);
    }

    public GlobalPlayer getOrCreateGlobalPlayer(String name, UUID uuid) {
        return this.playerManagement.getOrCreateGlobalPlayer(name, uuid);
    }

    public GlobalPlayer getRealGlobalPlayer(String name) {
        return this.playerManagement.getRealGlobalPlayer(name);
    }

    public boolean isServerRebooting() {
        return (this.rebootTask != null && this.rebootTask.isRunning());
    }

    public ServerData getOrCreateServerData(String name) {
        ServerData serverData = this.serverData.get(name.toLowerCase());

        if (serverData == null) {
            serverData = new ServerData(name);
            // The key is the record's own name lower-cased, the same form the lookups use.
            this.serverData.put(serverData.getServerName().toLowerCase(), serverData);
        }

        return serverData;
    }

    public Map<String, ServerData> copyOfServerData() {
        return new HashMap<>(this.serverData);
    }

    public int getGlobalMaxPlayers() {
        // Sums the max players of every known server, so 100 and 50 give 150, and an empty map
        // gives 0.
        return this.copyOfServerData().values().stream().mapToInt(ServerData::getMaxPlayers).sum();
    }

    public void removeInActiveServers() {
        // Works on the live map, not a copy, removing entries whose last tick is 15000 ms or more
        // old, so one that ticked 14999 ms ago stays.
        this.serverData.entrySet().removeIf(entry -> (System.currentTimeMillis() - entry.getValue().getLastTick()) >= 15000L);
    }

    public int getPlayerCountFor(Player player) {
        int to = 0;

        for (Player online : Utilities.getOnlinePlayers()) {
            PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(online.getUniqueId());

            // A vanished player is left out only when their vanish priority is strictly higher
            // than the viewer's, so an equal priority still counts.
            if (playerData != null && playerData.isVanished() &&
                    this.plugin.getVanishManagement().getVanishPriority(online) >
                            this.plugin.getVanishManagement().getVanishPriority(player))
                continue;

            to++;
        }

        return to;
    }

    public void setRebootTask(RebootTask rebootTask) {
        this.rebootTask = rebootTask;
    }
}
