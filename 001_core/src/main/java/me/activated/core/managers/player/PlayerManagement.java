package me.activated.core.managers.player;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import me.activated.core.api.player.PlayerData;
import me.activated.core.managers.Handler;
import me.activated.core.plugin.AquaCore;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * The data of the players on this server: loaded (or created) when a player joins, saved and
 * dropped when they quit, and saved for everyone left when the plug-in stops.
 */
public class PlayerManagement extends Handler implements Listener {

    @Getter
    private final Map<UUID, PlayerData> playerData = new ConcurrentHashMap<>();

    public PlayerManagement(AquaCore plugin) {
        super(plugin);
    }

    public PlayerData getPlayerData(UUID uuid) {
        return playerData.get(uuid);
    }

    /**
     * Runs before other plug-ins see the join, so their handlers find the data loaded.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void handleJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        PlayerData data = new PlayerData(player.getUniqueId(), player.getName());
        data.load();
        data.setPlayerName(player.getName());
        data.setFullJoined(true);
        playerData.put(player.getUniqueId(), data);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void handleQuit(PlayerQuitEvent event) {
        PlayerData data = playerData.remove(event.getPlayer().getUniqueId());
        if (data == null) return;
        data.setFullJoined(false);
        data.setLastSeen(System.currentTimeMillis());
        data.save();
    }

    public void saveAll() {
        playerData.values().forEach(data -> {
            data.setLastSeen(System.currentTimeMillis());
            data.save();
        });
    }
}
