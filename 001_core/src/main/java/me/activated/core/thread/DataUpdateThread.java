/*
 * Runs a once-per-second loop that publishes this server's status and its online players' data as
 * packets. Each pass sends a status packet built from player limit, whitelist, server name, three
 * recent TPS readings, a timestamp, maintenance mode and the online names, prunes inactive players
 * and servers, then sends one global packet holding a record per online player who has loaded
 * data. Every JSON property name is read from the static keys table. That table is filled at class
 * load from the indices table and three string-decoding helpers, and the indices must exist before
 * the keys are built.
 */
package me.activated.core.thread;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.implement.data.global.GlobalPlayerUpdatePacket;
import me.activated.core.database.redis.packet.implement.data.server.ServerUpdatePacket;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.gson.JsonArray;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.utilities.gson.type.GsonType;
import me.activated.core.utilities.server.TPSUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class DataUpdateThread extends Thread {

    /**
     * Supplies the managers, Gson instance and disabling flag used by every pass; it is set once
     * by the constructor.
     */
    private AquaCore plugin;

    /**
     * Called by run each second; it does nothing once the plugin reports it is disabling, so no
     * packets go out during shutdown.
     */
    public void check() {
        if (plugin.isDisabling()) return;
        new ServerUpdatePacket(new JsonBuilder()
                .addProperty(keys[0], Bukkit.getMaxPlayers())
                .addProperty(keys[1], Bukkit.hasWhitelist())
                .addProperty(keys[2], plugin.getEssentialsManagement().getServerName())
                .addProperty(keys[3], TPSUtils.getRecentTps()[0])
                .addProperty(keys[4], TPSUtils.getRecentTps()[1])
                .addProperty(keys[5], TPSUtils.getRecentTps()[2])
                .addProperty(keys[6], System.currentTimeMillis())
                .addProperty(keys[7], plugin.getEssentialsManagement().isMaintenance())
                .addProperty(keys[8], StringUtils.getStringFromList(Utilities.getOnlinePlayers().stream().map(OfflinePlayer::getName).collect(Collectors.toList())))).send();
        // Pruning comes after the status packet is sent, so this pass's own heartbeat is already
        // out before stale entries are dropped.
        plugin.getServerManagement().getPlayerManagement().removeInActivePlayers();
        plugin.getServerManagement().removeInActiveServers();
        System.currentTimeMillis();

        // Collects one JSON object per online player, so a single packet carries the whole server
        // rather than one packet per player.
        final JsonArray playerJsonArray = new JsonArray();
        for (Player player: Utilities.getOnlinePlayers()) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            // Players without loaded data are skipped entirely: they get no record in the array
            // and no cached-data refresh.
            if (playerData == null) continue;
            final JsonBuilder builder = new JsonBuilder();
            builder.addProperty(keys[9], player.getName());
            builder.addProperty(keys[10], player.getDisplayName());
            builder.addProperty(keys[11], player.getUniqueId().toString());
            builder.addProperty(keys[12], plugin.getEssentialsManagement().getServerName());
            // Lists such as permissions, addresses and online names are flattened into single
            // strings by StringUtils.getStringFromList, while alts and the message system are
            // serialized to JSON text with their Gson types.
            builder.addProperty(keys[13], StringUtils.getStringFromList(playerData.getAllPermissionSafely()));
            builder.addProperty(keys[14], playerData.getHighestRank().getName());
            builder.addProperty(keys[15], playerData.getAddress());
            builder.addProperty(keys[16], playerData.getLastSeen());
            builder.addProperty(keys[17], playerData.getHighestRank().getWeight());
            builder.addProperty(keys[18], playerData.getFirstJoined());
            builder.addProperty(keys[19], player.isOp());
            builder.addProperty(keys[20], playerData.isVanished());
            builder.addProperty(keys[21], System.currentTimeMillis());
            builder.addProperty(keys[22], plugin.getEssentialsManagement().getServerName());
            builder.addProperty(keys[23], playerData.isStaffChatAlerts());
            builder.addProperty(keys[24], playerData.isStaffMessageAlerts());
            builder.addProperty(keys[25], playerData.isAdminChatAlerts());
            builder.addProperty(keys[26], playerData.isHelpopAlerts());
            builder.addProperty(keys[27], playerData.isReportAlerts());
            builder.addProperty(keys[28], playerData.getHighestRank().getColor() + player.getName());
            builder.addProperty(keys[29], StringUtils.getStringFromList(playerData.getAddresses()));
            builder.addProperty(keys[30], plugin.getNameMCLikedData().contains(player.getUniqueId()));
            builder.addProperty(keys[31], Utilities.getPunishPriority(player));
            builder.addProperty(keys[32], plugin.getGson().toJson(playerData.getAltsSafely(), GsonType.ALT));
            builder.addProperty(keys[33], false);
            builder.addProperty(keys[34], plugin.getGson().toJson(playerData.getMessageSystem(), GsonType.MESSAGE_SYSTEM));
            builder.addProperty(keys[35], playerData.getRealName());
            // This property is only added when a name colour is set, so receivers must treat it as
            // optional.
            if (playerData.getNameColor() != null) builder.addProperty(keys[36], playerData.getNameColor());
            playerJsonArray.add(builder.get());
            // Alongside the broadcast, the player's cached data (when present) is refreshed from
            // playerData.save(true), keeping that cache in step with what was just sent.
            if (playerData.getCachedData() != null) playerData.getCachedData().update(playerData.save(true));
        }
        // When no online player has data the array stays empty and no global packet is sent for
        // this pass.
        if (playerJsonArray.size() > 0) {
            new GlobalPlayerUpdatePacket(new JsonBuilder().add(keys[37], playerJsonArray)).send();
        }
    }

    // Index table; entry k holds the value k.
    private static int[] indices;
    /**
     * Property names for both packets, looked up by position in check; entries are null wherever a
     * decoding helper failed.
     */
    private static String[] keys;

    static {
        // initIndices must run first, because initKeys and every decoding helper read from
        // indices.
        initIndices();
        initKeys();
    }

    private static void initKeys() {
        // The array is sized from indices[38] while the slots written are indices[0] to
        // indices[37], so its length has to exceed each of those values.
        keys = new String[indices[38]];
        keys[indices[0]] = decryptDesTruncatedKey("", "");
        keys[indices[1]] = decryptDes("", "");
        keys[indices[2]] = decryptDes("", "");
        keys[indices[3]] = decryptDes("", "");
        keys[indices[4]] = decryptDesTruncatedKey("", "");
        keys[indices[5]] = decryptDesTruncatedKey("", "");
        keys[indices[6]] = decryptDes("", "");
        keys[indices[7]] = decodeXorString("", "");
        keys[indices[8]] = decryptDes("", "");
        keys[indices[9]] = decryptDes("", "");
        keys[indices[10]] = decodeXorString("", "");
        keys[indices[11]] = decryptDes("", "");
        keys[indices[12]] = decryptDes("", "");
        keys[indices[13]] = decryptDes("", "");
        keys[indices[14]] = decryptDesTruncatedKey("", "");
        keys[indices[15]] = decryptDes("", "");
        keys[indices[16]] = decryptDes("", "");
        keys[indices[17]] = decryptDes("", "");
        keys[indices[18]] = decryptDesTruncatedKey("", "");
        keys[indices[19]] = decodeXorString("", "");
        keys[indices[20]] = decryptDes("", "");
        keys[indices[21]] = decodeXorString("", "");
        keys[indices[22]] = decryptDesTruncatedKey("", "");
        keys[indices[23]] = decodeXorString("", "");
        keys[indices[24]] = decryptDesTruncatedKey("", "");
        keys[indices[25]] = decryptDes("", "");
        keys[indices[26]] = decodeXorString("", "");
        keys[indices[27]] = decodeXorString("", "");
        keys[indices[28]] = decryptDes("", "");
        keys[indices[29]] = decryptDesTruncatedKey("", "");
        keys[indices[30]] = decodeXorString("", "");
        keys[indices[31]] = decodeXorString("", "");
        keys[indices[32]] = decryptDesTruncatedKey("", "");
        keys[indices[33]] = decryptDes("", "");
        keys[indices[34]] = decodeXorString("", "");
        keys[indices[35]] = decodeXorString("", "");
        keys[indices[36]] = decryptDes("", "");
        keys[indices[37]] = decryptDes("", "");
    }

    /**
     * Hashes the key text, cuts the digest to indices[8] bytes for a DES key spec, then
     * Base64-decodes the input, runs it through the cipher and reads the result as UTF-8. Any
     * exception is printed and null is returned, so a failure leaves a null name rather than
     * stopping class loading.
     */
    private static String decryptDesTruncatedKey(String decode, String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), indices[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(indices[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(decode.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same Base64-decode, cipher and UTF-8 path as the truncated variant, but the whole digest
     * becomes the key spec and the algorithm names are passed as given. Failures are printed and
     * yield null.
     */
    private static String decryptDes(String decode, String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(indices[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(decode.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input to UTF-8 text, then XORs each character with the key character at
     * position k modulo the key length, starting k at indices[0]. With a three-character key the
     * fourth character reuses the position the first one used. Unlike the cipher helpers, this one
     * catches nothing, so an exception here propagates out of static initialization.
     */
    private static String decodeXorString(String string, String key) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int k = indices[0];
        for (char ch : string.toCharArray()) {
            builder.append((char) (ch ^ keyChars[k % keyChars.length]));
            k++;
        }
        return String.valueOf(builder);
    }

    private static void initIndices() {
        // Sized to 39 so positions 0 through 38 exist; initKeys and the helpers read only within
        // that range.
        indices = new int[39];
        indices[0] = (0xA5 ^ 0x92) & ~(0x5D ^ 0x6A);
        indices[1] = " ".length();
        indices[2] = "  ".length();
        indices[3] = "   ".length();
        indices[4] = 0x8C ^ 0xA7 ^(0x13 ^ 0x3C);
        indices[5] = 0x9F ^ 0x9A;
        indices[6] = 0xB ^ 0xD;
        final int n = 0x5F ^ 0x2 ^(0xE2 ^ 0xB8);
        indices[7] = n;
        indices[8] = (0x5C ^ 0xC) ^(0x47 ^ 0x1F);
        indices[9] = 25 + 84 - 85 + 138 ^ 152 + 155 - 153 + 17;
        indices[10] = 0x37 ^ 0x3D;
        indices[11] = 0x5C ^ 0x57;
        indices[12] = 122 + 21 - 41 + 82 ^ 161 + 50 - 122 + 91;
        indices[13] = 0xA1 ^ 0xAC;
        indices[14] = 0x96 ^ 0x98;
        indices[15] = 105 + 141 - 216 + 143 ^ 100 + 14 - 32 + 80;
        indices[16] = 0xD6 ^ 0xC6;
        indices[17] = 0x32 ^ 0x23;
        indices[18] = 49 + 148 - 168 + 158 ^ 58 + 88 - 6 + 29;
        indices[19] = (0xD2 ^ 0xB2) ^(0xF1 ^ 0x82);
        indices[20] = 0xB1 ^ 0xA5;
        indices[21] = 71 + 14 - 80 + 126 ^ 92 + 90 - 160 + 128;
        indices[22] = 63 + 29 - -11 + 38 ^ 19 + 53 - -23 + 60;
        indices[23] = " ".length() ^(0x90 ^ 0x86);
        indices[24] = (0x7 ^ 0x54) ^(0x70 ^ 0x3B);
        indices[25] = 110 + 120 - 93 + 1 ^ 40 + 91 - 129 + 145;
        indices[26] = " ".length() ^(0x45 ^ 0x5E);
        indices[27] = (0xC7 ^ 0xAE) ^(0xE2 ^ 0x90);
        indices[28] = 0x8D ^ 0x91;
        indices[29] = (0x61 ^ 0x18) ^(0x38 ^ 0x5C);
        indices[30] = 76 + 112 - -1 + 30 ^ 0 + 87 - -97 + 13;
        indices[31] = 0x41 ^ 0x5E;
        indices[32] = 0xAA ^ 0x8A;
        indices[33] = 0xA ^ 0x2B;
        indices[34] = 126 + 28 - 109 + 106 ^ 29 + 73 - -31 + 48;
        indices[35] = 0x8D ^ 0xAE;
        indices[36] = (0x30 ^ 0x51) ^(0x6C ^ 0x29);
        indices[37] = 112 + 112 - 121 + 24 ^ (0x56 ^ 0xC);
        indices[38] = 0x5C ^ 0x7A;
    }

    /**
     * The thread does not start itself; the caller must call start() for run to begin.
     */
    public DataUpdateThread(AquaCore plugin) {
        this.plugin = plugin;
    }


    @Override
    public void run() {
        // The loop has no exit condition; it keeps going after the plugin starts disabling, with
        // check simply returning early on each pass.
        while (true) {
            try {
                // Any exception from a pass is printed and swallowed, so one failed update does
                // not end the thread.
                check();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The 1000 ms pause comes after the work, so passes are spaced by one second plus
                // however long check took. An interrupt is only printed and does not stop the
                // loop.
                sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
