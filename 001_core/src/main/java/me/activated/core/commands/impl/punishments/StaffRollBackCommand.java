/*
 * Implements a staff command that undoes punishments a given staff name issued. The command reads
 * three arguments: a name, a duration and a mode keyword. It loads every stored player document
 * from MongoDB or the flat-file store and strips matching punishments of the mode's type, or of
 * any type. For each removal it sends a packet, then saves every document back. All user-facing
 * text and field keys come from a static string table that is filled once when the class
 * initialises. The table must be filled before execute reads it.
 */
package me.activated.core.commands.impl.punishments;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.database.DatabaseType;
import me.activated.core.database.redis.packet.implement.punishments.RemovePerformedPunishmentPacket;
import me.activated.core.enums.Language;
import me.activated.core.shade.bson.Document;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.DateUtils;

import org.bukkit.entity.Player;

/**
 * Handles the rollback command. Each mode keyword runs its own copy of the same scan-remove-save
 * loop, differing only in the punishment type it keeps and the table indices it reads.
 */
public class StaffRollBackCommand  extends AquaCommand {

    // Encoded text table, decoded once when the class loads
    private static final String[] STRINGS = new String[79];

    static {
        // Class initialisation runs this before any instance exists, so every STRINGS slot is set,
        // or left null by a failed decode, before execute first reads the table.
        loadStrings();
    }

    /**
     * Registered with async set to true. Every mode reads and rewrites all player documents in one
     * pass, so the cost grows with the number of stored players, not with the number of matches.
     */
    @Override
    @CommandArgs(name = "staffrollback", permission = "punishments.command.staffrollback", async = true)
    public void execute(CommandArguments commandArgs) {
        Player player = commandArgs.getPlayer();
        String[] args = commandArgs.getArgs();

        // Three arguments are required: name, duration and mode. With two or fewer, for example
        // "Steve 1d", the three usage lines at STRINGS[0..2] are sent and nothing is touched.
        if (args.length <= 2) {
            player.sendMessage(CC.translate(STRINGS[0]));
            player.sendMessage(CC.translate(STRINGS[1]));
            player.sendMessage(CC.translate(STRINGS[2]));
            return;
        }

        // Resolves args[0] to stored data. The name is still used as raw text later, because each
        // punishment's addedBy is compared with args[0] itself, not with this record.
        PlayerData playerData = plugin.getPlayerManagement().getOfflineLoadedData(args[0], true);
        // A missing record is tolerated only when args[0] equals the keyword in STRINGS[3],
        // ignoring case.
        if (playerData == null && (!args[0].equalsIgnoreCase(STRINGS[3])))  {
            player.sendMessage(Language.DOESNT_HAVE_DATA.toString());
            return;
        }

        // When args[0] matches STRINGS[4], a placeholder record with a fresh random UUID and the
        // name in STRINGS[5] replaces any loaded data. That name then appears in the result
        // messages.
        if (args[0].equalsIgnoreCase(STRINGS[4])) {
            playerData = new PlayerData(UUID.randomUUID(), STRINGS[5]);
        }

        // The command stops only when the parsed duration equals exactly -5. Any other value,
        // including other negatives, goes on to the mode dispatch.
        if (compareDuration(DateUtils.parseDateDiff(args[1], false), -5L) == 0) {
            player.sendMessage(Language.INVALID_TIME_DURAITON.toString());
            return;
        }

        assert playerData != null;
        UUID targetUuid = playerData.getUniqueId();
        // age is derived by subtracting twice. For a parsed duration of 3600000 ms, end = now1 -
        // 3600000 and age = now2 - end = 3600000 + (now2 - now1). The result is the duration plus
        // the few milliseconds between the two clock reads.
        long end = System.currentTimeMillis() - DateUtils.parseDateDiff(args[1], false);
        long age = System.currentTimeMillis() - end;

        // The mode keyword in args[2] is matched, ignoring case, against STRINGS[6], [18], [30],
        // [42] and [54] in that order. The first four keep one punishment type each, and the last
        // keeps every type.
        if (args[2].equalsIgnoreCase(STRINGS[6])) {
            player.sendMessage(Language.STAFF_ROLLBACK_WIPING.toString().replace(STRINGS[7], STRINGS[8]));
            // The counters are AtomicIntegers because the forEach lambda below cannot reassign
            // captured local variables. These objects let it increment them in place.
            AtomicInteger activeVoids = new AtomicInteger(0);
            AtomicInteger inactiveVoids = new AtomicInteger(0);

            List<Document> documents;
            // The storage backend picks the source. Mongo reads the whole collection into a new
            // list, and otherwise the flat-file manager returns all player documents.
            if (plugin.getDatabaseType() == DatabaseType.MONGO) {
                documents = plugin.getMongoManager().getDocumentation().find().into(new ArrayList<>());
            } else documents = plugin.getFlatFileManager().getAllPlayerDocuments();

            documents.forEach(document -> {
                // Each document is rebuilt into a fresh PlayerData from the UUID and name fields
                // stored under the keys in STRINGS[77] and STRINGS[78], then filled from the rest
                // of the document.
                PlayerData pd = new PlayerData(UUID.fromString(document.getString(STRINGS[77])), document.getString(STRINGS[78]));
                pd.load(document);

                Iterator<Punishment> punishments = pd.getPunishments().iterator();
                while (punishments.hasNext()) {
                    Punishment punishment = punishments.next();
                    // Only BAN entries go on to the name and time test in this branch.
                    if (punishment.getType() != PunishmentType.BAN) continue;

                    // A punishment matches when its issuer equals args[0] ignoring case and age <=
                    // addedAt. For example, age 3600000 against addedAt 5000000 compares to -1,
                    // which passes. Active and inactive matches are counted apart for the final
                    // message.
                    if (punishment.getAddedBy().equalsIgnoreCase(args[0]) && compareBanAge(age, punishment.getAddedAt()) <= 0) {
                        if (punishment.isActive()) {
                            activeVoids.getAndIncrement();
                        } else inactiveVoids.getAndIncrement();

                        // The removal packet carries targetUuid, the UUID of the record resolved
                        // from args[0], along with the punishment id.
                        new RemovePerformedPunishmentPacket(targetUuid, punishment.getId()).send();

                        // Removal goes through the iterator, not the collection, so the while loop
                        // can keep walking the same list after an element is dropped.
                        punishments.remove();
                    }
                }

                // Every loaded document is saved, including those where nothing was removed.
                pd.save();
            });

            // With zero matches in total, the no-history message is sent with its two placeholders
            // filled and the method returns, so the wiped summary is skipped.
            if ((inactiveVoids.get() + activeVoids.get()) == 0) {
                player.sendMessage(Language.STAFF_ROLLBACK_DONT_HAVE_HISTORY.toString().replace(STRINGS[9], STRINGS[10]).replace(STRINGS[11], playerData.getPlayerName()));
                return;
            }

            // The summary fills five placeholders: the total matches, a fixed label from
            // STRINGS[14], the resolved player name, the active count and the inactive count.
            player.sendMessage(Language.STAFF_ROLLBACK_WIPED.toString().replace(STRINGS[12], String.valueOf(inactiveVoids.get() + activeVoids.get())).replace(STRINGS[13], STRINGS[14]).replace(STRINGS[15], playerData.getPlayerName()).replace(STRINGS[16], String.valueOf(activeVoids.get())).replace(STRINGS[17], String.valueOf(inactiveVoids.get())));

        } else if (args[2].equalsIgnoreCase(STRINGS[18])) {
            player.sendMessage(Language.STAFF_ROLLBACK_WIPING.toString().replace(STRINGS[19], STRINGS[20]));
            AtomicInteger activeVoids = new AtomicInteger(0);
            AtomicInteger inactiveVoids = new AtomicInteger(0);

            List<Document> documents;
            if (plugin.getDatabaseType() == DatabaseType.MONGO) {
                documents = plugin.getMongoManager().getDocumentation().find().into(new ArrayList<>());
            } else documents = plugin.getFlatFileManager().getAllPlayerDocuments();

            documents.forEach(document -> {
                PlayerData pd = new PlayerData(UUID.fromString(document.getString(STRINGS[75])), document.getString(STRINGS[76]));
                pd.load(document);

                Iterator<Punishment> punishments = pd.getPunishments().iterator();
                while (punishments.hasNext()) {
                    Punishment punishment = punishments.next();
                    // Same loop as the ban branch, keeping only MUTE entries. Document keys come
                    // from STRINGS[75] and STRINGS[76].
                    if (punishment.getType() != PunishmentType.MUTE) continue;

                    // Match rule as in the ban branch: issuer equals args[0] ignoring case, and
                    // age <= addedAt.
                    if (punishment.getAddedBy().equalsIgnoreCase(args[0]) && compareMuteAge(age, punishment.getAddedAt()) <= 0) {
                        if (punishment.isActive()) {
                            activeVoids.getAndIncrement();
                        } else inactiveVoids.getAndIncrement();

                        new RemovePerformedPunishmentPacket(targetUuid, punishment.getId()).send();

                        punishments.remove();
                    }
                }

                pd.save();
            });

            // Zero total matches sends the no-history message and ends the command here.
            if ((inactiveVoids.get() + activeVoids.get()) == 0) {
                player.sendMessage(Language.STAFF_ROLLBACK_DONT_HAVE_HISTORY.toString().replace(STRINGS[21], STRINGS[22]).replace(STRINGS[23], playerData.getPlayerName()));
                return;
            }

            // Summary built the same way, with the fixed label from STRINGS[26].
            player.sendMessage(Language.STAFF_ROLLBACK_WIPED.toString().replace(STRINGS[24], String.valueOf(inactiveVoids.get() + activeVoids.get())).replace(STRINGS[25], STRINGS[26]).replace(STRINGS[27], playerData.getPlayerName()).replace(STRINGS[28], String.valueOf(activeVoids.get())).replace(STRINGS[29], String.valueOf(inactiveVoids.get())));

        } else if (args[2].equalsIgnoreCase(STRINGS[30])) {
            player.sendMessage(Language.STAFF_ROLLBACK_WIPING.toString().replace(STRINGS[31], STRINGS[32]));
            AtomicInteger activeVoids = new AtomicInteger(0);
            AtomicInteger inactiveVoids = new AtomicInteger(0);

            List<Document> documents;
            if (plugin.getDatabaseType() == DatabaseType.MONGO) {
                documents = plugin.getMongoManager().getDocumentation().find().into(new ArrayList<>());
            } else documents = plugin.getFlatFileManager().getAllPlayerDocuments();

            documents.forEach(document -> {
                PlayerData pd = new PlayerData(UUID.fromString(document.getString(STRINGS[73])), document.getString(STRINGS[74]));
                pd.load(document);

                Iterator<Punishment> punishments = pd.getPunishments().iterator();
                while (punishments.hasNext()) {
                    Punishment punishment = punishments.next();
                    // Same loop, keeping only BLACKLIST entries. UUID and name keys are
                    // STRINGS[73] and STRINGS[74].
                    if (punishment.getType() != PunishmentType.BLACKLIST) continue;

                    // The issuer-and-time test is unchanged from the other branches.
                    if (punishment.getAddedBy().equalsIgnoreCase(args[0]) && compareBlacklistAge(age, punishment.getAddedAt()) <= 0) {
                        if (punishment.isActive()) {
                            activeVoids.getAndIncrement();
                        } else inactiveVoids.getAndIncrement();

                        new RemovePerformedPunishmentPacket(targetUuid, punishment.getId()).send();

                        punishments.remove();
                    }
                }

                pd.save();
            });

            // Zero total matches sends the no-history message and ends the command here.
            if ((inactiveVoids.get() + activeVoids.get()) == 0) {
                player.sendMessage(Language.STAFF_ROLLBACK_DONT_HAVE_HISTORY.toString().replace(STRINGS[33], STRINGS[34]).replace(STRINGS[35], playerData.getPlayerName()));
                return;
            }

            // Summary for blacklists, with the fixed label taken from STRINGS[38].
            player.sendMessage(Language.STAFF_ROLLBACK_WIPED.toString().replace(STRINGS[36], String.valueOf(inactiveVoids.get() + activeVoids.get())).replace(STRINGS[37], STRINGS[38]).replace(STRINGS[39], playerData.getPlayerName()).replace(STRINGS[40], String.valueOf(activeVoids.get())).replace(STRINGS[41], String.valueOf(inactiveVoids.get())));

        } else if (args[2].equalsIgnoreCase(STRINGS[42])) {
            player.sendMessage(Language.STAFF_ROLLBACK_WIPING.toString().replace(STRINGS[43], STRINGS[44]));
            AtomicInteger activeVoids = new AtomicInteger(0);
            AtomicInteger inactiveVoids = new AtomicInteger(0);

            List<Document> documents;
            if (plugin.getDatabaseType() == DatabaseType.MONGO) {
                documents = plugin.getMongoManager().getDocumentation().find().into(new ArrayList<>());
            } else documents = plugin.getFlatFileManager().getAllPlayerDocuments();

            documents.forEach(document -> {
                PlayerData pd = new PlayerData(UUID.fromString(document.getString(STRINGS[71])), document.getString(STRINGS[72]));
                pd.load(document);

                Iterator<Punishment> punishments = pd.getPunishments().iterator();
                while (punishments.hasNext()) {
                    Punishment punishment = punishments.next();
                    // Same loop, keeping only WARN entries. UUID and name keys are STRINGS[71] and
                    // STRINGS[72].
                    if (punishment.getType() != PunishmentType.WARN) continue;

                    // Same issuer-and-time test as the other branches.
                    if (punishment.getAddedBy().equalsIgnoreCase(args[0]) && compareWarnAge(age, punishment.getAddedAt()) <= 0) {
                        if (punishment.isActive()) {
                            activeVoids.getAndIncrement();
                        } else inactiveVoids.getAndIncrement();

                        new RemovePerformedPunishmentPacket(targetUuid, punishment.getId()).send();

                        punishments.remove();
                    }
                }

                pd.save();
            });

            // Zero total matches sends the no-history message and ends the command here.
            if ((inactiveVoids.get() + activeVoids.get()) == 0) {
                player.sendMessage(Language.STAFF_ROLLBACK_DONT_HAVE_HISTORY.toString().replace(STRINGS[45], STRINGS[46]).replace(STRINGS[47], playerData.getPlayerName()));
                return;
            }

            // Summary for warnings, with the fixed label taken from STRINGS[50].
            player.sendMessage(Language.STAFF_ROLLBACK_WIPED.toString().replace(STRINGS[48], String.valueOf(inactiveVoids.get() + activeVoids.get())).replace(STRINGS[49], STRINGS[50]).replace(STRINGS[51], playerData.getPlayerName()).replace(STRINGS[52], String.valueOf(activeVoids.get())).replace(STRINGS[53], String.valueOf(inactiveVoids.get())));
        } else if (args[2].equalsIgnoreCase(STRINGS[54])) {
            // This mode has no type filter, so every punishment the name issued within the time
            // test is removed, whatever its type.
            player.sendMessage(Language.STAFF_ROLLBACK_WIPING.toString().replace(STRINGS[55], STRINGS[56]));
            AtomicInteger activeVoids = new AtomicInteger(0);
            AtomicInteger inactiveVoids = new AtomicInteger(0);

            List<Document> documents;
            if (plugin.getDatabaseType() == DatabaseType.MONGO) {
                documents = plugin.getMongoManager().getDocumentation().find().into(new ArrayList<>());
            } else documents = plugin.getFlatFileManager().getAllPlayerDocuments();

            documents.forEach(document -> {
                PlayerData pd = new PlayerData(UUID.fromString(document.getString(STRINGS[69])), document.getString(STRINGS[70]));
                pd.load(document);

                Iterator<Punishment> punishments = pd.getPunishments().iterator();
                while (punishments.hasNext()) {
                    Punishment punishment = punishments.next();

                    // With no type check before it, this test alone decides removal for every
                    // entry in each player's list.
                    if (punishment.getAddedBy().equalsIgnoreCase(args[0]) && compareAllAge(age, punishment.getAddedAt()) <= 0) {
                        if (punishment.isActive()) {
                            activeVoids.getAndIncrement();
                        } else inactiveVoids.getAndIncrement();

                        new RemovePerformedPunishmentPacket(targetUuid, punishment.getId()).send();

                        punishments.remove();
                    }
                }

                pd.save();
            });

            // Zero total matches sends the no-history message and ends the command here.
            if ((inactiveVoids.get() + activeVoids.get()) == 0) {
                player.sendMessage(Language.STAFF_ROLLBACK_DONT_HAVE_HISTORY.toString().replace(STRINGS[57], STRINGS[58]).replace(STRINGS[59], playerData.getPlayerName()));
                return;
            }

            // Summary for the all-types mode, with the fixed label taken from STRINGS[62].
            player.sendMessage(Language.STAFF_ROLLBACK_WIPED.toString().replace(STRINGS[60], String.valueOf(inactiveVoids.get() + activeVoids.get())).replace(STRINGS[61], STRINGS[62]).replace(STRINGS[63], playerData.getPlayerName()).replace(STRINGS[64], String.valueOf(activeVoids.get())).replace(STRINGS[65], String.valueOf(inactiveVoids.get())));
        } else {
            // An unrecognised mode keyword sends the three usage lines at STRINGS[66..68]. No
            // documents are read or saved.
            player.sendMessage(CC.translate(STRINGS[66]));
            player.sendMessage(CC.translate(STRINGS[67]));
            player.sendMessage(CC.translate(STRINGS[68]));
        }
    }

    /**
     * Fills all 79 slots, each through one of three decoders picked per entry. A decoder that
     * fails leaves its slot null rather than stopping class initialisation.
     */
    private static void loadStrings() {
        STRINGS[0] = decodeCipher("",
                "");
        STRINGS[1] = decodeDes("",
                "");
        STRINGS[2] = decodeCipher("", "");
        STRINGS[3] = decodeXor("", "");
        STRINGS[4] = decodeCipher("", "");
        STRINGS[5] = decodeXor("", "");
        STRINGS[6] = decodeDes("", "");
        STRINGS[7] = decodeCipher("", "");
        STRINGS[8] = decodeDes("", "");
        STRINGS[9] = decodeDes("", "");
        STRINGS[10] = decodeXor("", "");
        STRINGS[11] = decodeCipher("", "");
        STRINGS[12] = decodeXor("", "");
        STRINGS[13] = decodeXor("", "");
        STRINGS[14] = decodeXor("", "");
        STRINGS[15] = decodeDes("", "");
        STRINGS[16] = decodeCipher("", "");
        STRINGS[17] = decodeCipher("", "");
        STRINGS[18] = decodeXor("", "");
        STRINGS[19] = decodeXor("", "");
        STRINGS[20] = decodeDes("", "");
        STRINGS[21] = decodeCipher("", "");
        STRINGS[22] = decodeCipher("", "");
        STRINGS[23] = decodeXor("", "");
        STRINGS[24] = decodeCipher("", "");
        STRINGS[25] = decodeXor("", "");
        STRINGS[26] = decodeCipher("", "");
        STRINGS[27] = decodeXor("", "");
        STRINGS[28] = decodeXor("", "");
        STRINGS[29] = decodeDes("", "");
        STRINGS[30] = decodeCipher("", "");
        STRINGS[31] = decodeXor("", "");
        STRINGS[32] = decodeCipher("", "");
        STRINGS[33] = decodeCipher("", "");
        STRINGS[34] = decodeDes("", "");
        STRINGS[35] = decodeXor("", "");
        STRINGS[36] = decodeCipher("", "");
        STRINGS[37] = decodeCipher("", "");
        STRINGS[38] = decodeCipher("", "");
        STRINGS[39] = decodeXor("", "");
        STRINGS[40] = decodeXor("", "");
        STRINGS[41] = decodeXor("", "");
        STRINGS[42] = decodeDes("", "");
        STRINGS[43] = decodeXor("", "");
        STRINGS[44] = decodeCipher("", "");
        STRINGS[45] = decodeDes("", "");
        STRINGS[46] = decodeCipher("", "");
        STRINGS[47] = decodeDes("", "");
        STRINGS[48] = decodeCipher("", "");
        STRINGS[49] = decodeCipher("", "");
        STRINGS[50] = decodeDes("", "");
        STRINGS[51] = decodeXor("", "");
        STRINGS[52] = decodeDes("", "");
        STRINGS[53] = decodeCipher("", "");
        STRINGS[54] = decodeCipher("", "");
        STRINGS[55] = decodeCipher("", "");
        STRINGS[56] = decodeCipher("", "");
        STRINGS[57] = decodeXor("", "");
        STRINGS[58] = decodeXor("", "");
        STRINGS[59] = decodeDes("", "");
        STRINGS[60] = decodeXor("", "");
        STRINGS[61] = decodeDes("", "");
        STRINGS[62] = decodeDes("", "");
        STRINGS[63] = decodeDes("", "");
        STRINGS[64] = decodeDes("", "");
        STRINGS[65] = decodeCipher("", "");
        STRINGS[66] = decodeDes("",
                "");
        STRINGS[67] = decodeCipher("",
                "");
        STRINGS[68] = decodeDes("", "");
        STRINGS[69] = decodeDes("", "");
        STRINGS[70] = decodeCipher("", "");
        STRINGS[71] = decodeCipher("", "");
        STRINGS[72] = decodeDes("", "");
        STRINGS[73] = decodeXor("", "");
        STRINGS[74] = decodeCipher("", "");
        STRINGS[75] = decodeXor("", "");
        STRINGS[76] = decodeXor("", "");
        STRINGS[77] = decodeDes("", "");
        STRINGS[78] = decodeDes("", "");
    }

    /**
     * Hashes the key with MessageDigest and uses the full digest as the secret key bytes. It
     * Base64-decodes the input, decrypts it, and reads the plaintext as UTF-8. Any exception is
     * printed and null is returned.
     */
    private static String decodeCipher(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decodeXor(String encoded, String key) {
        // Base64-decodes the input into UTF-8 text first, so the XOR below works on characters,
        // not raw bytes.
        encoded = new String(Base64.getDecoder()
                .decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            // The key repeats cyclically. With a three-character key, the fifth character (index
            // 4) is XORed with key character 4 % 3 = 1.
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }

    /**
     * Like decodeCipher, except the digest is cut to its first 8 bytes by Arrays.copyOf, because a
     * DES key is 8 bytes long. Failures are printed and return null.
     */
    private static String decodeDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A three-way comparison returning -1, 0 or 1, the same result as Long.compare. For example,
     * (3, 7) gives -1 and (7, 7) gives 0. The command uses it to test the parsed duration for -5.
     */
    private static int compareDuration(long left, long right) {
        return left < right ? -1 : left == right ? 0 : 1;
    }


    /**
     * Same three-way comparison, used by the all-types mode. A result <= 0 means age <= addedAt.
     */
    private static int compareAllAge(long left, long right) {
        return left < right ? -1 : left == right ? 0 : 1;
    }


    /**
     * Same three-way comparison, used by the ban mode's time test.
     */
    private static int compareBanAge(long left, long right) {
        return left < right ? -1 : left == right ? 0 : 1;
    }


    /**
     * Same three-way comparison, used by the mute mode's time test.
     */
    private static int compareMuteAge(long left, long right) {
        return left < right ? -1 : left == right ? 0 : 1;
    }


    /**
     * Same three-way comparison, used by the blacklist mode's time test.
     */
    private static int compareBlacklistAge(long left, long right) {
        return left < right ? -1 : left == right ? 0 : 1;
    }


    /**
     * Same three-way comparison, used by the warn mode's time test. A result <= 0 selects the
     * punishment for removal.
     */
    private static int compareWarnAge(long left, long right) {
        return left < right ? -1 : left == right ? 0 : 1;
    }
}
