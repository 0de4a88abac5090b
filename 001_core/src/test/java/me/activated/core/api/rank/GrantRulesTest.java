/*
 * Tests the rules for Grant and Permission. They cover expiry from addedAt plus duration, the
 * permanent flag, the active switch, server scoping, and how both come back through a PlayerData
 * document. The grant helper builds each Grant from four values, so the cases differ only in their
 * timing. The last test starts a Host before it makes any PlayerData and stops it at the end.
 */
package me.activated.core.api.rank;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.grant.Grant;
import me.activated.core.values.Permission;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Grants and a player's own permissions: when they run out, where they count, and how the player's
 * document keeps them.
 */
class GrantRulesTest {

    /**
     * JUnit makes a new temporary folder for each test; only the document test uses it, as the
     * Host's data folder.
     */
    @TempDir
    Path dir;

    /**
     * Sets only the rank, the start time in milliseconds, the length in milliseconds and the
     * permanent flag; the document test expects a server left unset to come back as "global".
     */
    static Grant grant(String rank, long addedAt, long duration, boolean permanent) {
        Grant grant = new Grant();
        grant.setRankName(rank);
        grant.setAddedAt(addedAt);
        grant.setDuration(duration);
        grant.setPermanent(permanent);
        return grant;
    }

    @Test
    void grantRunsOutAfterItsDurationOrWhenRemoved() {
        long now = System.currentTimeMillis();
        // Started 2000 ms ago with a 1000 ms length, so it ended 1000 ms before now; the running
        // grant starts now and lasts 60000 ms.
        Grant timedOut = grant("VIP", now - 2000, 1000, false);
        Grant running = grant("VIP", now, 60000, false);
        // The permanent flag outweighs the 0 length and the past start; only clearing active makes
        // this grant expire, as the last assertion shows.
        Grant permanent = grant("VIP", now - 2000, 0, true);
        assertTrue(timedOut.hasExpired());
        assertEquals("Expired", timedOut.getNiceExpire());
        assertFalse(running.hasExpired());
        assertFalse(permanent.hasExpired());
        assertEquals("Never", permanent.getNiceExpire());
        permanent.setActive(false);
        assertTrue(permanent.hasExpired());
    }

    @Test
    void grantCountsOnItsServerOrEverywhereWhenGlobal() {
        // A new grant has no server and counts everywhere; once set to "Hub" it matches "hub" in
        // any case but no other name.
        Grant grant = new Grant();
        assertTrue(grant.isActiveOnServer("hub"));
        grant.setServer("Hub");
        assertTrue(grant.isActiveOnServer("hub"));
        assertFalse(grant.isActiveOnServer("factions"));
    }

    @Test
    void ownPermissionCountsWhileSetAndNotRunOut() {
        long now = System.currentTimeMillis();
        // A duration of -1 means no end, and 60000 from now is still running. 1000 from 5000 ms
        // ago has run out, and a false value is not available even with no end.
        assertTrue(new Permission("a.b", true, "global", "x", "", now - 5000, -1L).isAvailable());
        assertTrue(new Permission("a.b", true, null, "x", "", now, 60000).isAvailable());
        assertFalse(new Permission("a.b", true, null, "x", "", now - 5000, 1000).isAvailable());
        assertFalse(new Permission("a.b", false, null, "x", "", now, -1L).isAvailable());
    }

    @Test
    void grantsAndPermissionsComeBackFromThePlayerDocument() throws Exception {
        // The plug-in is loaded with this test's class loader before any PlayerData is built.
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        UUID uuid = UUID.randomUUID();
        PlayerData data = new PlayerData(uuid, "Alice");
        // A removed permanent grant: inactive, with a remover set and no server.
        Grant removed = grant("VIP", 1000, 0, true);
        removed.setActive(false);
        removed.setRemovedBy("Bob");
        Grant timed = grant("Mod", 2000, 3000, false);
        timed.setServer("hub");
        // The loaded grants are read back by index, so save and load must keep the order they were
        // added in.
        data.getGrants().addAll(List.of(removed, timed));
        // A negated permission scoped to hub, with addedAt 5 and duration 10; these must come back
        // as longs to equal 5L and 10L.
        data.getPermissions().add(new Permission("a.b", false, "hub", "Bob", "r", 5, 10));

        PlayerData loaded = new PlayerData(uuid, "Alice");
        // A second PlayerData with the same UUID and name loads the document that save(false)
        // produced from the first.
        loaded.load(data.save(false));
        Grant first = loaded.getGrants().get(0), second = loaded.getGrants().get(1);
        // Putting the fields in one list checks them all in a single assertion.
        assertEquals(List.of("VIP", false, true, "Bob", "global"),
                List.of(first.getRankName(), first.isActive(), first.isPermanent(), first.getRemovedBy(), first.getServer()));
        assertEquals(List.of("Mod", true, false, 2000L, 3000L, "hub"), List.of(second.getRankName(), second.isActive(),
                second.isPermanent(), second.getAddedAt(), second.getDuration(), second.getServer()));
        Permission permission = loaded.getPermissions().get(0);
        assertEquals(List.of("a.b", false, "hub", 5L, 10L), List.of(permission.getPermission(), permission.isValue(),
                permission.getServer(), permission.getAddedAt(), permission.getDuration()));
        // Stops the host so no plug-in state is left for later tests.
        host.stop();
    }
}
