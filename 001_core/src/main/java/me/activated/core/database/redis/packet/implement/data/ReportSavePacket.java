/*
 * Adds a report to a player's loaded data when a Redis message carries one. For sending, the
 * packet wraps a prebuilt JsonBuilder that getData returns unchanged, so the caller decides the
 * JSON content. onReceive reads six string fields and one long using keys from stringTable, then
 * builds a Report from them. The static block decodes those keys and the identifier once, filling
 * intTable first because everything else indexes through it.
 */
package me.activated.core.database.redis.packet.implement.data;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.values.Report;

public class ReportSavePacket extends RedisPacket {
    @Override
    public void onReceive(JsonObject jsonObject) {
        // All six string reads and the UUID parse happen before the player lookup, so a missing
        // key or malformed id throws even when the target's data is not loaded here.
        String sender = jsonObject.get(stringTable[intTable[0]]).getAsString();
        String target = jsonObject.get(stringTable[intTable[1]]).getAsString();
        String date = jsonObject.get(stringTable[intTable[2]]).getAsString();
        UUID targetId = UUID.fromString(jsonObject.get(stringTable[intTable[3]]).getAsString());
        String serverName = jsonObject.get(stringTable[intTable[4]]).getAsString();
        String reason = jsonObject.get(stringTable[intTable[5]]).getAsString();

        // When this returns null, the report is ignored and the long in slot 6 is never read.
        PlayerData targetData = this.plugin.getPlayerManagement().getPlayerData(targetId);

        if(targetData != null) {
            // intTable[0] is 0, so the seventh argument is 0 != 0, which is always false; the last
            // argument is always null.
            Report report = new Report(target, sender, date, serverName, reason, jsonObject.get(stringTable[intTable[6]]).getAsLong(), intTable[0] != 0, null);
            // Appended to whatever collection getReports returns; no duplicate check happens here.
            targetData.getReports().add(report);
        }
    }

    @Override
    public JsonBuilder getData() {
        // Returns the constructor's builder as is; after the no-arg constructor this is null.
        return this.data;
    }

    @Override
    public String getIdentifier() {
        // Identifier is the decoded text from slot 7, shared by all instances.
        return stringTable[intTable[7]];
    }

    /**
     * Set only by the one-argument constructor; onReceive never reads or writes it.
     */
    private JsonBuilder data;

    public ReportSavePacket(JsonBuilder data) {
        this.data = data;
    }

    /**
     * Leaves data null; onReceive still works because it reads only its JsonObject argument.
     */
    public ReportSavePacket() {
    }

    /**
     * Eight slots: 0 to 5 are the string keys, 6 is the key of the long field, and 7 is the
     * identifier.
     */
    private static String[] stringTable;

    private static int[] intTable;

    static {
        // initIntTable must run first, since initStringTable and the decoders index through
        // intTable.
        initIntTable();
        initStringTable();
    }

    private static void initIntTable() {
        // Nine entries mapping i to i; entry 8 serves both as the string table size and as the DES
        // key length.
        intTable = new int[9];
        intTable[0] = 0;
        intTable[1] = 1;
        intTable[2] = 2;
        intTable[3] = 3;
        intTable[4] = 4;
        intTable[5] = 5;
        intTable[6] = 6;
        intTable[7] = 7;
        intTable[8] = 8;
    }

    private static void initStringTable() {
        stringTable = new String[intTable[8]];
        stringTable[intTable[0]] = decodeDigestCipher("", "");
        stringTable[intTable[1]] = decodeDes("", "");
        stringTable[intTable[2]] = decodeXor("", "");
        stringTable[intTable[3]] = decodeDigestCipher("", "");
        stringTable[intTable[4]] = decodeDigestCipher("", "");
        stringTable[intTable[5]] = decodeDes("", "");
        stringTable[intTable[6]] = decodeDes("", "");
        stringTable[intTable[7]] = decodeDigestCipher("", "");
    }

    // Decrypts Base64 input with DES, keyed by the first 8 bytes of the key's digest
    private static String decodeDes(String encoded, String key) {
        try {
            // Cuts the digest to intTable[8], 8 bytes, the length a DES key needs.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.
                    getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    intTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // "  ".length() is 2, which is Cipher.DECRYPT_MODE.
            cipher.init("  ".length(), secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().
                    decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch(Exception exception) {
            // Errors are printed and yield null, leaving that slot null instead of failing class
            // loading.
            exception.printStackTrace();
            return null;
        }
    }

    // Decrypts Base64 input with a cipher keyed by the key's full digest
    private static String decodeDigestCipher(String encoded, String key) {
        try {
            // The full digest is the key here, so its length is set by the digest algorithm.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").
                    digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init("  ".length(), secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().
                    decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the input and XORs it with the repeating key characters
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder()
                .decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] chars = key.toCharArray();
        // Key chars repeat by index modulo key length; with a 4-char key, decoded char 5 uses key
        // char 1.
        int n = intTable[0];
        for(char c : encoded.toCharArray()) {
            stringBuilder.append((char)(c ^ chars[n++ % chars.length]));
            " ".length();
            " ".length();
        }
        return String.valueOf(stringBuilder);
    }

}
