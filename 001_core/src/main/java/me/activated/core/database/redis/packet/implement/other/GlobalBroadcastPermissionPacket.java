/*
 * Broadcasts a chat message over Redis to the players on each receiving server who hold a given
 * permission. getData writes the message and the permission under names taken from stringTable.
 * onReceive filters the online players by that permission and sends each one the colour-translated
 * text. The static initialiser fills indexTable and then stringTable, whose entries supply the
 * JSON names and the identifier.
 */
package me.activated.core.database.redis.packet.implement.other;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

public class GlobalBroadcastPermissionPacket extends RedisPacket {

    private String message;
    private String permission;

    @Override
    public void onReceive(JsonObject data) {
        // The permission is read from the JSON again for each online player inside the filter, and
        // the message is translated once per recipient; players without the permission get
        // nothing.
        Utilities.getOnlinePlayers().stream()
                .filter(onlinePlayer ->
                        onlinePlayer.hasPermission(data.get(stringTable[indexTable[4]]).getAsString()))
                .forEach(recipient -> recipient.sendMessage(
                        CC.translate(data.get(stringTable[indexTable[3]]).getAsString())));
    }

    @Override
    public JsonBuilder getData() {
        // This needs the two-argument constructor, since the empty constructor leaves both fields
        // null.
        return new JsonBuilder()
                .addProperty(stringTable[indexTable[0]], message)
                .addProperty(stringTable[indexTable[1]], permission);
    }

    @Override
    public String getIdentifier() {
        return stringTable[indexTable[2]];
    }

    public GlobalBroadcastPermissionPacket(String message, String permission) {
        this.message = message;
        this.permission = permission;
    }

    public GlobalBroadcastPermissionPacket() {

    }

    /* Encoded string constants, decoded once when the class loads */

    private static int[] indexTable;
    private static String[] stringTable;

    static {
        initIndexTable();
        initStringTable();
    }

    private static void initStringTable() {
        stringTable = new String[indexTable[5]];
        stringTable[indexTable[0]] = decryptWithDesKey("", "");
        stringTable[indexTable[1]] = decryptWithDesKey("", "");
        stringTable[indexTable[2]] = decryptWithDesKey("", "");
        stringTable[indexTable[3]] = decryptWithDigestKey("", "");
        stringTable[indexTable[4]] = decryptWithDigestKey("", "");
    }

    /**
     * The full digest of the key becomes the secret key; the Base64-decoded input is decrypted and
     * returned as UTF-8. On any exception the trace is printed and null is returned.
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

    private static String decryptWithDesKey(String encoded, String key) {
        try {
            // Arrays.copyOf trims or zero-pads the digest to indexTable[6] bytes, since DES
            // accepts only an 8-byte key.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), indexTable[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(indexTable[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private static void initIndexTable() {
        indexTable = new int[7];
        indexTable[0] = (0x78 ^ 0x59) & ~(0xac ^ 0x8d);
        indexTable[1] = " ".length();
        indexTable[2] = "  ".length();
        indexTable[3] = "   ".length();
        indexTable[4] = (0x3e ^ 0x43 ^ (0xcf ^ 0xb6));
        indexTable[5] = 0xbf ^ 0xba;
        indexTable[6] = (0x75 ^ 0x9 ^ (0xfe ^ 0x8a));
    }

}
