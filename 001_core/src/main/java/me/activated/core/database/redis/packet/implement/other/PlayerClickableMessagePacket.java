/*
 * Sends a clickable chat line to one player across servers over Redis. The sender supplies the
 * target UUID, text, hover text and command through the four-argument constructor, and getData
 * writes them as JSON. On the receiving side, onReceive reads them back, and only the server where
 * the player is online builds a Clickable and delivers it. Field names and the identifier come
 * from stringTable via indexTable, and both tables are filled at class load.
 */
package me.activated.core.database.redis.packet.implement.other;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.chat.Clickable;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerClickableMessagePacket extends RedisPacket {

    private UUID uuid;
    private String message;
    private String hover;
    private String command;

    @Override
    public void onReceive(JsonObject data) {
        Player player = Bukkit.getPlayer(UUID
                .fromString(data.get(stringTable[indexTable[0]]).getAsString()));
        // The message, hover and command are stored into this instance's own fields, overwriting
        // them, even when the player is offline here; the target uuid is not stored.
        message = data.get(stringTable[indexTable[1]]).getAsString();
        hover = data.get(stringTable[indexTable[2]]).getAsString();
        command = data.get(stringTable[indexTable[3]]).getAsString();


        // A null player means the target isn't connected to this server, so nothing is sent from
        // here.
        if (player != null) {
            Clickable clickable = new Clickable(message, hover, command);
            clickable.sendToPlayer(player);
        }
    }

    @Override
    public JsonBuilder getData() {
        // uuid.toString() throws if the packet came from the empty constructor, so only fully
        // constructed packets can be serialised.
        return new JsonBuilder()
                .addProperty(stringTable[indexTable[4]], uuid.toString())
                .addProperty(stringTable[indexTable[5]], message)
                .addProperty(stringTable[indexTable[6]], hover)
                .addProperty(stringTable[indexTable[7]], command);
    }

    @Override
    public String getIdentifier() {
        return stringTable[indexTable[8]];
    }

    public PlayerClickableMessagePacket(UUID uuid, String message, String hover, String command) {
        this.uuid = uuid;
        this.message = message;
        this.hover = hover;
        this.command = command;
    }

    public PlayerClickableMessagePacket() {
    }

    /* Encoded string constants, decoded once when the class loads */

    private static int[] indexTable;
    private static String[] stringTable;

    static {
        // Order matters here: initStringTable sizes its array with indexTable[9], and the helpers
        // index into indexTable.
        initIndexTable();
        initStringTable();
    }

    private static void initStringTable() {
        stringTable = new String[indexTable[9]];
        stringTable[indexTable[0]] = decryptWithDesKey("", "");
        stringTable[indexTable[1]] = decryptWithDigestKey("", "");
        stringTable[indexTable[2]] = xorDecode("", "");
        stringTable[indexTable[3]] = decryptWithDigestKey("", "");
        stringTable[indexTable[4]] = decryptWithDesKey("", "");
        stringTable[indexTable[5]] = decryptWithDesKey("", "");
        stringTable[indexTable[6]] = xorDecode("", "");
        stringTable[indexTable[7]] = xorDecode("", "");
        stringTable[indexTable[8]] = decryptWithDesKey("", "");
    }

    /**
     * The DES key is a digest of the key text, cut or zero-padded by Arrays.copyOf to
     * indexTable[8] bytes, since DES wants eight. The Base64-decoded input is decrypted in mode
     * indexTable[2], which is 2, the value of Cipher.DECRYPT_MODE. The result is returned as UTF-8
     * text, or null after the exception is printed.
     */
    private static String decryptWithDesKey(String encoded, String key) {
        try {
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
     * the key character at keyIndex modulo the key length, so a 3-character key repeats every 3
     * characters. It catches nothing, so a decode error escapes the class initialiser.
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
     * This follows the same steps as the DES helper, but the whole digest becomes the key and the
     * cipher is the one named in getInstance. Failures are printed and return null.
     */
    private static String decryptWithDigestKey(String encoded, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(indexTable[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Entries 1 to 3 are plain string lengths; the rest serve as slots and sizes for stringTable
     * and as the DES key length.
     */
    private static void initIndexTable() {
        indexTable = new int[10];
        indexTable[0] = (0x4f ^ 0x6b ^ (0x3f ^ 0x56)) & (("   ".length()) ^ (0x67 ^ 0x29) ^ -" ".length());
        indexTable[1] = " ".length();
        indexTable[2] = "  ".length();
        indexTable[3] = "   ".length();
        indexTable[4] = 0xfb ^ 0x8e ^ (0x3b ^ 0x4a);
        indexTable[5] = 0xf9 ^ 0x84 ^ (0x7d ^ 0x5);
        indexTable[6] = 0xb8 ^ 0xbe;
        indexTable[7] = 0x89 ^ 0x8e;
        indexTable[8] = (0x24 + 0xf - -0x39 + 0x19 ^ 0x42 + 0x1f - 0x1c + 0x48);
        indexTable[9] = 0x31 ^ 0x38;
    }

}
