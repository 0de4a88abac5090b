/*
 * Keeps one NameTagBoard per player and runs a NameTagThread that is given this handler, but only
 * while the use-nametags setting is true. load builds boards for players already online and
 * replaces any running thread. A join adds a board after a delay, and a quit drops it. clear stops
 * the thread and gives online players a new empty scoreboard.
 */
package me.activated.core.commons.nametags;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import me.activated.core.commons.Handler;
import me.activated.core.commons.nametags.adapter.impl.NameTagAdapterImpl;
import me.activated.core.commons.nametags.board.NameTagBoard;
import me.activated.core.commons.nametags.update.NameTagThread;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class NameTagHandler extends Handler implements Listener {

    /**
     * Keyed by player UUID; the getter returns this live map, and the join task fills it through
     * the plugin's handler.
     */
    private Map<UUID, NameTagBoard> nameTagsData = new HashMap<>();
    private NameTagThread nameTagThread;

    public NameTagHandler(AquaCore plugin) {
        super(plugin);
    }

    @Override
    public void load() {
        if (!plugin.getSettings().getBoolean("use-nametags"))
            return;

        plugin.getServer().getPluginManager().registerEvents(this, plugin);

        // Dropping a previous thread before starting the new one means a repeated load does not
        // start a second thread beside the first.
        if (nameTagThread != null) {
            nameTagThread.interrupt();
            nameTagThread = null;
        }

        // putIfAbsent keeps boards that already exist, so calling load again does not replace
        // them.
        Utilities.getOnlinePlayers().forEach((player) -> nameTagsData.putIfAbsent(player.getUniqueId(),
                new NameTagBoard(plugin, player.getUniqueId())));

        this.nameTagThread = new NameTagThread(plugin, this, new NameTagAdapterImpl(plugin));
        nameTagThread.start();
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void handleJoin(PlayerJoinEvent event) {
        if (!plugin.getSettings().getBoolean("use-nametags"))
            return;

        final Player player = event.getPlayer();

        // The work is deferred with a delay of 30 passed to Tasks.runLater; the player may have
        // left in the meantime, hence the isOnline check.
        Tasks.runLater(plugin, () -> {
            if (!player.isOnline())
                return;

            plugin.getNameTagHandler().getNameTagsData().putIfAbsent(player.getUniqueId(),
                    new NameTagBoard(plugin, player.getUniqueId()));
            // setup runs on the board fetched from the map, whether it was just added or was
            // already there from load.
            plugin.getNameTagHandler().getNameTagsData().get(player.getUniqueId()).setup(player);
        }, 30L);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        if (!plugin.getSettings().getBoolean("use-nametags"))
            return;

        Player player = event.getPlayer();

        // Drops the board from the map; nothing is reset on the leaving player's scoreboard.
        nameTagsData.remove(player.getUniqueId());
    }

    @Override
    public void clear() {
        if (nameTagThread != null) {
            nameTagThread.interrupt();
            nameTagThread = null;
        }

        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // key set; entries for offline players are skipped and stay in the map.
        for (Iterator<UUID> tags = nameTagsData.keySet().iterator();
             tags.hasNext(); ) {
            UUID uuid = tags.next();

            Player player = Bukkit.getPlayer(uuid);
            if ((player == null) || (!player.isOnline())) {
                continue;
            }

            tags.remove();

            // Each online player whose entry was removed gets a new scoreboard from the manager.
            player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
        }
    }

    public Map<UUID, NameTagBoard> getNameTagsData() {
        return nameTagsData;
    }

    public NameTagThread getNameTagThread() {
        return nameTagThread;
    }

    public void setNameTagsData(Map<UUID, NameTagBoard> nameTagsData) {
        this.nameTagsData = nameTagsData;
    }

    public void setNameTagThread(NameTagThread nameTagThread) {
        this.nameTagThread = nameTagThread;
    }
}
