/*
 * Rewrites the stored documents of the other accounts that share a target player's address,
 * removing one field and setting another, and can be run from the console or in game. After
 * resolving the target, execute scans player documents either through a MongoDB query or across
 * every flat-file document. It counts each other account on that address and rewrites and
 * announces with a PlayerAltsClearPacket each one not currently online. The count picks the reply
 * to the sender, and a final packet is always sent for the target itself.
 */
package me.activated.core.commands.impl.punishments;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.database.DatabaseType;
import me.activated.core.database.redis.packet.implement.data.PlayerAltsClearPacket;
import me.activated.core.enums.Language;
import me.activated.core.shade.bson.Document;
import me.activated.core.shade.mongo.client.MongoCursor;
import me.activated.core.shade.mongo.client.model.Filters;
import me.activated.core.utilities.chat.CC;

import org.bukkit.command.CommandSender;

public class ClearAltsCommand extends AquaCommand {

    /**
     * inGameOnly = false, so the sender is taken as a CommandSender and may be the console.
     */
    @Override
    @CommandArgs(name = "clearalts", permission = "aqua.command.clearalts", inGameOnly = false, async = true)
    public void execute(CommandArguments args) {
        CommandSender sender = args.getSender();
        String[] arguments = args.getArgs();

        if (arguments.length == 0) {
            sender.sendMessage(CC.translate(messages[
                    constants[0]] + args.getLabel() + messages[constants[1]]));
            return;
        }

        // The second argument is constants[1] != 0, which is true; a null result is reported with
        // the typed name put into the not-found message.
        PlayerData data = plugin.getPlayerManagement().getOfflineLoadedData(
                arguments[constants[0]], constants[1] != 0);

        if (data == null) {
            sender.sendMessage(Language.CLEAR_ALTS_DATA_NOT_FOUND.toString().replace(
                    messages[constants[2]], arguments[constants[0]]));
            return;
        }


        // i counts other accounts found on the address, starting at constants[0], which is 0 (55 &
        // ~55).
        int i = constants[0];

        // MongoDB storage is queried by address; every other database type goes through the
        // flat-file scan in the else branch.
        if (plugin.getDatabaseType() == DatabaseType.MONGO) {

            // try-with-resources closes the cursor even when a replace, a UUID parse or a packet
            // send throws midway.
            try (MongoCursor<Document> cursor = plugin.getMongoManager().getDocumentation()
                    .find(Filters.eq(messages[constants[3]],
                            data.getAddress())).iterator()) {
                Document document;
                while (cursor.hasNext()) {
                    document = cursor.next();

                    // The target's own document is skipped by a case-insensitive name match, so it
                    // is neither counted nor rewritten.
                    if (data.getPlayerName().equalsIgnoreCase(document.getString(
                            messages[constants[4]]))) continue;


                    // The count is raised before the online check, so online accounts count as
                    // found even though they are left untouched.
                    i++;


                    if (plugin.getServerManagement().
                            getPlayerManagement().
                            getGlobalPlayer(document.getString(messages[constants[5]])) != null) {
                        continue;
                    }

                    // The copy is made by a JSON round trip so the original stays intact for use
                    // as the replaceOne filter while only the copy is edited.
                    Document clone = Document.parse(document.toJson());
                    clone.remove(messages[constants[6]]);
                    clone.put(messages[constants[7]], messages[constants[8]]);

                    plugin.getMongoManager().getDocumentation().replaceOne(document, clone);

                    // UUID.fromString throws IllegalArgumentException on a malformed id, which
                    // ends the command with later documents unprocessed.
                    new PlayerAltsClearPacket(UUID.fromString(document.getString(messages[constants[9]]))).send();
                }
            }
        } else {
            // Every player document is read here, so the work grows with the total number of
            // stored players rather than with the number of alts.
            Iterator<Document> iterator = plugin.getFlatFileManager().getAllPlayerDocuments().iterator();

            Document document;
            while (iterator.hasNext()) {
                document = iterator.next();

                // Documents without that key are skipped before the address check, which compares
                // case-insensitively, unlike the exact match of the Mongo filter.
                if (!document.containsKey(messages[constants[10]])) continue;
                if (!document.getString(messages[constants[11]])
                        .equalsIgnoreCase(data.getAddress())) continue;

                if (data.getPlayerName().
                        equalsIgnoreCase(document.getString(messages[constants[12]]))) continue;

                // Example: the target, one online alt and one offline alt on the same address give
                // i = 2, one saved copy and one packet for the offline alt.
                i++;

                if (plugin.getServerManagement().
                        getPlayerManagement().
                        getGlobalPlayer(document.getString(messages[constants[13]])) != null) {
                    continue;
                }

                // Same edit as the Mongo branch, but the copy is saved under the document's UUID
                // instead of replacing by filter.
                Document copy = Document.parse(document.toJson());
                copy.remove(messages[constants[14]]);
                copy.put(messages[constants[15]], messages[constants[16]]);
                plugin.getFlatFileManager().savePlayerDocument(UUID.fromString(
                        document.getString(messages[constants[17]])), copy);

                new PlayerAltsClearPacket(UUID.fromString(document.getString(messages[constants[18]]))).send();
            }
        }

        // Because online accounts are counted, the cleared message is sent even if every matched
        // account was online and nothing was rewritten.
        if (i == 0) {
            sender.sendMessage(Language.CLEAR_ALTS_DONT_HAVE_ANY.toString().replace(
                    messages[constants[19]], data.getNameWithColor()));
        } else {
            sender.sendMessage(Language.CLEAR_ALTS_CLEARED_SENDER.toString().replace(
                    messages[constants[20]], data.getPlayerName()));
        }

        // Sent for the target in every run that gets this far, including when no other account was
        // found.
        new PlayerAltsClearPacket(data.getUniqueId()).send();
    }

    private static String messages[];
    private static int constants[];

    static {
        // Constants must exist before initMessages, which sizes the array with constants[21] and
        // indexes every slot through constants.
        initConstants();
        initMessages();
    }

    private static void initMessages() {
        messages = new String[constants[21]];
        messages[constants[0]] = decryptDes("", "");
        messages[constants[1]] = decryptAes("", "");
        messages[constants[2]] = decodeXor("", "");
        messages[constants[3]] = decodeXor("", "");
        messages[constants[4]] = decodeXor("", "");
        messages[constants[5]] = decodeXor("", "");
        messages[constants[6]] = decryptDes("", "");
        messages[constants[7]] = decryptDes("", "");
        messages[constants[8]] = decryptDes("", "");
        messages[constants[9]] = decryptDes("", "");
        messages[constants[10]] = decryptDes("", "");
        messages[constants[11]] = decryptAes("", "");
        messages[constants[12]] = decryptDes("", "");
        messages[constants[13]] = decryptAes("", "");
        messages[constants[14]] = decodeXor("", "");
        messages[constants[15]] = decryptDes("", "");
        messages[constants[16]] = decodeXor("", "");
        messages[constants[17]] = decryptDes("", "");
        messages[constants[18]] = decryptAes("", "");
        messages[constants[19]] = decryptDes("", "");
        messages[constants[20]] = decryptDes("", "");
    }

    /**
     * Same decoder as in the alts command: Base64 to UTF-8 text, then each character XORed with
     * the key character at a cycling index starting at constants[0].
     */
    private static String decodeXor(String string, String key) {
        string = new String(Base64.getDecoder().decode(
                string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] chars = key.toCharArray();
        int length = constants[0];
        for (char c : string.toCharArray()) {
            stringBuilder.append((char) (c ^ chars[length % chars.length]));
            length++;
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * The DES key is the digest cut to constants[8] bytes, which is 8 (207 ^ 199); constants[2] is
     * 2, Cipher.DECRYPT_MODE; failures are printed and yield null.
     */
    private static String decryptDes(String string, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance("").
                            digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]),
                    "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(
                    Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))
            ), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the full digest as key material; like the other decoders it prints any exception and
     * returns null for that slot.
     */
    private static String decryptAes(String string, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.
                    getInstance("").digest(
                                    key.getBytes(StandardCharsets.UTF_8)),
                    "");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(
                    Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))
            ), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Index table used to address the decoded messages.
    private static void initConstants() {
        // constants[21] works out to 213 ^ 192 = 21, the size of messages, covering slots 0 to 20
        // filled in initMessages.
        constants = new int[22];
        constants[0] = (150 + 126 - 172 + 137 ^ 149 + 117 - 195 + 127)
                & (58 + 7 - -82 + 12 ^ 21 + 34 - -98 + 15 ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0xa1 ^ 0xa5;
        constants[5] = 0x32 ^ 0x37;
        constants[6] = 0x53 ^ 0x2b ^ (0xdd ^ 0xa3);
        constants[7] = 150 + 48 - 148 + 120 ^ 163 + 83 - 227 + 154;
        constants[8] = 49 + 66 - -29 + 63 ^ 8 + 43 - -138 + 10;
        constants[9] = 0x10 ^ 0x19;
        constants[10] = 0xab ^ 0xa1;
        constants[11] = 0x5f ^ 0x1e ^ (0x36 ^ 0x7c);
        constants[12] = 0x27 ^ 0x40 ^ (0x43 ^ 0x28);
        constants[13] = 0xd7 ^ 0xb2 ^ (0x76 ^ 0x1e);
        constants[14] = 0x79 ^ 0x48 ^ (0xa8 ^ 0x97);
        constants[15] = 0xb3 ^ 0xbc;
        constants[16] = 0xdb ^ 0x9d ^ (0x14 ^ 0x42);
        constants[17] = 0x19 ^ 0x22 ^ (0x39 ^ 0x13);
        constants[18] = 118 + 80 - 164 + 99 ^ 132 + 61 - 108 + 66;
        constants[19] = 0x79 ^ 0x72 ^ (0xb2 ^ 0xaa);
        constants[20] = 0x2a ^ 0x3e;
        constants[21] = 4 + 114 - -93 + 2 ^ 99 + 164 - 173 + 102;
    }
}
