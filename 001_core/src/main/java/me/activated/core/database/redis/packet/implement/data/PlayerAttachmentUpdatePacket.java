/*
 * A Redis packet with no payload that makes the receiving server reload attachments for its online
 * players. onReceive passes the work to Tasks.runAsync, which calls loadAttachments for every
 * online player that has PlayerData. The identifier comes from the strings table, filled once at
 * class load by initInt and then initStrings.
 */
package me.activated.core.database.redis.packet.implement.data;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.general.Tasks;

public class PlayerAttachmentUpdatePacket extends RedisPacket {

    @Override
    public void onReceive(JsonObject object) {
        Tasks.runAsync(plugin, () -> {
            Utilities.getOnlinePlayers().forEach(player -> {
                PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

                // A player whose data is not loaded is skipped, so one missing entry does not stop
                // the loop for the others.
                if (playerData != null) {
                    playerData.loadAttachments(player);
                }
            });
        });
    }

    @Override
    public JsonBuilder getData() {
        // No fields are written; onReceive never reads the object it receives, so the packet's
        // type alone triggers the reload.
        return new JsonBuilder();
    }

    @Override
    public String getIdentifier() {
        return strings[alg[0]];
    }


    private static String[] strings;
    private static int[] alg;

    static { initInt(); initStrings(); }

    private static void initStrings() {
        // A single slot: the length comes from alg[1], and the entry sits at alg[0], the index
        // that getIdentifier reads.
        strings = new String[alg[1]];strings[alg[0]] = doDat("", "");
    }

    // DES-decrypts the Base64 input with a key taken from the digest of the given password
    private static String doDat(String moto, String love) {
        try {
            // The password digest is cut or zero-padded to alg[2] bytes by Arrays.copyOf to form
            // the DES key, and alg[3] is passed as the cipher mode.
            SecretKeySpec ps = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(love.getBytes(StandardCharsets.UTF_8)), alg[2]), "DES");
            Cipher be = Cipher.getInstance("DES");
            be.init(alg[3], ps);
            return new String(be.doFinal(Base64.getDecoder().decode(moto.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception think) {
            // If decryption fails, null is returned and stored as the identifier that
            // getIdentifier hands out.
            think.printStackTrace();
            return null;
        }
    }

    private static void initInt() {
        // Runs first in the static block, because initStrings and doDat read these indices and
        // sizes.
        alg = new int[4];alg[0] = (2 ^ 0x2C) & ~(0xD ^ 0x23);alg[1] = " ".length();alg[2] = 0xE2 ^ 0x9A ^ (0x6A ^ 0x1A);alg[3] = "  ".length();
    }
}
