/*
 * Starts a Host and builds DefaultDisguiseHandler on the plug-in. It checks that skin data was
 * loaded and that a "steve" skin is in the cache. It then shows that disguise returns ERROR for a
 * player who has quit.
 */
package me.activated.core.managers.disguise;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import me.activated.core.managers.disguise.callback.DisguiseCallback;
import me.activated.core.managers.disguise.impl.DefaultDisguiseHandler;
import me.activated.core.plugin.AquaCore;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class DisguiseHandlerTest {

    @TempDir
    Path dir;

    /**
     * The handler the start makes on this server version, with the skins of the disguises.json the
     * start saved in the plug-in's folder.
     */
    @Test
    void aPlayerWhoIsNotOnlineIsNotDisguised() throws Exception {
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        DisguiseHandler handler = new DefaultDisguiseHandler(AquaCore.INSTANCE);
        assertFalse(handler.getSkinData().isEmpty());
        assertNotNull(handler.getSkinFromCache("steve"));
        Player alice = host.join("Alice");
        // The quit goes through the Host's command input, and the Player object is kept after the
        // player leaves.
        host.perform("quit Alice");

        // The result is ERROR because the player is offline; the three names passed are not what
        // is being tested.
        assertEquals(DisguiseCallback.ERROR, handler.disguise(alice, "Default", "Bob", "Notch"));
        host.stop();
    }
}
