/*
 * Carries an alt-account link between servers over Redis. The sender builds it with the
 * four-argument constructor, and getData writes the player and alt ids and names as JSON. On the
 * receiving side, onReceive reads that JSON back and appends an Alt to the local PlayerData of the
 * player, if that player is online on this server. The JSON field names and the identifier are not
 * literals: they are entries of stringTable, reached through indexTable, and the static
 * initialiser fills both tables at class load.
 */
package me.activated.core.database.redis.packet.implement.other;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.player.alt.Alt;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.gson.JsonObject;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class AltUpdatePacket extends RedisPacket {
    
    /**
     * These fields are used only on the sending side; onReceive works from the JSON object and
     * never reads them.
     */
    private UUID uuid;
    private String name;
    private UUID altId;
    private String altName;

    @Override
    public void onReceive(JsonObject data) {
        // Bukkit.getPlayer returns null for players not connected to this server, so only the
        // server where the player is online does anything with the packet.
        Player player = Bukkit.getPlayer(UUID.fromString(data.get(stringTable[indexTable[0]]).getAsString()));

        if (player == null) {
            return;
        }

        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        if (playerData == null) {
            return;
        }

        // An existing Alt for the payload's id means the link is already known; returning here
        // stops the same packet, if delivered twice, from adding a duplicate entry to the alt
        // list.
        Alt akt = playerData.getAlt(UUID.fromString(data.get(stringTable[indexTable[1]]).getAsString()));
        if (akt != null) {
            return;
        }

        // The loaded PlayerData of the alt is preferred so the Alt shares live data; when the alt
        // isn't loaded, the else branch builds a fresh PlayerData from the payload's id and name
        // instead.
        PlayerData altData = plugin.getPlayerManagement().getPlayerData(UUID.fromString(data.get(stringTable[indexTable[2]]).getAsString()));

        if (altData != null) {
            playerData.getAlts().add(new Alt(UUID.fromString(data.get(stringTable[indexTable[3]]).getAsString()),
                    data.get(stringTable[indexTable[4]]).getAsString(),
                   altData).updateDisplayName());
        } else {
            playerData.getAlts().add(new Alt(UUID.fromString(data.get(stringTable[indexTable[5]]).getAsString()),
                    data.get(stringTable[indexTable[6]]).getAsString(),
                    new PlayerData(UUID.fromString(data.get(stringTable[indexTable[7]]).getAsString()),
                            data.get(stringTable[indexTable[8]]).getAsString())).updateDisplayName());
        }

    }

    @Override
    public JsonBuilder getData() {
        // This needs the four-argument constructor: on an instance made with the empty
        // constructor, uuid and altId are null and toString throws.
        return new JsonBuilder()
                .addProperty(stringTable[indexTable[9]], uuid.toString())
                .addProperty(stringTable[indexTable[10]], name)
                .addProperty(stringTable[indexTable[11]], altId.toString())
                .addProperty(stringTable[indexTable[12]], altName);
    }

    @Override
    public String getIdentifier() {
        return stringTable[indexTable[13]];
    }

    public AltUpdatePacket(UUID uuid, String name, UUID altId, String altName) {
        this.uuid = uuid;
        this.name = name;
        this.altId = altId;
        this.altName = altName;
    }

    /**
     * Every field stays null, so such an instance can only receive; onReceive reads the payload
     * rather than fields.
     */
    public AltUpdatePacket() {
    }



    /* Encoded string constants, decoded once when the class loads */

    private static int[] indexTable;
    private static String[] stringTable;

    static {
        initIndexTable();
        initStringTable();
    }

    private static void initStringTable() {
        stringTable = new String[indexTable[14]];
        stringTable[indexTable[0]] = decryptWithDesKey("", "");
        stringTable[indexTable[1]] = xorDecode("", "");
        stringTable[indexTable[2]] = decryptWithDesKey("", "");
        stringTable[indexTable[3]] = xorDecode("", "");
        stringTable[indexTable[4]] = decryptWithDesKey("", "");
        stringTable[indexTable[5]] = decryptWithDigestKey("", "");
        stringTable[indexTable[6]] = xorDecode("", "");
        stringTable[indexTable[7]] = decryptWithDigestKey("", "");
        stringTable[indexTable[8]] = decryptWithDesKey("", "");
        stringTable[indexTable[9]] = xorDecode("", "");
        stringTable[indexTable[10]] = decryptWithDigestKey("", "");
        stringTable[indexTable[11]] = decryptWithDesKey("", "");
        stringTable[indexTable[12]] = decryptWithDigestKey("", "");
        stringTable[indexTable[13]] = decryptWithDesKey("", "");
    }

    /**
     * The key text is hashed with MessageDigest and the whole digest becomes the secret key; the
     * Base64-decoded input is then run through the cipher and read as UTF-8. Any exception is
     * printed and null is returned, and that null is stored in stringTable as is.
     */
    private static String decryptWithDigestKey(String encoded, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // The mode comes from indexTable[2], which is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(indexTable[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private static String decryptWithDesKey(String encoded, String key) {
        try {
            // DES takes an 8-byte key, so Arrays.copyOf cuts or zero-pads the digest to the length
            // held in indexTable[8].
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), indexTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(indexTable[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses a repeating-key XOR: the Base64 text is decoded, then each character is XORed with
     * the key character at keyIndex modulo the key length. With key "ab" and the index starting at
     * zero, characters are XORed with a, b, a, b in turn. It has no catch, so a bad Base64 input
     * throws out of the static initialiser.
     */
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = indexTable[0];
        for (char c : encoded.toCharArray()) {
            sb.append((char) (c ^ keyChars[keyIndex++ % keyChars.length]));
        }
        return String.valueOf(sb);
    }

    /**
     * This fills the small integers used as array indexes and sizes. Entries 1 to 3 are the
     * lengths of one-, two- and three-space strings, and indexTable[14] sizes stringTable.
     */
    private static void initIndexTable() {
        indexTable = new int[15];
        indexTable[0] = (0x81 ^ 0xad ^ (0x5f ^ 0x58)) & ((0xa2 + 0x64 - 0x9d + 0x4e ^ 0x43 + 0x21 - -0x1e + 0x1a ^ -" ".length()));
        indexTable[1] = " ".length();
        indexTable[2] = "  ".length();
        indexTable[3] = "   ".length();
        indexTable[4] = 0x33 ^ 0x37;
        indexTable[5] = 0x5f ^ 0x5a;
        indexTable[6] = (0x88 + 0x22 - 0x97 + 0x97 ^ 0x23 + 0x2f - 0xf + 0x69);
        indexTable[7] = 0x13 ^ 0x34 ^ (0xa9 ^ 0x89);
        indexTable[8] = 0x5f ^ 0x57;
        indexTable[9] = 0x40 ^ 0x49 ^ (0x4c ^ 0xd) & ~(0x66 ^ 0x27);
        indexTable[10] = (0x70 + 0x2a - 0xd + 0x1d ^ 0x1b + 0x77 - 0x5 + 0x13);
        indexTable[11] = 0x4b ^ 0x40;
        indexTable[12] = 0x95 ^ 0x99 ^ (0x8 ^ 0x4f) & ~(0x77 ^ 0x30);
        indexTable[13] = (0xd + 0xa2 - 0x33 + 0x2d ^ 0x70 + 0x90 - 0xaa + 0x4e);
        indexTable[14] = 0x53 ^ 0x5d;
    }

}
