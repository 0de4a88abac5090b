/*
 * Listens for JSON messages from Redis and, for one message type, replaces a player's stored
 * permission set and updates whether that player is in the proxy's auth set. The JSON field names
 * and the type value come from a static table, decodedStrings. That table is built once when the
 * class loads, by indexing through the integer table i. onMessage parses each message and checks
 * for a required field. It then reads the type and passes the parsed object to handleMessageType,
 * which writes into the collections exposed by AquaVelocity.
 */
package me.activated.core.proxy.velocity.redis;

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
import me.activated.core.proxy.velocity.AquaVelocity;
import me.activated.core.shade.gson.JsonArray;
import me.activated.core.shade.gson.JsonObject;

public class VelocityRedisInComingMessageListener implements RedisInComingMessageListener {

    private final AquaVelocity aquaVelocity;
    private final AquaProxyMain aquaProxyMain;
    /**
     * JSON keys and the accepted type value, filled once in the static block; every lookup goes
     * through an entry of i rather than a literal index.
     */
    private static String[] decodedStrings;
    private static int[] i;

    static {
        // initIndices must run first, because initDecodedStrings sizes and fills decodedStrings
        // using entries of i.
        initIndices();
        initDecodedStrings();
    }

    public VelocityRedisInComingMessageListener(AquaVelocity velocity) {
        this.aquaVelocity = velocity;
        this.aquaProxyMain = AquaProxyMain.INSTANCE;
    }

    @Override
    public void onMessage(String message) {
        // A message that parses to null ends handling here; input Gson cannot parse makes fromJson
        // throw instead.
        JsonObject json = AquaProxyMain.GSON.fromJson(message, JsonObject.class);

        if(json == null) return;
        // Messages without this field are dropped without any response.
        if(!json.has(decodedStrings[i[0]])) return;

        final String type = json.get(decodedStrings[i[1]]).getAsString();
        handleMessageType(json, type);
    }

    @Override
    public void handleMessageType(JsonObject json, String type) {
        // Only one type is acted on, compared ignoring case; every other type is ignored.
        if(type.equalsIgnoreCase(decodedStrings[i[2]])) {
            UUID uuid = UUID.fromString(json.get(decodedStrings[i[3]]).getAsString());
            Set<String> permissions = new HashSet<>();
            JsonArray jsonArray = json.get(decodedStrings[i[4]]).getAsJsonArray();
            // Permissions are lowercased before storing, and duplicates collapse in the HashSet.
            jsonArray.forEach(jsonElement -> permissions.add(jsonElement.getAsString().toLowerCase()));
            // put replaces any earlier set for this player instead of merging with it.
            this.aquaVelocity.getPlayerPermissions().put(uuid, permissions);
            // Removing first and re-adding only when the flag is true makes auth membership follow
            // the latest message's flag.
            this.aquaVelocity.getAuthUsers().remove(uuid);

            if(json.get(decodedStrings[i[5]]).getAsBoolean()) {
                this.aquaVelocity.getAuthUsers().add(uuid);
            }
        }
    }




    public AquaVelocity getAquaVelocity() {
        return aquaVelocity;
    }

    public AquaProxyMain getAquaProxyMain() {
        return aquaProxyMain;
    }

    private static void initDecodedStrings() {
        decodedStrings = new String[i[6]];
        decodedStrings[i[0]] = decryptSecret("", "");
        decodedStrings[i[1]] = xorDecode("", "");
        decodedStrings[i[2]] = xorDecode("", "");
        decodedStrings[i[3]] = decryptSecret("", "");
        decodedStrings[i[4]] = decryptDes("", "");
        decodedStrings[i[5]] = decryptDes("", "");
    }

    /**
     * Hashes the key string with a MessageDigest, uses the digest as key material, then
     * Base64-decodes the input and decrypts it. Any exception prints a stack trace and returns
     * null, so that table slot stays null.
     */
    private static String decryptSecret(String string, String secretKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest
                    (secretKey.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(i[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string
                    .getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like decryptSecret, but Arrays.copyOf cuts the digest to i[7] bytes to form the DES
     * key.
     */
    private static String decryptDes(String string, String secretKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(secretKey.getBytes(StandardCharsets.UTF_8)), i[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(i[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string
                    .getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64-decodes the input, then XORs each character with the key's characters, cycling
     * through them by index modulo the key length.
     */
    private static String xorDecode(String string, String key) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] arrayOfChar = key.toCharArray();
        int index = i[0];
        for (char c : string.toCharArray())
            stringBuilder.append((char)(c ^ arrayOfChar[index++ % arrayOfChar.length]));
        return stringBuilder + "";
    }

    /**
     * i[6] gives the size of decodedStrings, and i[0] through i[5] select its slots.
     */
    private static void initIndices() {
        i = new int[8];
        i[0] = (102 + 102 - -37 + 13 ^ 86 + 0 - -51 + 25)
                & (19 + 146 - 40 + 118 ^ 124 + 8 - 24 + 67 ^ -" ".length());
        i[1] = " ".length();
        i[2] = "  ".length();
        i[3] = "   ".length();
        i[4] = 0x49 ^ 5 ^ (0x8e ^ 0xc6);
        i[5] = 0x26 ^ 0x7f ^ (0xd8 ^ 0x84);
        i[6] = 0x10 ^ 0x16;
        i[7] = 0x8c ^ 0x84;
    }
}
