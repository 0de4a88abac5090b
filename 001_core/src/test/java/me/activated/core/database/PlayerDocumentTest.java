/*
 * Tests that PlayerData survives save(false), conversion to JSON text and Document.parse, the form
 * a flat file keeps. A Host is started first. The loaded object is built with a null name, so the
 * name check shows the name comes from the document.
 */
package me.activated.core.database;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import me.activated.core.api.player.MediaInfo;
import me.activated.core.api.player.Note;
import me.activated.core.api.player.PlayerData;
import me.activated.core.enums.MediaType;
import me.activated.core.shade.bson.Document;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * A player's data survives being saved as a document and loaded back, in the form the flat-file
 * storage keeps it (the document's JSON text).
 */
class PlayerDocumentTest {

    @TempDir
    Path dir;

    @Test
    void savedDataLoadsBackFromTheFlatFileForm() throws Exception {
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        UUID uuid = UUID.randomUUID();
        PlayerData data = new PlayerData(uuid, "Alice");
        data.setFirstJoined(1_600_000_000_000L);
        data.setAddresses(List.of("127.0.0.1", "127.0.0.2"));
        data.setChatColor(ChatColor.GOLD);
        data.setCoins(42);
        data.setFrozen(true);
        data.setTipsAlerts(false);
        // A note in a list and a media entry in a map check that nested objects come back too.
        data.getNotes().add(new Note("watch", "Bob", 7L));
        data.getMediaData().put(MediaType.TWITTER, new MediaInfo("alice", 9L));

        // Turning the document into text and parsing it again is the step a flat file adds, so
        // every value must survive as JSON.
        String stored = data.save(false).toJson();
        PlayerData loaded = new PlayerData(uuid, null);
        loaded.load(Document.parse(stored));

        assertEquals("Alice", loaded.getPlayerName());
        // firstJoined is read from a new document saved from the loaded data; the value is past
        // the int range, so it must come back as a long for the equality to hold.
        assertEquals(1_600_000_000_000L, loaded.save(false).get("firstJoined"));
        assertEquals(List.of("127.0.0.1", "127.0.0.2"), loaded.getAddresses());
        assertEquals(ChatColor.GOLD, loaded.getChatColor());
        assertEquals(42, loaded.getCoins());
        assertTrue(loaded.isFrozen());
        assertFalse(loaded.isTipsAlerts());
        assertEquals("watch", loaded.getNotes().get(0).getMessage());
        assertEquals("alice", loaded.getMediaData().get(MediaType.TWITTER).getLink());
        host.stop();
    }
}
