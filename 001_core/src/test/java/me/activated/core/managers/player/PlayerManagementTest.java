/*
 * Tests the teleport and move handlers of PlayerManagement by calling them directly with events
 * built in the test. Each test starts a Host and sets a new PlayerManagement on the plug-in. The
 * join helper puts a PlayerData for the player into its map, so the handlers find data for that
 * player.
 */
package me.activated.core.managers.player;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import me.activated.core.api.player.PlayerData;
import me.activated.core.plugin.AquaCore;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * The player listener's handlers, with the managers the start would create after the storage
 * (which the hidden folder name stops), set on the plug-in as the start sets them.
 */
class PlayerManagementTest {

    @TempDir
    Path dir;
    Host host;
    AquaCore plugin;
    /**
     * The same object is set on the plug-in, so code that reaches it through AquaCore sees the
     * same player map.
     */
    PlayerManagement players;

    @BeforeEach
    void start() throws Exception {
        host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        plugin = AquaCore.INSTANCE;
        players = new PlayerManagement(plugin);
        plugin.setPlayerManagement(players);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * Adds the data directly, with no join event; the handlers change the object returned here.
     */
    private PlayerData join(Player player) {
        PlayerData data = new PlayerData(player.getUniqueId(), player.getName());
        players.getPlayerData().put(player.getUniqueId(), data);
        return data;
    }

    @Test
    void backGoesToWhereThePlayerWasBeforeTheirLastTeleport() {
        Player alice = host.join("Alice");
        PlayerData data = join(alice);
        Location before = alice.getLocation(), after = before.clone().add(100, 0, 0);
        // The event's from location becomes the back location, and its to location, 100 blocks
        // along x, is not kept.
        players.handleTeleport(new PlayerTeleportEvent(alice, before, after));
        assertEquals(before, data.getBackLocation());
    }

    @Test
    void frozenPlayerCanLookAroundButNotLeaveTheirBlock() {
        Player alice = host.join("Alice");
        join(alice).setFrozen(true);
        Location from = alice.getLocation();
        Location turned = from.clone();
        // Only the yaw changes, so the block stays the same; the walk moves one block along x.
        turned.setYaw(90);
        PlayerMoveEvent look = new PlayerMoveEvent(alice, from, turned);
        PlayerMoveEvent walk = new PlayerMoveEvent(alice, from, from.clone().add(1, 0, 0));
        players.handleMove(look);
        players.handleMove(walk);
        // A frozen player's move is cancelled only when the block changes, so turning on the spot
        // is allowed.
        assertFalse(look.isCancelled());
        assertTrue(walk.isCancelled());
    }
}
