package me.activated.core.tasks;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;

import me.activated.core.api.player.PlayerData;
import me.activated.core.managers.player.PlayerManagement;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.namemc.NameMCVerification;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * The players task, run on the main thread as the scheduler runs it. It stops after the op check, at
 * the NameMC check, whose settings key is hidden (null).
 */
class PlayersTaskTest {

    @TempDir
    Path dir;

    @Test
    void aPlayerWhoBecameOpIsSeenOnTheMainThread() throws Exception {
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        AquaCore plugin = AquaCore.INSTANCE;
        plugin.setPlayerManagement(new PlayerManagement(plugin));
        Player alice = host.join("Alice");
        PlayerData data = new PlayerData(alice.getUniqueId(), "Alice");
        data.setFullJoined(true);
        plugin.getPlayerManagement().getPlayerData().put(alice.getUniqueId(), data);
        alice.setOp(true);

        NullPointerException stop = assertThrows(NullPointerException.class, new PlayersTask(plugin)::run);
        assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(line -> line.getClassName().equals(NameMCVerification.class.getName())));
        assertTrue(plugin.getOps().contains(alice.getUniqueId()));
        host.stop();
    }
}
