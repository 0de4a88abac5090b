/*
 * Spreads a staff member's connection across servers. getData packs a name and a server into JSON.
 * On each receiving server, onReceive fills both into the STAFF_MESSAGES_CONNECT text. It sends
 * that to permitted online players who have staff alerts on, and always to the console. All JSON
 * keys, placeholders, the permission and the identifier are entries of the static strings table,
 * filled once when the class loads.
 */
package me.activated.core.database.redis.packet.implement.staffjoin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import me.activated.core.api.player.PlayerData;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.enums.Language;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.Utilities;

import org.bukkit.Bukkit;

@AllArgsConstructor @NoArgsConstructor
public class StaffJoinPacket extends RedisPacket {

    /**
     * Only getData reads these fields. onReceive uses locals taken from the payload.
     */
    private String name;
    private String server;

    // Encoded string table, decoded once when the class loads
    private static String[] strings;

    static {
        initStrings();
    }

    @Override
    public void onReceive(JsonObject data) {
        // The payload is read under entries 0 and 1; getData writes under entries 4 and 5.
        String name = data.get(strings[0]).getAsString();
        String server = data.get(strings[1]).getAsString();

        // Players must hold the permission in entry 9 and have loaded PlayerData with alerts on. A
        // player with no PlayerData is skipped.
        Utilities.getOnlinePlayers().stream()
            .filter(online -> online.hasPermission(strings[9]))
            .forEach(online -> {
                PlayerData playerData = plugin.getPlayerManagement().getPlayerData(online.getUniqueId());

                if (playerData != null && playerData.isStaffMessageAlerts()) {
                    online.sendMessage(Language.STAFF_MESSAGES_CONNECT.toString().replace(strings[7], name).replace(strings[8], server));
                }
        });

        // Console output uses placeholder entries 2 and 3, separate from entries 7 and 8 used in
        // the player message.
        Bukkit.getConsoleSender().sendMessage(Language.STAFF_MESSAGES_CONNECT.toString()
                .replace(strings[2], name)
                .replace(strings[3], server)
        );
    }

    @Override
    public JsonBuilder getData() {
        // There is no fallback for a null server here. The field is sent as the constructor set
        // it.
        return new JsonBuilder().addProperty(strings[4], name).addProperty(strings[5], server);
    }

    @Override
    public String getIdentifier() {
        return strings[6];
    }

    private static void initStrings() {
        // Holds ten entries, indices 0 to 9. Those from the DES and cipher decoders are null if
        // decoding failed.
        strings = new String[10];
        strings[0] = decryptXor("", "");
        strings[1] = decryptDes("", "");
        strings[2] = decryptCipher("", "");
        strings[3] = decryptDes("", "");
        strings[4] = decryptDes("", "");
        strings[5] = decryptDes("", "");
        strings[6] = decryptCipher("", "");
        strings[7] = decryptDes("", "");
        strings[8] = decryptXor("", "");
        strings[9] = decryptXor("", "");
    }

    /**
     * Keeps the first 8 digest bytes as the DES key, decrypts the Base64-decoded input and returns
     * UTF-8 text. On failure it prints the stack trace and returns null.
     */
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as decryptDes, but with the full digest as the key.
     */
    private static String decryptCipher(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes, then XORs each character with the key character at that index modulo the key
     * length. A 4-character key reuses keyChars[0] for the fifth character. Exceptions propagate.
     */
    private static String decryptXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char character : encoded.toCharArray()) {
            builder.append((char) (character ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }
}
