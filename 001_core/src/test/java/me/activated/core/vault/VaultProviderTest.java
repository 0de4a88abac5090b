/*
 * Tests VaultProvider's per-player answers on a Host server that loads the plugin from a temporary
 * folder. Permission checks go to the online player. Group answers come from the rank names of
 * Alice's grants that are active and still running. Removing a group deactivates the matching
 * grant. Each test builds a fresh server and a new PlayerManagement, and registers Alice's
 * PlayerData by hand before the provider is built.
 */
package me.activated.core.vault;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.grant.Grant;
import me.activated.core.managers.player.PlayerManagement;
import me.activated.core.plugin.AquaCore;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * The Vault permission provider's answers about players (its group answers read ranks, which
 * can't be held in this build: see the report).
 */
class VaultProviderTest {

    @TempDir
    Path dir;

    Host host;
    VaultProvider vault;
    PlayerData alice;

    @BeforeEach
    void start() throws Exception {
        host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        // A new PlayerManagement for each test keeps player data from one test out of the next.
        AquaCore.INSTANCE.setPlayerManagement(new PlayerManagement(AquaCore.INSTANCE));
        Player player = host.join("Alice");
        alice = new PlayerData(player.getUniqueId(), "Alice");
        // as the login does
        AquaCore.INSTANCE.getPlayerManagement().getPlayerData().put(player.getUniqueId(), alice);
        vault = new VaultProvider(AquaCore.INSTANCE);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * Every grant lasts 1000 ms from addedAt, so one added 5000 ms ago has already run out.
     */
    static Grant grant(String rank, boolean active, long addedAt) {
        Grant grant = new Grant();
        grant.setRankName(rank);
        grant.setActive(active);
        grant.setAddedAt(addedAt);
        grant.setDuration(1000);
        return grant;
    }

    @Test
    void playerHasWhatTheOnlinePlayerHas() {
        host.player("Alice").addAttachment(AquaCore.INSTANCE, "core.fly", true);
        assertTrue(vault.playerHas(null, "Alice", "core.fly"));
        assertFalse(vault.playerHas(null, "Alice", "core.ban"));
        // Bob never joined, so he holds nothing.
        assertFalse(vault.playerHas(null, "Bob", "core.fly"));
    }

    @Test
    void playerGroupsAreTheRanksOfGrantsNotRunOut() {
        long now = System.currentTimeMillis();
        alice.getGrants().add(grant("VIP", true, now));
        alice.getGrants().add(grant("Mod", false, now));
        alice.getGrants().add(grant("Admin", true, now - 5000));
        // Only VIP counts: Mod is inactive, and Admin was added 5000 ms ago with a 1000 ms
        // duration.
        assertArrayEquals(new String[]{"VIP"}, vault.getPlayerGroups(null, "Alice"));
        // An unknown player gets an empty array, not null.
        assertArrayEquals(new String[0], vault.getPlayerGroups(null, "Bob"));
    }

    @Test
    void removingAGroupMarksTheActiveGrantRemoved() {
        long now = System.currentTimeMillis();
        Grant earlier = grant("VIP", false, now - 9000);
        earlier.setRemovedBy("Bob");
        Grant current = grant("VIP", true, now);
        current.setPermanent(true);
        alice.getGrants().add(earlier);
        alice.getGrants().add(current);

        // Lower-case "vip" matches the "VIP" grant, so the group name is matched without regard to
        // case.
        assertTrue(vault.playerRemoveGroup(null, "Alice", "vip"));
        assertFalse(current.isActive());
        assertEquals("Console - VaultAPI", current.getRemovedBy());
        // The grant that was already inactive keeps its remover, and no grant is deleted from the
        // list.
        assertEquals("Bob", earlier.getRemovedBy());
        assertEquals(2, alice.getGrants().size());
        // Alice has no Admin grant, so nothing is removed and the call reports false.
        assertFalse(vault.playerRemoveGroup(null, "Alice", "Admin"));
    }
}
