/*
 * A Redis packet that clears the stored alts of one player. getData writes the player's UUID under
 * the key strings[alg[1]], and onReceive reads it from strings[alg[0]]. If that player is online
 * here with loaded data, the alts list is emptied. The static block fills the alg and strings
 * tables once, running initInt before initStrings because the array size and both decoders read
 * alg.
 */
package me.activated.core.database.redis.packet.implement.data;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import me.activated.core.api.player.PlayerData;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.gson.JsonObject;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@AllArgsConstructor
@NoArgsConstructor
public class PlayerAltsClearPacket extends RedisPacket {

    /**
     * Set by the all-args constructor on the sending side, and overwritten from the incoming JSON
     * on the receiving side.
     */
    private UUID uuid;

    private static String[] strings;
    private static int[] alg;

    @Override
    public void onReceive(JsonObject object) {
        // A malformed UUID string makes fromString throw IllegalArgumentException, so onReceive
        // stops before any player lookup.
        uuid = UUID.fromString(object.get(strings[alg[0]]).getAsString());

        Player player = Bukkit.getPlayer(uuid);
        // Only a player online on this server is touched. An offline player, or one without loaded
        // PlayerData, is skipped without error.
        if (player != null) {
            PlayerData data = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            if (data != null) {
                data.getAlts().clear();
            }
        }
    }

    @Override
    public JsonBuilder getData() {
        // uuid must be set through the all-args constructor before this is called, otherwise
        // toString throws NullPointerException.
        return new JsonBuilder()
                .addProperty(strings[alg[1]], uuid.toString());
    }

    @Override
    public String getIdentifier() {
        return strings[alg[2]];
    }

    static { initInt(); initStrings(); }

    private static void initStrings() {
        // Fills one slot per key, at the indices that onReceive, getData and getIdentifier read;
        // the array length comes from alg[3].
        strings = new String[alg[3]];strings[alg[0]] = xor("", "");strings[alg[1]] = doDat("", "");strings[alg[2]] = xor("", "");
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String xor(String yerd, String forty) {
        yerd = new String(Base64.getDecoder().decode(yerd.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder bs = new StringBuilder();
        char[] s1 = forty.toCharArray();
        int iz = alg[0];
        char[] ix = yerd.toCharArray();
        int ux = ix.length;
        for (int tr = alg[0]; tr < ux; ++tr) {
            char n = ix[tr];
            // The key index wraps with modulo, so a shorter key repeats. For example, a three-char
            // key applies key[0], key[1], key[2] and then key[0] again to a four-char text.
            bs.append((char)(n ^ s1[iz % s1.length]));
            ++iz;
        }
        return String.valueOf(bs);
    }

    // DES-decrypts the Base64 input with a key taken from the digest of the given password
    private static String doDat(String moto, String love) {
        try {
            // Arrays.copyOf cuts or zero-pads the digest to alg[4] bytes, and those bytes form the
            // DES key.
            SecretKeySpec ps = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(love.getBytes(StandardCharsets.UTF_8)), alg[4]), "DES");
            Cipher be = Cipher.getInstance("DES");
            be.init(alg[2], ps);
            return new String(be.doFinal(Base64.getDecoder().decode(moto.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception think) {
            think.printStackTrace();
            return null;
        }
    }

    private static void initInt() {
        alg = new int[5];alg[0] = (195 + 172 - 133 + 15 ^ 187 + 161 - 239 + 90) & (105 + 92 - 112 + 87 ^ 101 + 55 - 57 + 47 ^ -" ".length());alg[1] = " ".length();alg[2] = "  ".length();alg[3] = "   ".length();alg[4] = 0xa7 ^ 0xaf;
    }
}
