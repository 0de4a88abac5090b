package me.activated.core.plugin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import me.activated.core.database.DatabaseType;
import me.activated.core.database.flat.FlatFileManager;
import me.activated.core.enums.Language;
import me.activated.core.nametags.handler.NameTagHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * The plug-in's own start in the host stand-in.
 */
class AquaCoreTest {

    @TempDir
    Path dir;

    @Test
    void languageTextComesFromTheLanguageFile() throws Exception {
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        assertTrue(Files.exists(dir.resolve("plugins/AquaCore/language.yml")));
        assertEquals("\u00a7cYou don't have permission to do that.", Language.NO_PERMISSION.toString());
        host.stop();
    }

    /**
     * The start runs as far as the given code goes: the proxy channel is registered, the files load
     * (the disguise skins among them) and the storage is chosen, then
     * FlatFileManager's constructor throws on its hidden (null) folder name, and the host disables
     * the plug-in, whose stop copes with what was not created.
     */
    @Test
    void startRunsUntilTheHiddenFolderName() throws Exception {
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        for (String file : new String[]{"settings.yml", "language.yml", "database.yml", "data.yml", "tags.yml", "discord.yml", "disguises.json"}) {
            assertTrue(Files.exists(dir.resolve("plugins/AquaCore/" + file)), file);
        }
        assertTrue(host.server().getMessenger().isOutgoingChannelRegistered(AquaCore.INSTANCE, "BungeeCord"));
        assertEquals(DatabaseType.FLAT_FILE, AquaCore.INSTANCE.getDatabaseType());
        assertEquals(1, host.errors().size(), () -> host.errors().toString());
        Throwable error = host.errors().get(0);
        assertTrue(error instanceof NullPointerException);
        assertTrue(Arrays.stream(error.getStackTrace()).anyMatch(line -> line.getClassName().equals(FlatFileManager.class.getName())));
        host.stop();
        assertEquals(1, host.errors().size(), () -> host.errors().toString());
    }

    /**
     * The plug-in's stop ends the name-tag thread, which is not a daemon.
     */
    @Test
    void stopEndsTheNameTagThread() throws Exception {
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        AquaCore plugin = AquaCore.INSTANCE;
        plugin.setNameTagHandler(new NameTagHandler(plugin));
        plugin.getNameTagHandler().load();
        Thread thread = plugin.getNameTagHandler().getNameTagThread();
        assertTrue(thread.isAlive());
        plugin.onDisable();
        thread.join(5000);
        assertFalse(thread.isAlive());
        host.stop();
    }
}
