/*
 * Broadcasts a server-wide alert. The sender wraps the alert text and getData writes it into a
 * JsonBuilder. On each receiving server, onReceive inserts the text from the JSON into the
 * ALERT_FORMAT language entry and broadcasts the result to every player on that server. JSON keys,
 * the placeholder and the identifier all come from the static strings table, which the private
 * decoding helpers fill once at class load using the constants table.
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
import me.activated.core.enums.Language;
import me.activated.core.shade.gson.JsonObject;

import org.bukkit.Bukkit;

public class ServerAlertPacket extends RedisPacket {

    private String message;

    @Override
    public void onReceive(JsonObject data) {
        // String.replace swaps every literal occurrence of the placeholder held at
        // strings[constants[0]]; if the format holds none, the format is broadcast unchanged,
        // without the message.
        Bukkit.broadcastMessage(Language.ALERT_FORMAT.toString().replace(strings[constants[0]], data.get(strings[constants[1]]).getAsString()));

    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder()
                .addProperty(strings[constants[2]], message);
    }

    @Override
    public String getIdentifier() {
        return strings[constants[3]];
    }

    /**
     * Leaves message null; onReceive never reads the field and uses only the JSON it is given.
     */
    public ServerAlertPacket() {
    }

    public ServerAlertPacket(String message) {
        this.message = message;
    }

    private static String[] strings;
    private static int[] constants;

    static {
        // initConstants runs before initStrings because the strings array length comes from
        // constants[4], and every slot index and the cipher mode come from constants.
        initConstants();
        initStrings();
    }

    private static void initStrings() {
        strings = new String[constants[4]];
        strings[constants[0]] = xorDecode("", "");
        strings[constants[1]] = decryptDes("", "");
        strings[constants[2]] = decryptWithKey("", "");
        strings[constants[3]] = xorDecode("", "");
    }

    private static String decryptWithKey(String encryptedText, String key) {
        try {
            // The whole key digest becomes the key material, unlike decryptDes, which trims it to
            // a fixed byte count.
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ""
            );

            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKey);

            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encryptedText, String key) {
        try {
            // Arrays.copyOf trims or zero-pads the digest to constants[5] bytes to form the DES
            // key.
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[5]), "DES"
            );

            Cipher cipher = Cipher.getInstance("DES");
            // constants[2] equals the length of a two-space string, which is the value of
            // Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKey);

            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);

        } catch (Exception e) {
            // Any exception is printed and turned into null, which is then stored in the strings
            // table.
            e.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String encodedText, String key) {
        encodedText = new String(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder decodedText = new StringBuilder();
        char[] keyArray = key.toCharArray();
        int keyIndex = constants[0];

        for (char c : encodedText.toCharArray()) {
            // The key is reused cyclically through keyIndex modulo its length, so with a
            // two-character key the encoded characters alternate between its two slots.
            int keyCode = keyArray[keyIndex % keyArray.length];
            decodedText.append((char) (c ^ keyCode));
            keyIndex++;
        }

        return String.valueOf(decodedText);
    }

    private static void initConstants() {
        constants = new int[6];
        constants[0] = (0xa0 ^ 0x99) & ~(0x3c ^ 0x5);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0xbb ^ 0xbf;
        constants[5] = 89 + 45 - 61 + 110 ^ 86 + 66 - 66 + 105;
    }

}
