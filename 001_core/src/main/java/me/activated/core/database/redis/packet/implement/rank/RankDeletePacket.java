/*
 * Broadcasts the deletion of a rank by name so that each receiving server removes it from its rank
 * registry. getData sends the name as given, and onReceive lowercases it before removing, so the
 * removal key is lowercase whatever the sender's casing. The property name and the identifier are
 * decoded into the static strings table at class load, with indices, sizes and the cipher mode
 * taken from the constants array.
 */
package me.activated.core.database.redis.packet.implement.rank;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.gson.JsonObject;

public class RankDeletePacket extends RedisPacket {

    /**
     * Set only by the one-argument constructor; a receiving instance keeps it null, because
     * onReceive reads the name straight from the JSON.
     */
    private String name;

    private static int[] constants;
    private static String[] strings;

    static {
        // initConstants must come first, since initStrings and both decoders index through
        // constants.
        initConstants();
        initStrings();
    }

    @Override
    public void onReceive(JsonObject object) {
        // Read and write use the same name at index 0, so the round trip depends on that one
        // decoded string.
        this.plugin.getRankManagement().getRanks().remove(object.get(strings[constants[0]]).getAsString().toLowerCase());
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder()
                .addProperty(strings[constants[0]], this.name);
    }

    @Override
    public String getIdentifier() {
        return strings[constants[1]];
    }

    public RankDeletePacket(String name) {
        this.name = name;
    }

    public RankDeletePacket() {}

    private static void initStrings() {
        // constants[2] sizes the array and is also the cipher mode passed to init in decryptDes.
        strings = new String[constants[2]];
        strings[constants[0]] = decryptDes(
                "", "");
        strings[constants[1]] = decodeXor(
                "", "");
    }

    // Decodes Base64 input and XORs each char with the repeating key.
    private static String decodeXor(String encoded,
            final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded
                .getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];
        char[] cs = encoded.toCharArray();
        int length = cs.length;
        int i = constants[0];
        while (i < length) {
            char c = cs[i];
            // Each decoded char is XORed with the key char at the same position, wrapping around
            // the key.
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(builder);
    }

    private static void initConstants() {
        // Four entries: 0 and 1 pick strings, 2 sizes the table and sets the cipher mode, and 3 is
        // the DES key length.
        constants = new int[4];
        constants[0] = (117 + 31 - 132 + 112 ^ 44 + 133 - 169 + 144) & (0xf4 ^ 0xc3 ^ (0xaa ^ 0x85)
                ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = 0x66 ^ 0xa ^ (0x66 ^ 2);
    }

    // Decrypts Base64 input with DES, keyed by the first bytes of the key string's digest.
    private static String decryptDes(final String encoded,
            final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                            constants[3]),
                    "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], keySpec);
            return new String(cipher
                    .doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // A failure is printed and yields null, which initStrings stores as is.
            ex.printStackTrace();
            return null;
        }
    }
}
