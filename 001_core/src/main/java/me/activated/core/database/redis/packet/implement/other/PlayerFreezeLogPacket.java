/*
 * Carries a freeze staff-log line between servers over Redis: the sender builds it with a target
 * and a message, getData writes both into a JsonBuilder, and getIdentifier names the packet type.
 * On the receiving side, onReceive works only from the JsonObject it is handed and relays the
 * message text to online players who pass the permission, name and staff-log checks. Every JSON
 * key, the identifier and the permission come from the static strings table. The static block
 * fills that table once at class load by decoding entries through the private helpers, and those
 * helpers in turn read the static constants table.
 */
package me.activated.core.database.redis.packet.implement.other;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

public class PlayerFreezeLogPacket extends RedisPacket {

    private String target;
    private String message;

    @Override
    public void onReceive(JsonObject data) throws Exception {
        // Each online player is checked in turn; the early returns skip only that player, not the
        // rest of the loop.
        Utilities.getOnlinePlayers().forEach(player -> {
            if (!player.hasPermission(strings[constants[3]]))
                return;

            // The player whose name matches the JSON value under strings[constants[4]], ignoring
            // case, is left out, so that named player does not receive the line.
            if (player.getName().equalsIgnoreCase(data.get(strings[constants[4]]).getAsString()))
                return;

            // The player data lookup may return null, and then the player is skipped; otherwise
            // the message is sent only when that player's staff-log settings have the freeze flag
            // on.
            final PlayerData data1 = AquaCore.INSTANCE.getPlayerManagement().getPlayerData(player.getUniqueId());
            if (data1 != null && data1.getStaffLogs().isPlayerFreeze()) {
                player.sendMessage(CC.translate(data.get(strings[constants[5]]).getAsString()));
            }

        });
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder()
                .addProperty(strings[constants[0]], target)
                .addProperty(strings[constants[1]], message);
    }

    @Override
    public String getIdentifier() {
        return strings[constants[2]];
    }

    public PlayerFreezeLogPacket(String target, String message) {
        this.target = target;
        this.message = message;
    }

    /**
     * Leaves target and message null; onReceive never reads them and uses only its JSON argument.
     */
    public PlayerFreezeLogPacket() {
    }

    private static String[] strings;
    private static int[] constants;

    static {
        // initConstants must run first because initStrings sizes and indexes the strings array
        // from constants, and the decoding helpers read constants too; swapping these calls would
        // index a null array.
        initConstants();
        initStrings();
    }

    private static void initStrings() {
        strings = new String[constants[6]];
        strings[constants[0]] = decryptDes("", "");
        strings[constants[1]] = xorDecode("", "");
        strings[constants[2]] = decryptWithKey("", "");
        strings[constants[3]] = decryptDes("", "");
        strings[constants[4]] = xorDecode("", "");
        strings[constants[5]] = xorDecode("", "");
    }

    private static String decryptDes(String encryptedText, String key) {
        try {
            // Arrays.copyOf trims or zero-pads the key digest to constants[7] bytes before it
            // becomes the DES key.
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[7]), "DES"
            );

            Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is the length of a two-space string, which is the value of
            // Cipher.DECRYPT_MODE, so the cipher decrypts.
            cipher.init(constants[2], secretKey);

            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);

        } catch (Exception e) {
            // On any failure the stack trace is printed and null is returned, and that null is
            // what the table entry then holds.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptWithKey(String encryptedText, String key) {
        try {
            // Unlike decryptDes, the full digest is used as key material with no trimming.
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

    private static String xorDecode(String encodedText, String key) {
        encodedText = new String(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decodedText = new StringBuilder();
        char[] keyArray = key.toCharArray();
        int keyIndex = constants[0];

        for (char c : encodedText.toCharArray()) {
            // The key repeats cyclically: with a three-character key and start index k, the
            // character at position i is XORed with key[(k + i) % 3].
            int keyCode = keyArray[keyIndex % keyArray.length];
            decodedText.append((char) (c ^ keyCode));
            keyIndex++;
        }

        return String.valueOf(decodedText);
    }

    private static void initConstants() {
        constants = new int[8];
        constants[0] = (0x31 ^ 0x12) & ~(0xc ^ 0x2f);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x57 ^ 0x53;
        constants[5] = 0x53 ^ 0x1a ^ (0x2a ^ 0x66);
        constants[6] = 0xa5 ^ 0xa3;
        constants[7] = 0x54 ^ 0x43 ^ (0x1a ^ 5);
    }

}
