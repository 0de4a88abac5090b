/*
 * Asks whichever server holds a player to play a named sound to them. getData packs the UUID and
 * the sound name as plain strings. onReceive reads them back, looks the player up through Bukkit
 * and plays the sound only if the player is online on this server. Key names and the identifier
 * come from stringTable, which the static block fills at class load after intTable. intTable
 * supplies every slot index, the table length and the DES key length.
 */
package me.activated.core.database.redis.packet.implement.data.global;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.Utilities;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@AllArgsConstructor
@NoArgsConstructor
public class GlobalPlayerPlaySoundPacket extends RedisPacket {

    private UUID uuid;
    private String sound;

    @Override
    public void onReceive(JsonObject data) {
        this.uuid = UUID.fromString(data.get(stringTable[intTable[0]]).getAsString());
        // The sound name is not checked here; it is handed unchanged to Utilities.playSound.
        this.sound = data.get(stringTable[intTable[1]]).getAsString();

        Player player = Bukkit.getPlayer(this.uuid);
        // Bukkit.getPlayer returns null for a player who is not online on this server, so every
        // other server receiving the packet does nothing.
        if (player != null) {
            Utilities.playSound(player, this.sound);
        }
    }

    @Override
    public JsonBuilder getData() {
        // Writes slots 2 and 3, while onReceive reads slots 0 and 1, so the names in each pair
        // must decode alike for the fields to round-trip.
        return new JsonBuilder()
                .addProperty(stringTable[intTable[2]], this.uuid.toString())
                .addProperty(stringTable[intTable[3]], this.sound);
    }

    @Override
    public String getIdentifier() {
        return stringTable[intTable[4]];
    }

    // Encoded string constants, decoded once when the class loads
    private static String[] stringTable;
    private static int[] intTable;

    static {
        initInts();
        initStrings();
    }

    private static void initStrings() {
        // intTable[5] = 5 gives one slot for each index from 0 to 4.
        stringTable = new String[intTable[5]];
        stringTable[intTable[0]] = decryptDesPadded(
                "", "");
        stringTable[intTable[1]] = xorDecode(
                "", "");
        stringTable[intTable[2]] = decryptWithHashKey(
                "", "");
        stringTable[intTable[3]] = decryptWithHashKey(
                "", "");
        stringTable[intTable[4]] = xorDecode(
                "", "");
    }

    // Decrypts Base64 text with a DES key taken from the truncated digest of the key string
    private static String decryptDesPadded(String data, String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            // The digest is cut or zero-padded to intTable[6] = 8 bytes to form the DES key.
            SecretKeySpec key2 = new SecretKeySpec(Arrays.copyOf(
                    messageDigest.digest(key.getBytes(StandardCharsets.UTF_8)), intTable[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key2);
            return new String(cipher.
                    doFinal(Base64.
                            getDecoder().
                            decode(data.
                                    getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception x) {
            // Failures print their trace and leave null in the table slot instead of stopping
            // class loading.
            x.printStackTrace();
            return null;
        }
    }

    // Decrypts Base64 text with a key taken from the full digest of the key string
    private static String decryptWithHashKey(String data, String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            SecretKeySpec key2 = new SecretKeySpec(messageDigest.
                    digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, key2);
            return new String(cipher.
                    doFinal(Base64.
                            getDecoder().
                            decode(data.
                                    getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception x) {
            x.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the text, then XORs it with the repeating key
    private static String xorDecode(String text, String key) {
        text = new String(Base64.getDecoder().
                decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] k = key.toCharArray();
        int l = k.length;
        int keyIdx = intTable[0];
        for (char s : text.toCharArray()) {
            // Each decoded char is XORed with the key char at the same position, with the key
            // repeating. An empty key makes l zero, so the modulo throws.
            result.append((char) ((int) s ^ (int) k[keyIdx % l]));
            keyIdx++;
        }
        return String.valueOf(result);
    }

    private static void initInts() {
        intTable = new int[7];
        // The left side is 195 ^ 133 = 70 and the right side is 198 ^ 128 ^ -1 = ~70, so the AND
        // gives 0.
        intTable[0] = (49 + 100 - 111 + 157 ^ 127 + 42 - 62 + 26) & (3 + 163 - 113 + 145 ^ 44 + 108 - 118 + 94 ^ -1);
        intTable[1] = 1;
        intTable[2] = 2;
        intTable[3] = 3;
        // 158 ^ 154 = 4, the identifier's slot.
        intTable[4] = 158 ^ 154;
        // 185 ^ 132 = 61, then ^128 = 189, then ^184 = 5, the table length.
        intTable[5] = 185 ^ 132 ^ 128 ^ 184;
        // 118 ^ 69 = 51, then ^49 = 2, then ^10 = 8, the DES key length.
        intTable[6] = 118 ^ 69 ^ 49 ^ 10;
    }
}
