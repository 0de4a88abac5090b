package me.activated.core.managers.player;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.activated.core.api.tags.Tag;
import me.activated.core.plugin.AquaCore;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Tags are looked up by name, whatever its case. (Loading them needs the storage, which the start
 * does not reach: its async load fails on the missing FlatFileManager, so the tags are set here.)
 */
class TagManagementTest {

    @TempDir
    Path dir;
    Host host;
    TagManagement tags;
    Tag vip;

    @BeforeEach
    void start() throws Exception {
        host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        tags = new TagManagement(AquaCore.INSTANCE);
        vip = new Tag(AquaCore.INSTANCE, "Vip");
        tags.setTags(new ArrayList<>(List.of(new Tag(AquaCore.INSTANCE, "Star"), vip)));
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void aTagIsFoundByItsNameInAnyCase() {
        assertSame(vip, tags.getTag("VIP"));
        assertSame(vip, tags.getTag("vip"));
        assertNull(tags.getTag("Gold"));
    }

    @Test
    void theFallbackIsGivenOnlyWhenNoTagHasTheName() {
        Tag fallback = new Tag(AquaCore.INSTANCE, "Fallback");
        assertSame(vip, tags.getTagOrElse("vIP", fallback));
        assertSame(fallback, tags.getTagOrElse("Gold", fallback));
    }
}
