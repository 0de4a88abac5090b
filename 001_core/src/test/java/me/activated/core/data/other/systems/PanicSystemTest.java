/*
 * Checks PanicSystem timing with panic.duration set to 60 and panic.cooldown to 120 in the
 * plug-in's settings. panicPlayer sets both expirations from the current time in milliseconds.
 * Either unPanicPlayer or a panic time in the past ends the panic, while the command cooldown
 * lasts until its own time passes.
 */
package me.activated.core.data.other.systems;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import me.activated.core.plugin.AquaCore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * A panic lasts panic.duration seconds and the command may be used again after panic.cooldown
 * seconds; letting the player go ends the panic but not the cooldown.
 */
class PanicSystemTest {

    @TempDir
    Path dir;

    @Test
    void panicRunsOutAndTheCooldownOutlastsIt() throws Exception {
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        // The values are in seconds and must be set before panicPlayer reads them.
        AquaCore.INSTANCE.getSettings().set("panic.duration", 60);
        AquaCore.INSTANCE.getSettings().set("panic.cooldown", 120);

        PanicSystem panic = new PanicSystem();
        assertFalse(panic.isInPanic());
        assertFalse(panic.isOnCommandCooldown());

        long before = System.currentTimeMillis();
        panic.panicPlayer();
        assertTrue(panic.isInPanic());
        assertTrue(panic.isOnCommandCooldown());
        // 60 seconds becomes 60000 ms after the time read just before the call; the 1000 ms margin
        // allows for the time the call takes.
        assertTrue(Math.abs(panic.getPanicExpiration() - before - 60_000L) < 1000L);
        assertTrue(Math.abs(panic.getCommandCooldownExpiration() - before - 120_000L) < 1000L);

        // Moving the panic expiration 1 ms into the past ends the panic and leaves the cooldown as
        // it was.
        panic.setPanicExpiration(System.currentTimeMillis() - 1);
        assertFalse(panic.isInPanic());
        assertTrue(panic.isOnCommandCooldown());

        panic.panicPlayer();
        // Ending the panic this way also leaves the cooldown running.
        panic.unPanicPlayer();
        assertFalse(panic.isInPanic());
        assertTrue(panic.isOnCommandCooldown());
        panic.setCommandCooldownExpiration(System.currentTimeMillis() - 1);
        assertFalse(panic.isOnCommandCooldown());
        host.stop();
    }
}
