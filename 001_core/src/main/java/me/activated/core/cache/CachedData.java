/*
 * Reads and writes one player's cached JSON document in Redis hashes, with a UUID or a lower-cased
 * name as the hash field. getData looks up by UUID when one is set and otherwise by name, while
 * update stores the same JSON under both and gives the keys a one-hour lifetime. The hash names
 * and the log text come from the static strings array, which the static initializer fills from the
 * constants array at class load. Every Redis call first checks the handler's connection flag and
 * gives up quietly when it is down.
 */
package me.activated.core.cache;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.Document;
import me.activated.core.shade.redis.jedis.Jedis;
import me.activated.core.utilities.Utilities;

public class CachedData {

    private final AquaCore plugin;
    /**
     * May be null, in which case getData falls back to name; update writes under both fields, so
     * there a null one throws inside the try and is handled by its catch.
     */
    private final UUID uuid;
    private final String name;

    public Document getData() {
        if (!plugin.getRedisHandler().isRedisConnected()) return null;

        System.currentTimeMillis();
        if (uuid != null) {
            // The connection comes from the handler's pool, and try-with-resources hands it back
            // on every exit, including the early returns.
            try (Jedis jedis = plugin.getRedisHandler().getSubscriberPool().getResource()) {
                String json = jedis.hget(strings[constants[0]], uuid.toString());
                if (json == null) return null;

                Document document = Document.parse(json);
                return document;
            } catch (Exception ignored) {
                // Any failure, including JSON that parse rejects, is reported to the caller as a
                // plain cache miss.
                return null;
            }
        } else {
            // Without a UUID the entry is looked up by lower-cased name
            try (Jedis jedis = plugin.getRedisHandler().getSubscriberPool().getResource()) {
                String json = jedis.hget(strings[constants[1]], name.toLowerCase());
                if (json == null) return null;

                Document document = Document.parse(json);
                return document;
            } catch (Exception ignored) {
                return null;
            }
        }
    }

    public void update(Document document) {
        if (!plugin.getRedisHandler().isRedisConnected()) return;

        String json = document.toJson();

        try (Jedis jedis = plugin.getRedisHandler().getSubscriberPool().getResource()) {
            // The same JSON goes under both fields so that a later lookup by either UUID or name
            // finds it.
            jedis.hset(strings[constants[2]], uuid.toString(), json);
            jedis.hset(strings[constants[3]], name.toLowerCase(), json);
            // Redis expiry is in seconds, so 3600 is one hour, and each update starts the hour
            // again.
            jedis.expire(strings[constants[4]], 3600L);
            jedis.expire(strings[constants[5]], 3600L);
        } catch (Exception ex) {
            // Errors shortly after a reconnect are not reported
            if (!plugin.getRedisHandler().isRedisConnected() || System.currentTimeMillis() - plugin.getRedisHandler().getLastConnect() < 3*1000) return;

            // Reached only when still connected and at least 3000 ms have passed since the last
            // connect; a failure 2500 ms after reconnecting returns above instead.
            ex.printStackTrace();
            Utilities.log(strings[constants[6]]);
        }
    }


    public CachedData(AquaCore plugin, UUID uuid, String name) {
        this.plugin = plugin;
        this.uuid = uuid;
        this.name = name;
    }

    public AquaCore getPlugin() {
        return plugin;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }



    /**
     * Base64-decodes the input, then XORs each character with the key character at the same
     * position modulo the key length; with a three-character key, index 4 uses key character 1.
     */
    private static String decodeXor(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyCharacters = key.toCharArray();
        int keyIndex = 0;
        for (char keyCharacter : input.toCharArray()) {
            int decodedCharacter = keyCharacter ^ keyCharacters[keyIndex % keyCharacters.length];
            result.append((char) decodedCharacter);
            keyIndex++;
        }
        return String.valueOf(result);
    }

    private static String decryptAes(String input, String secretKey) {
        try {
            // The key bytes are a digest of the secret text, and any failure prints its trace and
            // yields null.
            Key key = new SecretKeySpec(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // Mode 2 is Cipher.DECRYPT_MODE, and the Base64 text is decoded to raw bytes before
            // doFinal.
            cipher.init(2, key);
            final byte[] inputArray = input.getBytes(StandardCharsets.UTF_8),
                    outputArray = Base64.getDecoder().decode(inputArray);
            final byte[] resultArray = cipher.doFinal(outputArray);
            return new String(resultArray, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static String decryptDes(String input, String key) {
        try {
            // DES takes an 8-byte key, so Arrays.copyOf keeps only the first 8 bytes of the
            // digest.
            final SecretKey secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(2, secretKey);
            final byte[] inputArray = input.getBytes(StandardCharsets.UTF_8),
                    outputArray = Base64.getDecoder().decode(inputArray);
            return new String(cipher.doFinal(outputArray), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }



    private static int[] constants;
    private static String[] strings;

    static {
        // initStrings indexes by constants, so constants must be built first or class loading
        // fails.
        initConstants();
        initStrings();
    }

    private static void initStrings() {
        // The array length and every slot index come from constants, so these lines rely on
        // initConstants having already run.
        strings = new String[constants[7]];
        strings[constants[0]] = decryptDes("", "");
        strings[constants[1]] = decryptDes("", "");
        strings[constants[2]] = decryptDes("", "");
        strings[constants[3]] = decryptAes("", "");
        strings[constants[4]] = decryptDes("", "");
        strings[constants[5]] = decryptAes("", "");
        strings[constants[6]] = decodeXor("", "");
    }

    private static void initConstants() {
        constants = new int[9];
        constants[0] =  (0xcf ^ 0x91) & ~(0x52 ^ 0xc);
        constants[1] =  " ".length();
        constants[2] =  "  ".length();
        constants[3] =  "   ".length();
        constants[4] =  (0x94 ^ 0x90);
        constants[5] =  ((0x2d ^ 0x67) ^ (0xdf ^ 0x90));
        constants[6] =  ((79 + 42 - 84 + 101) ^ (32 + 21 - 16 + 103));
        constants[7] =  ((92 + 87 - 158 + 122) ^ (53 + 33 - 78 + 128));
        constants[8] =  ((0x68 ^ 0x79) ^ (0x80 ^ 0x99));
    }

}
