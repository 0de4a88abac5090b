/*
 * Checks that NameTagAdapterImpl returns no tags for a joined player whose PlayerData was never
 * stored. Host is loaded first so AquaCore.INSTANCE exists.
 */
package me.activated.core.nametags.adapter.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import me.activated.core.managers.player.PlayerManagement;
import me.activated.core.plugin.AquaCore;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class NameTagAdapterImplTest {

    @TempDir
    Path dir;

    @Test
    void aPlayerWhoseDataIsNotLoadedGetsNoNameTags() throws Exception {
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        // A fresh PlayerManagement, set before Alice joins, holds no data for her.
        AquaCore.INSTANCE.setPlayerManagement(new PlayerManagement(AquaCore.INSTANCE));
        Player alice = host.join("Alice");

        assertTrue(new NameTagAdapterImpl(AquaCore.INSTANCE).getTags(alice).isEmpty());
        host.stop();
    }
}
