/*
 * Holds one server's status (name, last tick, whitelist and maintenance flags, player cap, recent
 * TPS) with Lombok accessors; getPlayers builds a fresh list of the global players whose server
 * equals serverName, ignoring case.
 */
package me.activated.core.api;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.plugin.AquaCore;

@Getter @Setter @RequiredArgsConstructor
public class ServerData {

    public List<GlobalPlayer> getPlayers() {
        return AquaCore.INSTANCE.getServerManagement().getPlayerManagement().getGlobalPlayers().stream().filter(globalPlayer -> globalPlayer.getServer().equalsIgnoreCase(serverName)).collect(Collectors.toList());
    }

    private final String serverName;
    private long lastTick;
    private boolean whitelisted;
    private boolean maintenance;
    private int maxPlayers;
    /**
     * Three readings, each 20 until set.
     */
    private double[] recentTps = new double[]{20, 20, 20};

}
