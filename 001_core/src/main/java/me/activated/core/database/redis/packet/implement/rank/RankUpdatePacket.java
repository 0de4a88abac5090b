/*
 * Carries a rank change between servers. The sender puts only the rank's name into the payload,
 * and each receiver reloads that rank from storage. onReceive does its work on an async task. It
 * makes sure a RankData exists for the name, then fills it from a Mongo document or a flat-file
 * document, depending on the database type. JSON keys and the identifier come from the static
 * strings table.
 */
package me.activated.core.database.redis.packet.implement.rank;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import me.activated.core.api.rank.RankData;
import me.activated.core.database.DatabaseType;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.bson.Document;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.shade.mongo.client.model.Filters;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.general.Tasks;

@AllArgsConstructor @NoArgsConstructor
public class RankUpdatePacket extends RedisPacket {

    /**
     * Only the all-args constructor sets this. getData dereferences it, so calling getData on an
     * instance built with no arguments throws NullPointerException.
     */
    private RankData rankData;

    // Encoded string table, decoded once when the class loads
    private static String[] strings;

    static {
        // Fills the table once at class load, before any method reads it. An entry whose decoding
        // fails stays null.
        initStrings();
    }

    @Override
    public void onReceive(JsonObject data) {
        // The lookup and the database read run off the calling thread, so onReceive returns before
        // the rank is updated.
        Tasks.runAsync(plugin, () -> {
            RankData rank = plugin.getRankManagement().getRank(data.get(strings[2]).getAsString());

            // A name with no rank gets a new RankData with a random second argument, stored under
            // the lower-cased name. rank is then fetched again through getRank.
            if (rank == null) {
                plugin.getRankManagement().getRanks().put(data.get(strings[3]).getAsString().toLowerCase(),
                        new RankData(plugin, data.get(strings[4]).getAsString(),
                        Utilities.randomString()));
                rank = plugin.getRankManagement().getRank(data.get(strings[5]).getAsString());
            }

            // With Mongo, this takes the first document whose field matches the received name;
            // otherwise the flat-file manager looks the document up by name. Either path may give
            // null.
            Document loadedDocument = plugin.getDatabaseType() == DatabaseType.MONGO ?
                    (Document) plugin.getMongoManager().getRanks().find()
                            .filter(Filters.eq(strings[6], data.get(strings[7]).getAsString())).first() :
                    plugin.getFlatFileManager().getRankDocument(data.get(strings[8]).getAsString());

            // With no stored document, the rank keeps its current state.
            if (loadedDocument != null) {
                rank.load(loadedDocument);
            }
        });
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder().addProperty(strings[0], rankData.getName());
    }

    @Override
    public String getIdentifier() {
        return strings[1];
    }

    private static void initStrings() {
        strings = new String[9];
        strings[0] = decryptDes("", "");
        strings[1] = decryptDes("", "");
        strings[2] = decryptCipher("", "");
        strings[3] = decryptXor("", "");
        strings[4] = decryptDes("", "");
        strings[5] = decryptXor("", "");
        strings[6] = decryptDes("", "");
        strings[7] = decryptCipher("", "");
        strings[8] = decryptCipher("", "");
    }

    /**
     * Hashes the key, keeps the first 8 bytes as the DES key, Base64-decodes the input, decrypts
     * it and reads the result as UTF-8. Any exception prints its stack trace and returns null.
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
     * Base64-decodes, then XORs each character with the key character at that position modulo the
     * key length. With a 3-character key, the fourth character uses keyChars[0], since 3 % 3 = 0.
     * Nothing is caught, so bad input throws.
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

    /**
     * Works like decryptDes, but uses the whole digest as the key.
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
}
