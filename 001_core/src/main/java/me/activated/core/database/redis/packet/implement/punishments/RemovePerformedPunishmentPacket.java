/*
 * Carries a request over Redis to drop one executed punishment from a player's cached data and
 * tell that player about it. The sender builds it with a player UUID and a punishment UUID, and
 * getData writes both into JSON. A receiving server runs onReceive, which parses both ids back,
 * finds the player's loaded data, removes the matching entries and sends a message. Property
 * names, the identifier and the message all come from the static strings table. The static
 * initializer fills that table by running three decoders over literals, with indices, sizes and
 * the cipher mode taken from the constants array.
 */
package me.activated.core.database.redis.packet.implement.punishments;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.gson.JsonObject;

import org.bukkit.Bukkit;

public class RemovePerformedPunishmentPacket extends RedisPacket {

    private UUID uuid;
    private UUID punishmentId;

    /**
     * Index, size and mode table shared by every lookup in the class; constants[2] is both a
     * string index and the cipher mode passed to init, so changing it changes both.
     */
    private static int[] constants;
    private static String[] strings;

    static {
        // initConstants must run first, because initStrings sizes the strings array with
        // constants[6], stores each result at a constants index, and the decoders read constants
        // as well.
        initConstants();
        initStrings();
    }

    @Override
    public void onReceive(JsonObject object) throws Exception {
        // The ids are read under the names at indices 0 and 1, while getData writes them under
        // indices 3 and 4, so a round trip works only when those decoded names match.
        uuid = UUID.fromString(object.get(strings[constants[0]]).getAsString());
        punishmentId = UUID.fromString(object.get(strings[constants[1]]).getAsString());

        PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(uuid);

        // Only a server holding loaded data for this player acts; anywhere else the packet is
        // ignored.
        if (playerData == null) {
            return;
        }

        // Removes every executed punishment whose id equals punishmentId, so duplicates go too; if
        // nothing matches, the list is unchanged.
        playerData.getPunishmentsExecuted().removeIf(punishment -> punishment.getId().equals(punishmentId));

        // The player is looked up by the stored name, not by uuid.
        Bukkit.getPlayer(playerData.getPlayerName()).sendMessage(strings[constants[2]]);
    }

    @Override
    public JsonBuilder getData() {
        // Both fields must be set, by the two-argument constructor or the setters, because
        // toString is called on them.
        return new JsonBuilder()
                .addProperty(strings[constants[3]], uuid.toString())
                .addProperty(strings[constants[4]], punishmentId.toString());
    }

    @Override
    public String getIdentifier() {
        // The strings table is static, so every instance reports the same identifier.
        return strings[constants[5]];
    }

    public RemovePerformedPunishmentPacket(UUID uuid, UUID punishmentId) {
        this.uuid = uuid;
        this.punishmentId = punishmentId;
    }

    /**
     * Leaves both ids null; onReceive assigns them from the incoming JSON.
     */
    public RemovePerformedPunishmentPacket() {}

    public UUID getUuid() {
        return uuid;
    }

    public UUID getPunishmentId() {
        return punishmentId;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setPunishmentId(UUID punishmentId) {
        this.punishmentId = punishmentId;
    }

    private static void initStrings() {
        // Each slot gets its own decoder; a decoder that fails returns null, and that null would
        // then be used as a property name, message or identifier.
        strings = new String[constants[6]];
        strings[constants[0]] = decryptCipher(
                "", "");
        strings[constants[1]] = decryptDes(
                "", "");
        strings[constants[2]] = decryptDes(
                "", "");
        strings[constants[3]] = decodeXor(
                "", "");
        strings[constants[4]] = decryptCipher(
                "", "");
        strings[constants[5]] = decryptDes(
                "", "");
    }

    // Decrypts Base64 input with a key derived from the digest of the given key string.
    private static String decryptCipher(
            final String encoded,
            final String key) {
        try {
            // The whole digest of the key's UTF-8 bytes becomes the key material, unlike
            // decryptDes, which trims it.
            final SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest
                            .getInstance(
                                    "")
                            .digest(key
                                    .getBytes(StandardCharsets.UTF_8)),
                    "");
            final Cipher cipher = Cipher
                    .getInstance(
                            "");
            // constants[2] selects the cipher mode here.
            cipher.init(constants[2],
                    keySpec);
            // The Base64 text is decoded to bytes before doFinal, and the plaintext bytes are read
            // back as UTF-8.
            return new String(
                    cipher.doFinal(Base64.getDecoder()
                            .decode(encoded
                                    .getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Any failure, from an unknown algorithm to bad padding, is printed and turned into a
            // null result.
            ex.printStackTrace();
            return null;
        }
    }

    // Decodes Base64 input and XORs each char with the repeating key.
    private static String decodeXor(
            String encoded,
            final String key) {
        // The XOR works on the UTF-16 chars of the UTF-8-decoded text, not on the raw bytes.
        encoded = new String(
                Base64.getDecoder().decode(encoded
                        .getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];
        char[] cs = encoded.toCharArray();
        int length = cs.length;
        int i = constants[0];
        while (i < length) {
            char c = cs[i];
            // Key chars repeat by index modulo key length; with key "ab" and three chars, the
            // chars are XORed with a, b, a.
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(builder);
    }

    // Decrypts Base64 input with DES, keyed by the first bytes of the key string's digest.
    private static String decryptDes(
            final String encoded,
            final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest
                                    .getInstance(
                                            "")
                                    .digest(key
                                            .getBytes(StandardCharsets.UTF_8)),
                            constants[7]),
                    "DES");
            final Cipher cipher = Cipher
                    .getInstance("DES");
            cipher.init(constants[2],
                    keySpec);
            return new String(
                    cipher.doFinal(Base64.getDecoder()
                            .decode(encoded
                                    .getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        // Eight entries: indices 0 to 5 select strings, 6 sizes the table and 7 is the DES key
        // length.
        constants = new int[8];
        constants[0] = (0x12 ^ 0x1d) & ~(0x50 ^ 0x5f);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x4f ^ 0x4b;
        constants[5] = 123 + 82 - 189 + 125 ^ 122 + 11 - 83 + 86;
        constants[6] = 0x39 ^ 0x65 ^ (0xcd ^ 0x97);
        constants[7] = 0x20 ^ 0x72 ^ (0x7c ^ 0x26);
    }
}
