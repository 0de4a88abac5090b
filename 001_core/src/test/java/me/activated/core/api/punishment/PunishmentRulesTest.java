/*
 * Exercises the punishment rules: expiry and expire text on a single Punishment, which punishment
 * of each type a PlayerData reports as active, a save and load round trip, the chat mute check,
 * the pre-login check, alt name colours, and lookup by name. Two helpers build fixtures.
 * punishment sets permanence, the active flag and an end time relative to now. data wraps
 * punishments in a fresh PlayerData. Tests that touch plugin state first create a Host on the
 * temporary folder and load it, then install fresh managers on AquaCore.INSTANCE, and stop the
 * host at the end.
 */
package me.activated.core.api.punishment;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.activated.core.api.player.OfflinePunishData;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.player.alt.Alt;
import me.activated.core.listeners.PunishmentsListener;
import me.activated.core.managers.player.PlayerManagement;
import me.activated.core.managers.punishments.util.PunishmentUtil;
import me.activated.core.managers.server.ServerManagement;
import me.activated.core.plugin.AquaCore;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * When a punishment counts, which one a player's data reports, and the checks that rest on that:
 * chat of a muted player, the login check, alts, and finding a player by name. (The refusing
 * login, the warn limit, auto-silence and alts by address can't be reached: see the report.)
 */
class PunishmentRulesTest {

    /**
     * JUnit gives each test method a new temporary directory, so files written by one Host do not
     * carry over into the next test.
     */
    @TempDir
    Path dir;

    static Punishment punishment(PunishmentType type, boolean permanent, long endsIn, boolean active) {
        Punishment punishment = new Punishment(null, UUID.randomUUID(), "Alice", UUID.randomUUID(), type);
        punishment.setPermanent(permanent);
        // The end is stored as an absolute time, now plus endsIn. A negative endsIn therefore
        // gives a punishment that has already ended: -1000 ended a second ago, while 60000 ends a
        // minute from now.
        punishment.setDurationTime(System.currentTimeMillis() + endsIn);
        punishment.setActive(active);
        return punishment;
    }

    static PlayerData data(UUID uuid, String name, Punishment... punishments) {
        PlayerData data = new PlayerData(uuid, name);
        // Punishments are added in the order given, and later lookups by index rely on that order.
        data.getPunishments().addAll(List.of(punishments));
        return data;
    }

    @Test
    void punishmentCountsUntilItsEndOrRemoval() {
        // An active punishment whose end has passed counts as expired. A permanent one never
        // expires while active, even with an end in the past, but counts as expired once it is set
        // inactive.
        Punishment ended = punishment(PunishmentType.BAN, false, -1000, true);
        assertTrue(ended.hasExpired());
        assertEquals("Expired", ended.getNiceExpire());
        assertFalse(punishment(PunishmentType.BAN, false, 60000, true).hasExpired());
        Punishment permanent = punishment(PunishmentType.BAN, true, -1000, true);
        assertFalse(permanent.hasExpired());
        assertEquals("Never", permanent.getNiceExpire());
        permanent.setActive(false);
        assertTrue(permanent.hasExpired());
    }

    @Test
    void dataReportsTheActivePunishmentOfEachType() {
        // There are two active bans. oldBan ended a second ago, so getActiveBan must skip it and
        // return ban. The blacklist is inactive and the warn ended a millisecond ago, so
        // isBlacklisted and isWarned both stay false.
        Punishment oldBan = punishment(PunishmentType.BAN, false, -1000, true);
        Punishment ban = punishment(PunishmentType.BAN, false, 60000, true);
        ban.setIPRelative(true);
        Punishment mute = punishment(PunishmentType.MUTE, true, 0, true);
        PlayerData data = data(UUID.randomUUID(), "Alice", oldBan, ban, mute,
                punishment(PunishmentType.BLACKLIST, true, 0, false), punishment(PunishmentType.WARN, false, -1, true));
        assertSame(ban, data.getActiveBan());
        assertTrue(data.isBanned() && data.isIPBanned());
        assertSame(mute, data.getActiveMute());
        assertFalse(data.isBlacklisted());
        assertFalse(data.isWarned());
        // Both flags are read live from the punishment, so changing it after the data is built
        // changes the answers.
        ban.setIPRelative(false);
        assertFalse(data.isIPBanned());
        ban.setActive(false);
        assertFalse(data.isBanned());
    }

    @Test
    void punishmentsComeBackFromThePlayerDocument() throws Exception {
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        Punishment ban = punishment(PunishmentType.BAN, false, 60000, true);
        ban.setSilent(true);
        ban.setIPRelative(true);
        ban.setReason("cheating");
        Punishment mute = punishment(PunishmentType.MUTE, true, 0, false);
        mute.setRemovedBy("Bob");
        mute.setRemovedSilent(true);
        UUID uuid = UUID.randomUUID();

        PlayerData loaded = new PlayerData(uuid, "Alice");
        // Round trip: the output of save(false) goes straight into load on a separate PlayerData
        // with the same UUID, so every field compared below must survive serialisation.
        loaded.load(data(uuid, "Alice", ban, mute).save(false));
        // Index 1 is the mute because punishments keep their insertion order through the round
        // trip.
        Punishment first = loaded.getActiveBan(), second = loaded.getPunishments().get(1);
        assertEquals(List.of(ban.getId(), true, true, "cheating", ban.getDurationTime()),
                List.of(first.getId(), first.isSilent(), first.isIPRelative(), first.getReason(), first.getDurationTime()));
        assertSame(AquaCore.INSTANCE, first.getPlugin());
        assertEquals(List.of(PunishmentType.MUTE, false, "Bob", true),
                List.of(second.getType(), second.isActive(), second.getRemovedBy(), second.isRemovedSilent()));
        // The loaded mute is inactive, so it does not make the player muted.
        assertFalse(loaded.isMuted());
        host.stop();
    }

    @Test
    void mutedPlayerCannotChat() throws Exception {
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        // A fresh PlayerManagement, so only the two entries put below are found.
        AquaCore.INSTANCE.setPlayerManagement(new PlayerManagement(AquaCore.INSTANCE));
        Player alice = host.join("Alice"), bob = host.join("Bob");
        // Alice has an active permanent mute. Bob's mute ended a second ago, so his chat must get
        // through.
        AquaCore.INSTANCE.getPlayerManagement().getPlayerData().put(alice.getUniqueId(),
                data(alice.getUniqueId(), "Alice", punishment(PunishmentType.MUTE, true, 0, true)));
        AquaCore.INSTANCE.getPlayerManagement().getPlayerData().put(bob.getUniqueId(),
                data(bob.getUniqueId(), "Bob", punishment(PunishmentType.MUTE, false, -1000, true)));
        PunishmentsListener listener = new PunishmentsListener();

        AsyncPlayerChatEvent muted = new AsyncPlayerChatEvent(true, alice, "hi", Set.of());
        // The chat is cancelled first; the message after it then fails on the hidden (null) placeholders.
        assertThrows(NullPointerException.class, () -> listener.handleMute(muted));
        assertTrue(muted.isCancelled());
        AsyncPlayerChatEvent free = new AsyncPlayerChatEvent(true, bob, "hi", Set.of());
        listener.handleMute(free);
        assertFalse(free.isCancelled());
        host.stop();
    }

    @Test
    void loginCheckLetsInWithoutActiveBanOrBlacklistOfThePlayerOrAnIpBanOfAnAlt() throws Exception {
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        UUID uuid = UUID.randomUUID();
        // Alice's own ban has ended and her blacklist is inactive. Her alt Bob has a permanent ban
        // that is not marked IP-relative. None of these may keep her out.
        PlayerData data = data(uuid, "Alice", punishment(PunishmentType.BAN, false, -1000, true),
                punishment(PunishmentType.BLACKLIST, true, 0, false));
        PlayerData bannedAlt = data(UUID.randomUUID(), "Bob", punishment(PunishmentType.BAN, true, 0, true));
        data.getAlts().add(new Alt(bannedAlt.getUniqueId(), "Bob", bannedAlt));
        AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent("Alice", InetAddress.getLoopbackAddress(), uuid);

        // A false result means no punishment stopped the login, and the event result stays
        // ALLOWED.
        assertFalse(PunishmentUtil.checkPunishments(event, data, "Alice", uuid, AquaCore.INSTANCE));
        assertEquals(AsyncPlayerPreLoginEvent.Result.ALLOWED, event.getLoginResult());
        host.stop();
    }

    @Test
    void altNameShowsPunishedThenOnlineThenOffline() throws Exception {
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        // A fresh ServerManagement, so the network player list holds only Carol.
        AquaCore.INSTANCE.setServerManagement(new ServerManagement(AquaCore.INSTANCE));
        AquaCore.INSTANCE.getServerManagement().getPlayerManagement().getOrCreateGlobalPlayer("Carol", UUID.randomUUID());
        Punishment ban = punishment(PunishmentType.BAN, true, 0, true);

        // An active ban or blacklist on the alt's data gives DARK_RED whatever the name. With the
        // ban removed, a name on the network list gives GREEN, matched here regardless of case
        // ("carol" against "Carol"). No data and no network entry gives RED.
        assertEquals(ChatColor.DARK_RED, new Alt(UUID.randomUUID(), "Carol", data(UUID.randomUUID(), "Carol", ban)).getNameColor());
        assertEquals(ChatColor.DARK_RED, new Alt(UUID.randomUUID(), "Dan",
                data(UUID.randomUUID(), "Dan", punishment(PunishmentType.BLACKLIST, true, 0, true))).getNameColor());
        ban.setActive(false);
        assertEquals(ChatColor.GREEN, new Alt(UUID.randomUUID(), "carol", data(UUID.randomUUID(), "Carol", ban)).getNameColor());
        assertEquals(ChatColor.RED, new Alt(UUID.randomUUID(), "Dan", null).getNameColor());
        host.stop();
    }

    @Test
    void nameFindsThePlayerLoadedHereThenOnTheNetwork() throws Exception {
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        AquaCore.INSTANCE.setPlayerManagement(new PlayerManagement(AquaCore.INSTANCE));
        AquaCore.INSTANCE.setServerManagement(new ServerManagement(AquaCore.INSTANCE));
        UUID alice = UUID.randomUUID(), network = UUID.randomUUID();
        AquaCore.INSTANCE.getPlayerManagement().getPlayerData().put(alice, data(alice, "Alice"));
        AquaCore.INSTANCE.getServerManagement().getPlayerManagement().getOrCreateGlobalPlayer("Alice", network);
        AquaCore.INSTANCE.getServerManagement().getPlayerManagement().getOrCreateGlobalPlayer("Carol", network);

        // The lookup ignores case and checks players loaded on this server first. Alice is in both
        // places and resolves to the local UUID, while Carol exists only on the network list.
        assertEquals(alice, new OfflinePunishData("aLICE").getUniqueId());
        assertEquals(network, new OfflinePunishData("CAROL").getUniqueId());
        host.stop();
    }
}
