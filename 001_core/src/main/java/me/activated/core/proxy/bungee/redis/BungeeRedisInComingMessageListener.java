/*
 * Takes JSON messages from Redis and, for one message type, replaces the proxy's cached permission
 * set for a player UUID and sets whether that UUID is in the auth set. onMessage parses the text
 * with the shared Gson and returns quietly on a null result or a missing key; otherwise it passes
 * the object and its type string to handleMessageType. Every JSON key and the type value are
 * looked up in decodedStrings, which the static block fills once at class load, after
 * constantInts.
 */
package me.activated.core.proxy.bungee.redis;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.proxy.AquaProxyMain;
import me.activated.core.proxy.RedisInComingMessageListener;
import me.activated.core.proxy.bungee.AquaBungee;
import me.activated.core.shade.gson.JsonArray;
import me.activated.core.shade.gson.JsonObject;

public class BungeeRedisInComingMessageListener implements RedisInComingMessageListener {

    /**
     * Supplies the permission map and auth set that handleMessageType changes.
     */
    private final AquaBungee aquaBungee;
    /**
     * Taken from the proxy singleton at construction and only exposed through its getter here.
     */
    private final AquaProxyMain aquaProxyMain;

    public BungeeRedisInComingMessageListener(AquaBungee aquaBungee) {
        this.aquaBungee = aquaBungee;
        this.aquaProxyMain = AquaProxyMain.INSTANCE;
    }

    @Override
    public void onMessage(String channel) {
        // The parameter named channel holds the message body, since RedisProxyHandler passes the
        // pub/sub message text here.
        JsonObject jsonObject = AquaProxyMain.GSON.fromJson(channel, JsonObject.class);

        // Failed
        if (jsonObject == null) {
            return;
        }

        if (!jsonObject.has(decodedStrings[0])) {
            return;
        }

        String type = jsonObject.get(decodedStrings[1]).getAsString();

        // Let's check the type
        handleMessageType(jsonObject, type);
    }

    @Override
    public void handleMessageType(JsonObject jsonObject, String type) {
        // Any other type string is ignored. A malformed UUID string makes UUID.fromString throw
        // before any map is touched.
        if (type.equals(decodedStrings[constantInts[3]])) { // Replace the player's cached permissions and auth state
            UUID targetUUID = UUID.fromString(jsonObject.get(decodedStrings[constantInts[4]]).getAsString());

            // A fresh set is built so the map entry is replaced whole, not merged; entries listed
            // as "Fly.Use" and "fly.use" end up as the single entry "fly.use".
            Set<String> permissions = new HashSet<>();

            JsonArray jsonArray = jsonObject.get(decodedStrings[constantInts[5]]).getAsJsonArray();
            jsonArray.forEach(jsonElement -> permissions.add(jsonElement.getAsString().toLowerCase()));

            // put discards whatever set was cached for this UUID before.
            aquaBungee.getPlayerBungeePermissions().put(targetUUID, permissions);

            // Removing first means a false flag clears an earlier true one, so membership reflects
            // only the latest message.
            aquaBungee.getAuthUsers().remove(targetUUID);

            if (jsonObject.get(decodedStrings[constantInts[6]]).getAsBoolean()) {
                aquaBungee.getAuthUsers().add(targetUUID);
            }
        }
    }

    public AquaBungee getAquaBungee() {
        return aquaBungee;
    }

    public AquaProxyMain getAquaProxyMain() {
        return aquaProxyMain;
    }

    /**
     * Key and literal table shared by all instances; its slots are addressed only through
     * constantInts.
     */
    private static String[] decodedStrings;
    private static int[] constantInts;

    static {
        // initConstants must run first, because initStrings sizes and indexes decodedStrings with
        // constantInts.
        initConstants();
        initStrings();
    }

    private static void initStrings() {
        decodedStrings = new String[constantInts[7]];
        decodedStrings[constantInts[0]] = decryptCipher("", "");
        decodedStrings[constantInts[1]] = xorDecode("", "");
        decodedStrings[constantInts[3]] = decryptCipher("", "");
        decodedStrings[constantInts[4]] = xorDecode("", "");
        decodedStrings[constantInts[5]] = decryptDes("", "");
        decodedStrings[constantInts[6]] = decryptDes("", "");
    }

    /**
     * Hashes the key string, keeps the first constantInts[8] bytes of the digest as a DES key,
     * Base64-decodes the input and reads the output as UTF-8; any failure prints the stack trace
     * and yields null.
     */
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constantInts[8]), "DES");
            Cipher instance = Cipher.getInstance("DES");
            instance.init(constantInts[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input, then XORs each char with the key's chars in turn, wrapping with n
     * % key length; with key "ab" the third char is XORed with 'a' again.
     */
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = constantInts[0];
        final char[] charArray2 = encoded.toCharArray();
        final int length = charArray2.length;
        int i = constantInts[0];
        while (i < length) {
            final char c = charArray2[i];
            sb.append((char) (c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++i;
            "".length();
        }
        return String.valueOf(sb);
    }

    /**
     * Unlike decryptDes, the full digest is used as the key without truncation.
     */
    private static String decryptCipher(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher instance = Cipher.getInstance("");
            instance.init(constantInts[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Fills this class's own index table at class load; its indexes are separate from those in
     * RedisProxyHandler.
     */
    private static void initConstants() {
        (constantInts = new int[9])[0] = (0x1E ^ 0x2) & ~(0x3E ^ 0x22);
        constantInts[1] = " ".length();
        constantInts[2] = -" ".length();
        constantInts[3] = "  ".length();
        constantInts[4] = "   ".length();
        constantInts[5] = (6 ^ 0x13 ^ (0xA0 ^ 0xB1));
        constantInts[6] = (0xE ^ 0xB);
        constantInts[7] = (0x20 ^ 0x71) ^ (0x10 ^ 0x47);
        constantInts[8] = (0x69 ^ 0x61);
    }
}
