/*
 * Sends a player's full grant list over Redis so that the server where the player is online
 * replaces its cached grants and reloads that player's attachments. The sender supplies a target
 * UUID and a list, and getData writes the UUID plus the list serialized to a JSON string through
 * the plugin's Gson with GsonType.GRANT. onReceive reverses this. It reads the UUID and stops
 * unless that player is online here; otherwise it parses the nested JSON string into grants,
 * stores them and calls loadAttachments. Property names and the identifier come from the static
 * strings table built at class load.
 */
package me.activated.core.database.redis.packet.implement.rank;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.grant.Grant;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.gson.type.GsonType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class GrantsUpdatePacket extends RedisPacket {

    private UUID targetId;
    /**
     * Starts as an empty list; the two-argument constructor replaces it with the caller's list by
     * reference.
     */
    private List<Grant> updatedGrantList = new ArrayList<>();

    private static int[] constants;
    private static String[] strings;

    static {
        // initConstants must run first: initStrings sizes and indexes the strings array from
        // constants, and both decoders read it too.
        initConstants();
        initStrings();
    }

    @Override
    public void onReceive(JsonObject packet) {
        // Reads under the names at indices 0 and 1, while getData writes under 2 and 3, so those
        // decoded names must match pairwise.
        UUID target = UUID.fromString(packet.get(strings[constants[0]]).getAsString());

        Player player = Bukkit.getPlayer(target);

        // Bukkit.getPlayer(UUID) finds only players online on this server, so other servers drop
        // the packet here.
        if (player == null) {
            return;
        }

        PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

        // The grant list travels as a JSON string inside the property, so it is read with
        // getAsString and parsed a second time; the parsed list replaces the old grants and is not
        // merged with them.
        playerData.setGrants(this.plugin.getGson().fromJson(packet.get(strings[constants[1]]).getAsString(), GsonType.GRANT));

        // Runs after setGrants so that it works from the new list.
        playerData.loadAttachments(player);
    }

    @Override
    public JsonBuilder getData() {
        // targetId must be non-null here; the no-argument constructor leaves it unset.
        return new JsonBuilder()
                .addProperty(strings[constants[2]], this.targetId.toString())
                .addProperty(strings[constants[3]], this.plugin.getGson().toJson(updatedGrantList, GsonType.GRANT));
    }

    @Override
    public String getIdentifier() {
        return strings[constants[4]];
    }

    public GrantsUpdatePacket(UUID targetId, List<Grant> updatedGrantList) {
        this.targetId = targetId;
        this.updatedGrantList = updatedGrantList;
    }

    /**
     * Leaves targetId null and the list empty; onReceive uses neither field.
     */
    public GrantsUpdatePacket() {}

    private static void initStrings() {
        // constants[5] sets the table size; a failed decoder leaves null in its slot.
        strings = new String[constants[5]];
        strings[constants[0]] = decodeXor(
                "", "");
        strings[constants[1]] = decodeXor(
                "", "");
        strings[constants[2]] = decodeXor(
                "", "");
        strings[constants[3]] = decryptDes(
                "", "");
        strings[constants[4]] = decryptDes(
                "", "");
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
                            constants[6]),
                    "DES");
            final Cipher cipher = Cipher
                    .getInstance("DES");
            // constants[2] is the cipher mode here and a string index elsewhere.
            cipher.init(constants[2],
                    keySpec);
            return new String(
                    cipher.doFinal(Base64.getDecoder()
                            .decode(encoded
                                    .getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Errors are printed and reported as null, never rethrown.
            ex.printStackTrace();
            return null;
        }
    }

    // Decodes Base64 input and XORs each char with the repeating key.
    private static String decodeXor(
            String encoded,
            final String key) {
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
            // Char i is XORed with key char i modulo key length, so with key "xy" the chars
            // alternate x, y, x.
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(builder);
    }

    private static void initConstants() {
        // Seven entries: indices 0 to 4 pick strings, 5 sizes the table and 6 is the DES key
        // length; constants[0] also starts the XOR loop.
        constants = new int[7];
        constants[0] = ((0x5f ^ 0x42) & ~(0x33 ^ 0x2e) ^ (0x4b ^ 0x52))
                & (16 + 71 - 84 + 146 ^ 120 + 4 - 90 + 106 ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x7c ^ 0x78;
        constants[5] = 47 + 13 - -54 + 77 ^ 44 + 106 - -29 + 7;
        constants[6] = 0xa5 ^ 0xad;
    }
}
