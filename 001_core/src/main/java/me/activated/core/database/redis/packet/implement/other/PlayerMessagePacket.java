/*
 * Delivers a chat message to one player wherever they are connected. The sender's getData writes
 * the player's UUID as a string along with the message. Each receiving server's onReceive looks
 * the UUID up locally and messages the player only if they are online there. JSON keys and the
 * identifier come from the static strings table, which the decoding helpers fill once at class
 * load using the constants table.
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
import me.activated.core.utilities.chat.CC;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerMessagePacket extends RedisPacket {

    private UUID uuid;
    private String message;

    @Override
    public void onReceive(JsonObject data) {
        // UUID.fromString throws IllegalArgumentException if the stored value is not a UUID, and
        // Bukkit.getPlayer returns null when the player is not on this server, in which case the
        // check below does nothing.
        Player target = Bukkit.getPlayer(UUID.fromString(data.get(strings[constants[0]]).getAsString()));

        if (target != null)
            target.sendMessage(CC.translate(data.get(strings[constants[1]]).getAsString()));
    }

    @Override
    public JsonBuilder getData() {
        // uuid must be set, because on an instance from the no-arg constructor uuid.toString()
        // throws NullPointerException.
        return new JsonBuilder()
                .addProperty(strings[constants[2]], uuid.toString())
                .addProperty(strings[constants[3]], message);
    }

    @Override
    public String getIdentifier() {
        return strings[constants[4]];
    }

    public PlayerMessagePacket(UUID uuid, String message) {
        this.uuid = uuid;
        this.message = message;
    }

    public PlayerMessagePacket() {
    }

    private static String[] strings;
    private static int[] constants;

    static {
        // Order matters: initStrings sizes its array with constants[5] and indexes it with other
        // entries, so initConstants has to populate constants first.
        initConstants();
        initStrings();
    }

    private static void initStrings() {
        strings = new String[constants[5]];
        strings[constants[0]] = decryptDes("", "");
        strings[constants[1]] = decryptDes("", "");
        strings[constants[2]] = decryptDes("", "");
        strings[constants[3]] = xorDecode("", "");
        strings[constants[4]] = xorDecode("", "");
    }

    private static String decryptDes(String encryptedText, String key) {
        try {
            // The key digest is cut or padded to constants[6] bytes for DES, and constants[2], the
            // length of a two-space string, is the Cipher.DECRYPT_MODE value.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception, so a failed decode leaves null in the table.
        return null;
    }

    private static String xorDecode(String encodedText, String key) {
        encodedText = new String(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decodedText = new StringBuilder();
        char[] keyArray = key.toCharArray();
        int keyIndex = constants[0];
        char[] encodedChars = encodedText.toCharArray();
        int length = encodedChars.length;
        // Walks the decoded characters by index from constants[0], with keyIndex advancing in step
        // with i and wrapping modulo the key length; for a four-character key, the fifth step
        // after the start reuses the same key slot as the first.
        for (int i = constants[0]; i < length; i++) {
            char c = encodedChars[i];
            int keyCode = keyArray[keyIndex % keyArray.length];
            decodedText.append((char) (c ^ keyCode));
            "".length();
            ++keyIndex;
            "".length();
        }
        return String.valueOf(decodedText);
    }

    private static void initConstants() {
        constants = new int[7];
        constants[0] = (2 ^ 0x63) & ~(0x1d ^ 0x7c);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x59 ^ 0x5d;
        constants[5] = 100 + 104 - 66 + 9 ^ 43 + 94 - -1 + 12;
        constants[6] = 0xb7 ^ 0xbf;
    }

}
