/*
 * Decides at pre-login whether a joining player is refused because they or one of their alts carry
 * an active blacklist or ban. It also picks message keys for punishment notices and acts on a
 * player who has gathered enough unexpired warns by running a console command. All text, config
 * keys and placeholders come from stringTable, addressed through indices held in intTable. The
 * static block fills intTable first, then stringTable, then reads the three colours, and every
 * method relies on that order having run. checkPunishments works on the Bukkit login event and the
 * player's PlayerData, while checkWarns hands its saving and command dispatch to Tasks.
 */
package me.activated.core.managers.punishments.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.events.impl.PunishmentKickMessageEvent;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.player.alt.Alt;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.enums.Language;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.chat.Replacement;
import me.activated.core.utilities.general.DateUtils;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

/**
 * Has only static members and uses no instance state, so every method can be called without an
 * object, but only after the static block below has run.
 */
public class PunishmentUtil {

    // Encoded strings and index constants, filled once when the class loads
    private static String[] stringTable;
    /**
     * Holds the indices into stringTable plus a few numeric arguments: the cipher mode, the DES
     * key length and the values compared against zero to make booleans. Each call site reads a
     * fixed slot, so changing a slot's value changes the string or flag seen at every site that
     * reads it.
     */
    private static int[] intTable;


    /**
     * Public and not final, so other code can read or replace these. They are set once in the
     * static block and fall back to AQUA when the configured name cannot be turned into a
     * ChatColor.
     */
    public static ChatColor MAIN_COLOR;
    public static ChatColor SECONDARY_COLOR;
    public static ChatColor MIDDLE_COLOR;

    static {
        // intTable must be built first, because initStringTable sizes its array from it and picks
        // every slot through it.
        initIntTable();
        initStringTable();
        // The colour lookups read keys out of stringTable and need AquaCore.INSTANCE with its
        // language loaded when the class is first touched. Any failure there is absorbed by the
        // fallbacks.
        PunishmentUtil.MAIN_COLOR = MAIN_COLOR();
        SECONDARY_COLOR = SECONDARY_COLOR();
        MIDDLE_COLOR = MIDDLE_COLOR();
    }

    /**
     * Reads a colour name from the language config under the key at stringTable[intTable[0]] and
     * converts it with ChatColor.valueOf, which needs the exact constant name. A null name throws
     * NullPointerException and an unknown one IllegalArgumentException; both, like a null
     * INSTANCE, end in the catch and give AQUA.
     */
    private static ChatColor MAIN_COLOR() {
        try {
            return ChatColor.valueOf(AquaCore.INSTANCE.getLanguage().getString(stringTable[intTable[0]]));
        } catch (Exception ignored) {
            return ChatColor.AQUA;
        }
    }

    /**
     * Same lookup and fallback as MAIN_COLOR(), but keyed by stringTable[intTable[1]].
     */
    private static ChatColor MIDDLE_COLOR() {
        try {
            return ChatColor.valueOf(AquaCore.INSTANCE.getLanguage().getString(stringTable[intTable[1]]));
        } catch (Exception ignored) {
            return ChatColor.AQUA;
        }
    }

    /**
     * Same lookup and fallback as MAIN_COLOR(), but keyed by stringTable[intTable[2]].
     */
    private static ChatColor SECONDARY_COLOR() {
        try {
            return ChatColor.valueOf(AquaCore.INSTANCE.getLanguage().getString(stringTable[intTable[2]]));
        } catch (Exception ignored) {
            return ChatColor.AQUA;
        }
    }

    /**
     * Maps a punishment type and four flags to one message key from stringTable. Each type reads
     * only some flags: BAN uses force, then permanent, then activeMute; MUTE uses force and
     * activeMute; WARN uses only activeMute; KICK uses none of them; BLACKLIST uses force. In
     * every branch, active picks one of two keys.
     */
    public static String getKeyForMessage(PunishmentType type, boolean permanent,
                                          boolean activeMute, boolean active,
                                          boolean force) {
        // A null type makes the enum switch throw NullPointerException before any case runs.
        switch (type) {
            case BAN:
                // force is tested first, so a forced ban returns one of these two keys whatever
                // permanent and activeMute say.
                if (force) {
                    return active ? stringTable[intTable[3]] : stringTable[intTable[4]];
                }

                // Example: BAN with force false, permanent false, activeMute true and active false
                // returns stringTable[intTable[6]]. The same flags with permanent true return
                // stringTable[intTable[10]].
                if (!permanent) {
                    if (activeMute) {
                        return active ? stringTable[intTable[5]] : stringTable[intTable[6]];
                    }

                    return active ? stringTable[intTable[7]] : stringTable[intTable[8]];
                }

                if (activeMute) {
                    return active ? stringTable[intTable[9]] : stringTable[intTable[10]];
                }

                return active ? stringTable[intTable[11]] : stringTable[intTable[12]];
            // MUTE has no permanent branch, so temporary and permanent mutes share the same keys.
            case MUTE:
                if (force) {
                    return active ? stringTable[intTable[13]] : stringTable[intTable[14]];
                }


                if (activeMute) {
                    return active ? stringTable[intTable[15]] : stringTable[intTable[16]];
                }

                return active ? stringTable[intTable[17]] : stringTable[intTable[18]];
            // WARN ignores both force and permanent.
            case WARN:

                if (activeMute) {
                    return active ? stringTable[intTable[19]] : stringTable[intTable[20]];
                }

                return active ? stringTable[intTable[21]] : stringTable[intTable[22]];
            case KICK:
                // The ternary is inverted compared with the BAN, MUTE and WARN cases: active true
                // selects stringTable[intTable[28]] and false selects stringTable[intTable[27]].
                return !active ? stringTable[intTable[27]] : stringTable[intTable[28]];
            case BLACKLIST:
                if (force) {
                    return active ? stringTable[intTable[23]] : stringTable[intTable[24]];
                }

                // Also inverted: a non-forced, active blacklist gets stringTable[intTable[26]].
                return !active ? stringTable[intTable[25]] : stringTable[intTable[26]];
        }

        // Reached only for a PunishmentType constant with no case above, since the switch has no
        // default.
        return stringTable[intTable[29]];
    }


    /**
     * Counts the player's unexpired warns. Once the count reaches the configured threshold, it
     * starts an async task that may clear the warns and then runs a console command naming the
     * punishment's target. The punishment argument supplies only getTargetName(). Nothing happens
     * when the enabling boolean from the language config is false.
     */
    public static void checkWarns(Punishment punishment, PlayerData data) {
        AquaCore plugin = AquaCore.INSTANCE;
        if(plugin.getLanguage().getBoolean(stringTable[intTable[30]])) {
            int warns = plugin.getLanguage().getInt(stringTable[intTable[31]]);
            // -5 marks "no usable duration"; the same value is tested again to choose which
            // command to run.
            long duration = -5;

            // Because && short-circuits, the configured duration is parsed only when neither
            // config string equals its table value, ignoring case. If either matches, duration
            // stays -5. When the parse does run and returns -5, a fallback string from the table
            // is parsed instead. Both parses pass true, since " ".length() is 1.
            if(!plugin.getLanguage().getString(stringTable[intTable[32]]).equalsIgnoreCase(stringTable[intTable[33]]) &&
                    !plugin.getLanguage().getString(stringTable[intTable[34]]).equalsIgnoreCase(stringTable[intTable[35]]) &&
                    (duration = DateUtils.parseDateDiff(plugin.getLanguage().getString(stringTable[intTable[36]]), intTable[1] != 0)) == -5) {
                duration = DateUtils.parseDateDiff(stringTable[intTable[37]], intTable[1] != 0);
            }

            // Copies the list so the stream and the async task below read a snapshot. The
            // Punishment objects inside are the same instances, so setters in the task change the
            // player's real warns.
            List<Punishment> punishments = new ArrayList<>(data.getPunishments());

            // Only warns with hasExpired() false are counted. A threshold of zero or below is met
            // even by a player with no warns.
            if(punishments.stream().filter((thePunishmentThatDoesntLookLikeAWarn) ->
                    thePunishmentThatDoesntLookLikeAWarn.getType() == PunishmentType.WARN).filter((yesILookLikeAWarnHmmmWeird) ->
                    !yesILookLikeAWarnHmmmWeird.hasExpired()).count() >= warns) {
                // Copied into a new local because duration is reassigned above, and a lambda may
                // only capture effectively final locals.
                long finalDuration = duration;
                Tasks.runAsync(plugin, () -> {
                    // The clearing filter checks only the type, so expired warns in the snapshot
                    // are updated as well. Each one is stamped with the current time as it is
                    // reached.
                    if(plugin.getLanguage().getBoolean(stringTable[intTable[101]])) {
                        punishments.stream().filter((thisIsNotAPunishment) ->
                                thisIsNotAPunishment.getType() == PunishmentType.WARN).forEach((warn) -> {
                            warn.setActive(intTable[0] != 0);
                            warn.setRemovedBy(stringTable[intTable[110]]);
                            warn.setRemovedFor(stringTable[intTable[111]]);
                            warn.setRemovedSilent(intTable[0] != 0);
                            warn.setWhenRemoved(System.currentTimeMillis());
                        });

                        // save() runs inside the async task, after every warn in the snapshot has
                        // been changed.
                        data.save();
                    }

                    // The parsed duration is used only for this choice; its value does not appear
                    // in either command. Without a duration, the target name is followed by one
                    // language value. Otherwise, two language values are appended, with a table
                    // string between them.
                    if (finalDuration == -5) {
                        // Dispatch is passed to Tasks.run instead of being called straight from
                        // the async lambda, and it runs as the console sender.
                        Tasks.run(plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                                stringTable[intTable[107]] + punishment.getTargetName()  +
                                stringTable[intTable[108]] +
                                        plugin.getLanguage().getString(stringTable[intTable[109]])));
                    } else {
                        Tasks.run(plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                                stringTable[intTable[102]] +
                                        punishment.getTargetName() +
                                        stringTable[intTable[103]]

                                        + plugin.getLanguage().getString(stringTable[intTable[104]])
                                        + stringTable[intTable[105]]
                                        + plugin.getLanguage().getString(stringTable[intTable[106]])));
                    }
                });
            }
        }
    }


    /**
     * Returns true once it has refused the login. It checks, in order, the player's own blacklist,
     * own ban, then each alt's blacklist and IP ban; the first match wins. On refusal it disallows
     * the event with KICK_BANNED and a filled-in kick message, fires PunishmentKickMessageEvent,
     * drops the cached PlayerData for uuid and may alert staff.
     */
    public static boolean checkPunishments(AsyncPlayerPreLoginEvent event, PlayerData playerData,
                                           String name, UUID uuid, AquaCore core) {
        // A true settings flag skips the blacklist branch entirely. Through the else-if, such a
        // player is still refused if they are also banned.
        if (playerData.isBlacklisted() && !core.getSettings().getBoolean(stringTable[intTable[38]])) {
            Punishment punishment = playerData.getActiveBlacklist();
            // Each placeholder key from stringTable is paired with a value from the active
            // blacklist. Replacement.toString() then produces the final text passed to disallow.
            Replacement replacement = new Replacement(core.getMessagesManager().getKickMessageFixed(stringTable[intTable[39]]));
            replacement.add(stringTable[intTable[40]], punishment.getTargetName());
            replacement.add(stringTable[intTable[41]], punishment.getAddedBy());
            replacement.add(stringTable[intTable[42]], punishment.getReason());
            replacement.add(stringTable[intTable[43]], punishment.getNiceDuration());
            replacement.add(stringTable[intTable[44]], punishment.getNiceExpire());
            replacement.add(stringTable[intTable[45]], core.getMessagesManager().getKickMessageDateFormat().format(new Date(punishment.getAddedAt())));
            // The IP placeholder gets one of two fixed table strings, depending on isIPRelative().
            replacement.add(stringTable[intTable[46]], punishment.isIPRelative() ? stringTable[intTable[47]] : stringTable[intTable[48]]);


            // Disallow comes before the event is fired, so listeners receive a login event already
            // marked as refused, with this message.
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, replacement.toString());

            PunishmentKickMessageEvent kickEvent = new PunishmentKickMessageEvent(event, punishment, playerData);

            AquaCore.INSTANCE.getServer().getPluginManager().callEvent(kickEvent);

            // Cached data is removed because the player will not finish joining. name and uuid
            // come from the caller, not from the event.
            core.getPlayerManagement().getPlayerData().remove(uuid);

            // Alerts go to every global player holding the permission from the table. The join
            // message has its two placeholders replaced by the joining name and a fixed table
            // string.
            if (core.getSettings().getBoolean(stringTable[intTable[49]])) {
                core.getServerManagement().getPlayerManagement().getGlobalPlayers().stream().filter((p) -> p.hasPermission(stringTable[intTable[100]])).forEach((p) -> p.sendMessage(Language.JOIN_BLACKLISTED.toString().replace(stringTable[intTable[97]], name).replace(stringTable[intTable[98]], stringTable[intTable[99]])));
            }

            // intTable[1] is the length of a one-space string, so this returns true, meaning the
            // login was refused.
            return intTable[1] != 0;
        } else if (playerData.isBanned() && !core.getSettings().getBoolean(stringTable[intTable[50]])) {
            Punishment punishment = playerData.getActiveBan();
            // The template key depends on isPermanent(), so permanent and temporary bans use
            // different kick messages.
            Replacement replacement = new Replacement(core.getMessagesManager().getKickMessageFixed(punishment.isPermanent() ? 
                    stringTable[intTable[51]] : stringTable[intTable[52]]).toString());
            replacement.add(stringTable[intTable[53]], punishment.getTargetName());
            replacement.add(stringTable[intTable[54]], punishment.getAddedBy());
            replacement.add(stringTable[intTable[55]], punishment.getReason());
            replacement.add(stringTable[intTable[56]], punishment.getNiceDuration());
            replacement.add(stringTable[intTable[57]], punishment.getNiceExpire());
            replacement.add(stringTable[intTable[58]], punishment.isIPRelative() ? stringTable[intTable[59]] : stringTable[intTable[60]]);
            replacement.add(stringTable[intTable[61]], core.getMessagesManager().getKickMessageDateFormat().format(new Date(punishment.getAddedAt())));

            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, replacement.toString());

            PunishmentKickMessageEvent kickEvent = new PunishmentKickMessageEvent(event, punishment, playerData);

            AquaCore.INSTANCE.getServer().getPluginManager().callEvent(kickEvent);

            core.getPlayerManagement().getPlayerData().remove(uuid);

            if (core.getSettings().getBoolean(stringTable[intTable[62]])) {
                // The ban alert fills its second placeholder with the ban's expiry text instead of
                // a fixed string.
                core.getServerManagement().getPlayerManagement().getGlobalPlayers().stream().filter((p) -> p.hasPermission(stringTable[intTable[96]])).forEach((p) -> p.sendMessage(Language.JOIN_BANNED.toString().replace(stringTable[intTable[94]], name).replace(stringTable[intTable[95]], punishment.getNiceExpire())));
            }

            return intTable[1] != 0;
        } else {
            // Alts are checked in list order, and the first one that is blacklisted or IP-banned,
            // with its bypass flag off, ends the method with a refusal. An empty alt list goes
            // straight to the final return.
            for (Alt alt : playerData.getAlts()) {
                if (alt.getPunishData().isBlacklisted()) {
                    // continue jumps to the next alt, so while this flag is set, a blacklisted alt
                    // also skips the IP-ban check below.
                    if (core.getSettings().getBoolean(stringTable[intTable[63]])) {
                        continue;
                    }

                    // The kick message shows the alt's name and its blacklist details, while the
                    // staff alert further down names the joining player.
                    Replacement replacement = new Replacement(core.getMessagesManager().getKickMessageFixed(stringTable[intTable[64]]).toString());
                    replacement.add(stringTable[intTable[65]], alt.getName());
                    replacement.add(stringTable[intTable[66]], alt.getPunishData().getActiveBlacklist().getAddedBy());
                    replacement.add(stringTable[intTable[67]], alt.getPunishData().getActiveBlacklist().getReason());
                    replacement.add(stringTable[intTable[68]], alt.getPunishData().getActiveBlacklist().getNiceDuration());
                    replacement.add(stringTable[intTable[69]], alt.getPunishData().getActiveBlacklist().getNiceExpire());
                    // The IP placeholder always gets the same table string here, without checking
                    // isIPRelative().
                    replacement.add(stringTable[intTable[70]], stringTable[intTable[71]]);
                    replacement.add(stringTable[intTable[72]], core.getMessagesManager().getKickMessageDateFormat().format(new Date(alt.getPunishData().getActiveBlacklist().getAddedAt())));


                    event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, replacement.toString());

                    // The event carries the alt's punishment but the joining player's PlayerData.
                    PunishmentKickMessageEvent kickEvent = new PunishmentKickMessageEvent(event, alt.getPunishData().getActiveBlacklist(), playerData);

                    AquaCore.INSTANCE.getServer().getPluginManager().callEvent(kickEvent);

                    core.getPlayerManagement().getPlayerData().remove(uuid);

                    if (core.getSettings().getBoolean(stringTable[intTable[73]])) {
                        core.getServerManagement().getPlayerManagement().getGlobalPlayers().stream().filter((p) -> p.hasPermission(stringTable[intTable[93]])).forEach((p) -> p.sendMessage(Language.JOIN_BLACKLISTED.toString().replace(stringTable[intTable[90]], name).replace(stringTable[intTable[91]], stringTable[intTable[92]])));
                    }

                    return intTable[1] != 0;
                }

                // The test uses isIPBanned(), but the message details are read from
                // getActiveBan().
                if (alt.getPunishData().isIPBanned()) {
                    if (core.getSettings().getBoolean(stringTable[intTable[74]])) {
                        continue;
                    }

                    // As in the player's own ban branch, the kick template depends on whether the
                    // alt's ban is permanent.
                    Replacement replacement = new Replacement(core.getMessagesManager().getKickMessageFixed(alt.getPunishData().getActiveBan().isPermanent() ?
                            stringTable[intTable[75]] : stringTable[intTable[76]]).toString());
                    replacement.add(stringTable[intTable[77]], alt.getName());
                    replacement.add(stringTable[intTable[78]], alt.getPunishData().getActiveBan().getAddedBy());
                    replacement.add(stringTable[intTable[79]], alt.getPunishData().getActiveBan().getReason());
                    replacement.add(stringTable[intTable[80]], alt.getPunishData().getActiveBan().getNiceDuration());
                    replacement.add(stringTable[intTable[81]], alt.getPunishData().getActiveBan().getNiceExpire());
                    replacement.add(stringTable[intTable[82]], alt.getPunishData().getActiveBan().isIPRelative() ? stringTable[intTable[83]] : stringTable[intTable[84]]);
                    replacement.add(stringTable[intTable[85]], core.getMessagesManager().getKickMessageDateFormat().format(new Date(alt.getPunishData().getActiveBan().getAddedAt())));

                    event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, replacement.toString());

                    PunishmentKickMessageEvent kickEvent = new PunishmentKickMessageEvent(event, alt.getPunishData().getActiveBan(), playerData);

                    AquaCore.INSTANCE.getServer().getPluginManager().callEvent(kickEvent);

                    core.getPlayerManagement().getPlayerData().remove(uuid);

                    if (core.getSettings().getBoolean(stringTable[intTable[86]])) {
                        core.getServerManagement().getPlayerManagement().getGlobalPlayers().stream().filter((p) -> p.hasPermission(stringTable[intTable[89]])).forEach((p) -> p.sendMessage(Language.JOIN_BANNED.toString().replace(stringTable[intTable[87]], name).replace(stringTable[intTable[88]], alt.getPunishData().getActiveBan().getNiceExpire())));
                    }

                    return intTable[1] != 0;
                }
            }

            // Reached when no own or alt punishment matched, or every match was bypassed by a
            // settings flag. This is the only exit that does not refuse the login.
            return intTable[0] != 0;
        }
    }

    /**
     * Fills stringTable slot by slot. The array length comes from intTable[112] and each slot
     * index from intTable, so every read elsewhere depends on both tables agreeing. Each entry
     * uses one of three decoders, and the two cipher-based ones store null in a slot whenever
     * decryption throws.
     */
    private static void initStringTable() {
        PunishmentUtil.stringTable = new String[intTable[112]];
        PunishmentUtil.stringTable[intTable[0]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[1]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[2]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[3]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[4]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[5]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[6]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[7]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[8]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[9]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[10]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[11]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[12]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[13]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[14]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[15]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[16]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[17]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[18]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[19]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[20]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[21]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[22]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[23]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[24]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[25]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[26]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[27]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[28]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[29]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[30]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[31]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[32]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[33]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[34]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[35]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[36]] = decodeXor("", "");
        // This slot holds the fallback duration text that checkWarns parses when the configured
        // duration returns -5.
        PunishmentUtil.stringTable[intTable[37]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[38]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[39]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[40]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[41]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[42]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[43]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[44]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[45]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[46]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[47]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[48]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[49]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[50]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[51]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[52]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[53]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[54]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[55]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[56]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[57]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[58]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[59]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[60]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[61]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[62]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[63]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[64]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[65]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[66]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[67]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[68]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[69]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[70]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[71]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[72]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[73]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[74]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[75]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[76]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[77]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[78]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[79]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[80]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[81]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[82]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[83]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[84]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[85]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[86]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[87]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[88]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[89]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[90]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[91]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[92]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[93]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[94]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[95]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[96]] = decryptDesDigest("", "");
        PunishmentUtil.stringTable[intTable[97]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[98]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[99]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[100]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[101]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[102]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[103]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[104]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[105]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[106]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[107]] = decryptWithDigestKey("", "");
        PunishmentUtil.stringTable[intTable[108]] = decodeXor("", "");
        PunishmentUtil.stringTable[intTable[109]] = decodeXor("", "");
        // This slot supplies the removedBy value set on warns cleared in checkWarns.
        PunishmentUtil.stringTable[intTable[110]] = decryptDesDigest("", "");
        // The last slot filled; it supplies the removedFor value set on warns cleared in
        // checkWarns.
        PunishmentUtil.stringTable[intTable[111]] = decryptDesDigest("", "");
    }

    /**
     * Base64-decodes input, reads the bytes as UTF-8 text, then XORs each character with a key
     * character, cycling through the key. The index n starts at intTable[0] and advances together
     * with i, so with a three-character key the pattern of key characters repeats every three
     * characters.
     */
    private static String decodeXor(String input, String key) {
        // The XOR works on chars of the decoded text, not on raw bytes, so each multi-byte UTF-8
        // sequence becomes one char before mixing.
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = intTable[0];
        final char[] charArray2 = input.toCharArray();
        for (int length = charArray2.length, i = intTable[0]; i < length; ++i, ++n) {
            final char c = charArray2[i];
            // ^ on two chars yields an int, and the cast keeps its low 16 bits, which is all of it
            // here.
            sb.append((char)(c ^ charArray[n % charArray.length]));
        }
        return String.valueOf(sb);
    }

    /**
     * Builds a DES key by hashing digest and keeping intTable[8] bytes via Arrays.copyOf, which
     * truncates a longer hash and zero-pads a shorter one. It then Base64-decodes in and decrypts
     * it. Any exception, such as an unknown algorithm, a bad key, malformed Base64 or bad padding,
     * is printed and becomes null.
     */
    private static String decryptDesDigest(final String in, final String digest) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(digest.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
            // Naming only "DES" leaves the mode and padding to the provider's defaults.
            final Cipher cipher = Cipher.getInstance("DES");
            // intTable[2] is the length of a two-space string, which equals Cipher.DECRYPT_MODE.
            cipher.init(intTable[2], key);
            // The output bytes are read as UTF-8; on failure, the caller's table slot is left
            // null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(in.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the whole hash as the key without truncation, so the key length equals the digest
     * length and must suit the algorithm named in the spec and the cipher. Like decryptDesDigest,
     * it decrypts Base64 input in mode intTable[2] and returns null after printing any exception.
     */
    private static String decryptWithDigestKey(final String in, final String digest) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(digest.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(intTable[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(in.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Builds the 113 index and flag values the rest of the class reads. Each slot is a constant
     * expression, so this cannot fail, but changing an expression changes every reference to that
     * slot.
     */
    private static void initIntTable() {
        PunishmentUtil.intTable = new int[113];
        // Java precedence matters throughout: + and - bind tighter than &, and & binds tighter
        // than ^. Mixed lines therefore compute their sums or masked parts before XORing.
        PunishmentUtil.intTable[0] = (0x3E ^ 0x77) & ~(0x1C ^ 0x55);
        PunishmentUtil.intTable[1] = " ".length();
        PunishmentUtil.intTable[2] = "  ".length();
        PunishmentUtil.intTable[3] = "   ".length();
        PunishmentUtil.intTable[4] = 0x5D ^ 0x36 ^ (0xED ^ 0x82);
        PunishmentUtil.intTable[5] = 0xE0 ^ 0xA3 ^ (0x5F ^ 0x19);
        PunishmentUtil.intTable[6] = 0xB4 ^ 0xB2;
        PunishmentUtil.intTable[7] = 0x31 ^ 0x42 ^ (0xC2 ^ 0xB6);
        // Evaluated as (49 + 159 - 83 + 81) ^ (138 + 125 - 89 + 24). This slot is also the DES key
        // length in decryptDesDigest and the index of one string table slot.
        PunishmentUtil.intTable[8] = 49 + 159 - 83 + 81 ^ 138 + 125 - 89 + 24;
        PunishmentUtil.intTable[9] = 0x5A ^ 0x53;
        PunishmentUtil.intTable[10] = 0x1C ^ 0x10 ^ (0x9A ^ 0x9C);
        PunishmentUtil.intTable[11] = 0x67 ^ 0x6C;
        PunishmentUtil.intTable[12] = 121 + 76 - 154 + 162 ^ 45 + 120 - 107 + 135;
        PunishmentUtil.intTable[13] = 0x62 ^ 0xF ^ (0xF0 ^ 0x90);
        PunishmentUtil.intTable[14] = 0x8B ^ 0x85;
        PunishmentUtil.intTable[15] = 116 + 118 - 170 + 70 ^ 103 + 64 - 116 + 86;
        PunishmentUtil.intTable[16] = 0x1A ^ 0xA;
        PunishmentUtil.intTable[17] = 134 + 127 - 180 + 85 ^ 66 + 9 - 17 + 125;
        PunishmentUtil.intTable[18] = 0x50 ^ 0x9 ^ (0xA ^ 0x41);
        PunishmentUtil.intTable[19] = 0xF ^ 0x6E ^ (0xD4 ^ 0xA6);
        PunishmentUtil.intTable[20] = 0x20 ^ 0x34;
        PunishmentUtil.intTable[21] = 0x94 ^ 0x81;
        PunishmentUtil.intTable[22] = 0x5B ^ 0x21 ^ (0xA ^ 0x66);
        PunishmentUtil.intTable[23] = 0xA1 ^ 0xC1 ^ (0xA ^ 0x7D);
        PunishmentUtil.intTable[24] = 123 + 70 - 156 + 96 ^ 126 + 120 - 166 + 77;
        PunishmentUtil.intTable[25] = 0xD3 ^ 0xAA ^ (0x6C ^ 0xC);
        PunishmentUtil.intTable[26] = 0x22 ^ 0x38;
        PunishmentUtil.intTable[27] = 95 + 6 - 1 + 86 ^ 25 + 138 - 96 + 94;
        PunishmentUtil.intTable[28] = 0x3F ^ 0x23;
        PunishmentUtil.intTable[29] = 0x1B ^ 0x6;
        PunishmentUtil.intTable[30] = 0x28 ^ 0x3D ^ (0x1E ^ 0x15);
        PunishmentUtil.intTable[31] = 0x31 ^ 0x2E;
        PunishmentUtil.intTable[32] = 0xE2 ^ 0xC2;
        PunishmentUtil.intTable[33] = 0x3 ^ 0x6A ^ (0x6C ^ 0x24);
        PunishmentUtil.intTable[34] = 0x46 ^ 0x64;
        PunishmentUtil.intTable[35] = 0x4C ^ 0x6F;
        PunishmentUtil.intTable[36] = 0x70 ^ 0x54;
        PunishmentUtil.intTable[37] = 0x3D ^ 0x4C ^ (0xF4 ^ 0xA0);
        PunishmentUtil.intTable[38] = 0x58 ^ 0x57 ^ (0xB7 ^ 0x9E);
        PunishmentUtil.intTable[39] = 0x6A ^ 0x2D ^ (0xD2 ^ 0xB2);
        PunishmentUtil.intTable[40] = 0xA9 ^ 0xBE ^ (0x35 ^ 0xA);
        PunishmentUtil.intTable[41] = 0xED ^ 0xC4;
        // Subtracting a negative literal, as in - -114, adds it to the left-hand sum before the
        // XOR.
        PunishmentUtil.intTable[42] = 46 + 51 - -114 + 24 ^ 188 + 63 - 112 + 54;
        PunishmentUtil.intTable[43] = 120 + 153 - 224 + 138 ^ 72 + 126 - 138 + 84;
        PunishmentUtil.intTable[44] = 29 + 15 - 13 + 112 ^ 121 + 62 - 180 + 160;
        PunishmentUtil.intTable[45] = 0x64 ^ 0x49;
        PunishmentUtil.intTable[46] = 0x65 ^ 0x4B;
        PunishmentUtil.intTable[47] = 0x97 ^ 0xB8;
        PunishmentUtil.intTable[48] = 0x58 ^ 0x11 ^ (0xC8 ^ 0xB1);
        PunishmentUtil.intTable[49] = 3 + 145 - 99 + 97 ^ 147 + 108 - 243 + 151;
        PunishmentUtil.intTable[50] = 0x51 ^ 0x40 ^ (0x6E ^ 0x4D);
        // The string length joins the XOR chain as a plain int.
        PunishmentUtil.intTable[51] = 0x4F ^ 0x7E ^ "  ".length();
        PunishmentUtil.intTable[52] = 0x55 ^ 0x61;
        PunishmentUtil.intTable[53] = 0x1F ^ 0x2A;
        // Evaluated as 0xBB ^ 0x8D ^ ((0x34 ^ 0x54) & ~(0xF8 ^ 0x98)), because & binds tighter
        // than ^.
        PunishmentUtil.intTable[54] = 0xBB ^ 0x8D ^ (0x34 ^ 0x54) & ~(0xF8 ^ 0x98);
        PunishmentUtil.intTable[55] = 0x7F ^ 0x2 ^ (0x2E ^ 0x64);
        PunishmentUtil.intTable[56] = 0x92 ^ 0xAA ^ (0x26 ^ 0x37) & ~(0x88 ^ 0x99);
        PunishmentUtil.intTable[57] = 154 + 131 - 186 + 64 ^ 30 + 66 - 22 + 80;
        PunishmentUtil.intTable[58] = 0x34 ^ 0xE;
        PunishmentUtil.intTable[59] = 95 + 32 - -21 + 22 ^ 129 + 63 - 117 + 70;
        PunishmentUtil.intTable[60] = 0xB9 ^ 0x85;
        PunishmentUtil.intTable[61] = 0x7E ^ 0x12 ^ (0x91 ^ 0xC0);
        PunishmentUtil.intTable[62] = 0x2F ^ 0x51 ^ (0x58 ^ 0x18);
        PunishmentUtil.intTable[63] = 0x9A ^ 0xA5;
        PunishmentUtil.intTable[64] = 0x92 ^ 0xA5 ^ (0x34 ^ 0x43);
        PunishmentUtil.intTable[65] = 0x64 ^ 0x2B ^ (0x2 ^ 0xC);
        PunishmentUtil.intTable[66] = 0x2F ^ 0x6D;
        PunishmentUtil.intTable[67] = 125 + 66 - 130 + 66 ^ (0x86 ^ 0xBA);
        PunishmentUtil.intTable[68] = 0x73 ^ 0x37;
        PunishmentUtil.intTable[69] = 229 + 175 - 390 + 224 ^ 57 + 117 - 65 + 62;
        PunishmentUtil.intTable[70] = 0x2 ^ 0xD ^ (0x2E ^ 0x67);
        PunishmentUtil.intTable[71] = 0x45 ^ 0x2;
        PunishmentUtil.intTable[72] = 12 + 67 - 33 + 157 ^ 16 + 101 - 80 + 94;
        PunishmentUtil.intTable[73] = 91 + 1 - -139 + 17 ^ 43 + 14 - 53 + 173;
        PunishmentUtil.intTable[74] = 0x5A ^ 0x10;
        PunishmentUtil.intTable[75] = 0x25 ^ 0x6E;
        PunishmentUtil.intTable[76] = 0x1E ^ 0x52;
        PunishmentUtil.intTable[77] = 0xE0 ^ 0x9B ^ (0x6F ^ 0x59);
        PunishmentUtil.intTable[78] = 0x25 ^ 0x6B;
        PunishmentUtil.intTable[79] = 0x3F ^ 0x70;
        PunishmentUtil.intTable[80] = 0x34 ^ 0x19 ^ (0xCF ^ 0xB2);
        PunishmentUtil.intTable[81] = 0xCD ^ 0xB6 ^ (0xBF ^ 0x95);
        PunishmentUtil.intTable[82] = 0xB7 ^ 0xB3 ^ (0x56 ^ 0x0);
        PunishmentUtil.intTable[83] = 0x43 ^ 0x10;
        PunishmentUtil.intTable[84] = 0x2F ^ 0x10 ^ (0x3B ^ 0x50);
        PunishmentUtil.intTable[85] = 0xCB ^ 0x9E;
        PunishmentUtil.intTable[86] = 0x43 ^ 0x15;
        PunishmentUtil.intTable[87] = 0x60 ^ 0x7D ^ (0xF1 ^ 0xBB);
        PunishmentUtil.intTable[88] = 0xF ^ 0x34 ^ (0x1A ^ 0x79);
        PunishmentUtil.intTable[89] = 0x16 ^ 0x4F;
        PunishmentUtil.intTable[90] = 0xA0 ^ 0x9B ^ (0xD9 ^ 0xB8);
        PunishmentUtil.intTable[91] = 0xE2 ^ 0xC1 ^ (0xE5 ^ 0x9D);
        PunishmentUtil.intTable[92] = 0x33 ^ 0x2A ^ (0x52 ^ 0x17);
        PunishmentUtil.intTable[93] = 0xDB ^ 0x86;
        PunishmentUtil.intTable[94] = 0x31 ^ 0x6F;
        PunishmentUtil.intTable[95] = 0xA0 ^ 0x81 ^ (0xE3 ^ 0x9D);
        PunishmentUtil.intTable[96] = 0xF2 ^ 0xAE ^ (0x9F ^ 0xA3);
        PunishmentUtil.intTable[97] = 0x4 ^ 0x65;
        PunishmentUtil.intTable[98] = 0x5A ^ 0x38;
        PunishmentUtil.intTable[99] = 116 + 88 - 34 + 41 ^ 98 + 134 - 88 + 32;
        PunishmentUtil.intTable[100] = 0x6A ^ 0x26 ^ (0x70 ^ 0x58);
        PunishmentUtil.intTable[101] = 42 + 44 - 41 + 82 ^ (0x92 ^ 0x88);
        PunishmentUtil.intTable[102] = 0xCF ^ 0xBF ^ (0x15 ^ 0x3);
        PunishmentUtil.intTable[103] = 0x6 ^ 0x51 ^ (0xB6 ^ 0x86);
        PunishmentUtil.intTable[104] = 0xC1 ^ 0xA9;
        PunishmentUtil.intTable[105] = 151 + 59 - 136 + 157 ^ 78 + 112 - 131 + 83;
        PunishmentUtil.intTable[106] = 0xAE ^ 0xC4;
        PunishmentUtil.intTable[107] = 0xCC ^ 0xA7;
        PunishmentUtil.intTable[108] = 0xFA ^ 0x96;
        PunishmentUtil.intTable[109] = 0x6F ^ 0x2;
        PunishmentUtil.intTable[110] = 0x7 ^ 0x69;
        PunishmentUtil.intTable[111] = 0xAC ^ 0xC3;
        // Slot 112 is used not as an index but as stringTable's length, read by initStringTable
        // before any slot is filled.
        PunishmentUtil.intTable[112] = 52 + 178 - 93 + 46 ^ 38 + 137 - 27 + 51;
    }
}
