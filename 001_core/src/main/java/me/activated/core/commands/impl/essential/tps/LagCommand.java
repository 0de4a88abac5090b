/*
 * Answers the tps command, which can also be called as lag or lagg and can be run from outside the
 * game. It sends each line of a configured string list with its tokens replaced by the three
 * recent TPS readings, the JVM uptime, and the max, total and free heap in MiB. A line holding a
 * certain marker is instead expanded into a per-world block built from a second list. Every config
 * key and token comes from the static strings table, which is decoded once when the class loads.
 * Every array position is read through the indices table, so that table must be built first.
 */
package me.activated.core.commands.impl.essential.tps;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.utilities.chat.Replacement;
import me.activated.core.utilities.general.DateUtils;
import me.activated.core.utilities.server.TPSUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class LagCommand extends AquaCommand {

    @CommandArgs(name = "tps", permission = "aqua.command.tps",
            aliases={"lagg", "lag"}, inGameOnly = false)
    @Override
    public void execute(CommandArguments arguments) {
        // inGameOnly is false, so the sender is kept as a plain CommandSender and only
        // CommandSender methods are used on it.
        CommandSender sender = arguments.getSender();

        // The list key is strings[0]. Each configured line is handled on its own and sent as a
        // separate message, so an empty list sends nothing.
        this.plugin.getSettings().getStringList(strings[indices[0]]).forEach(line -> {
            if (!line.contains(strings[indices[1]])) {
                Replacement replacement = new Replacement(line);
                // getRecentTps is called again for each token; its entries 0, 1 and 2 fill three
                // tokens, each formatted by getNiceTPS.
                replacement.add(strings[indices[2]], TPSUtils.getNiceTPS(TPSUtils.getRecentTps()[indices[0]]));
                replacement.add(strings[indices[3]], TPSUtils.getNiceTPS(TPSUtils.getRecentTps()[indices[1]]));
                replacement.add(strings[indices[4]], TPSUtils.getNiceTPS(TPSUtils.getRecentTps()[indices[2]]));
                // Uptime is the current time minus the JVM start time, both in milliseconds; a
                // start 90000 ms ago passes 90000 to formatTimeMillis.
                replacement.add(strings[indices[5]], DateUtils.formatTimeMillis(System.currentTimeMillis() - ManagementFactory.getRuntimeMXBean().getStartTime()));
                // Dividing twice by 1024 turns bytes into whole MiB and truncates the rest:
                // 536870912 bytes gives 512, and anything under 1 MiB shows 0.
                replacement.add(strings[indices[6]], Runtime.getRuntime().maxMemory() / 1024L / 1024L);
                replacement.add(strings[indices[7]], Runtime.getRuntime().totalMemory() / 1024L / 1024L);
                // Free memory is measured inside the currently allocated total, not against the
                // maximum.
                replacement.add(strings[indices[8]], Runtime.getRuntime().freeMemory() / 1024L / 1024L);
                sender.sendMessage(replacement.toString());
            } else {
                // Lines with the world placeholder expand into per-world lines
                Bukkit.getWorlds().forEach(world -> this.plugin.getSettings().getStringList(strings[indices[9]]).forEach(worldLine -> {
                    // Every line of the list at strings[9] is sent for each loaded world, so 3
                    // worlds and 2 lines give 6 messages; the marker line itself is never sent.
                    Replacement worldReplacement = new Replacement(worldLine);
                    worldReplacement.add(strings[indices[10]], world.getName());
                    worldReplacement.add(strings[indices[11]], world.getEntities().size());
                    worldReplacement.add(strings[indices[12]], world.getLoadedChunks().length);
                    // Living entities are counted apart from the all-entity count filled in just
                    // above.
                    worldReplacement.add(strings[indices[13]], world.getLivingEntities().size());
                    sender.sendMessage(worldReplacement.toString());
                }));
            }
        });
    }

    /**
     * Holds 14 entries (indices[14]), written once by initStrings and read only through indices.
     */
    private static String[] strings;
    private static int[] indices;

    static {
        // initIndices must run first, because initStrings sizes its array with indices[14] and
        // writes through the indices table.
        initIndices();
        initStrings();
    }

    private static void initStrings() {
        strings = new String[indices[14]];
        strings[indices[0]] = decryptXor("", "");
        strings[indices[1]] = decryptDes("", "");
        strings[indices[2]] = decryptDes("", "");
        strings[indices[3]] = decryptDes("", "");
        strings[indices[4]] = decryptXor("", "");
        strings[indices[5]] = decryptDes("", "");
        strings[indices[6]] = decryptDes("", "");
        strings[indices[7]] = decryptDigestKey("", "");
        strings[indices[8]] = decryptDigestKey("", "");
        strings[indices[9]] = decryptDes("", "");
        strings[indices[10]] = decryptDes("", "");
        strings[indices[11]] = decryptXor("", "");
        strings[indices[12]] = decryptDes("", "");
        strings[indices[13]] = decryptDigestKey("", "");
    }

    /**
     * The key is the whole digest of the secret's UTF-8 bytes. Mode indices[2] is 2,
     * Cipher.DECRYPT_MODE. The input is Base64-decoded before doFinal. On any exception the stack
     * trace is printed and null is returned.
     */
    private static String decryptDigestKey(String strToDecrypt, String secret) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(indices[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String toDecrypt, String key) {
        try {
            // DES needs an 8-byte key, so Arrays.copyOf trims or zero-pads the digest to
            // indices[8], which is 8 bytes.
            SecretKeySpec k = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), indices[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(indices[2], k);
            return new String(cipher.doFinal(Base64.getDecoder().decode(toDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * The input is Base64-decoded, then each char is XORed with a key char that cycles from
     * position indices[0], which is 0. With a 3-char key, chars 0, 1, 2 and 3 use key chars 0, 1,
     * 2 and 0. Unlike the two cipher helpers, it has no exception handling.
     */
    private static String decryptXor(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        char[] keys = key.toCharArray();
        int ii = indices[0];
        for (char c : input.toCharArray()) {
            decrypted.append((char) (c ^ keys[ii % keys.length]));
            ++ii;
        }
        return String.valueOf(decrypted);
    }

    // Each entry evaluates to its own position (0..14)
    private static void initIndices() {
        // Fifteen slots cover positions 0 to 14, and position 14 supplies the strings table's
        // length.
        indices = new int[15];
        indices[0] = (0x4C ^ 0x1F) & ~(0x57 ^ 0x4);
        indices[1] = " ".length();
        indices[2] = "  ".length();
        indices[3] = "   ".length();
        indices[4] = 0xAC ^ 0xB5 ^ (0x77 ^ 0x6A);
        // Addition and subtraction bind tighter than ^, so this is 175 ^ 170, which is 5.
        indices[5] = 6 + 36 - -18 + 115 ^ 87 + 45 - 18 + 56;
        indices[6] = 0x48 ^ 0x4E;
        indices[7] = 0x28 ^ 0x2F;
        indices[8] = 0x48 ^ 0x63 ^ (0xA8 ^ 0x8B);
        indices[9] = 0xB1 ^ 0xB8;
        indices[10] = 0x34 ^ 0x3E;
        indices[11] = 0x5F ^ 0x54;
        indices[12] = 124 + 114 - 175 + 64 ^ 0x52 ^ 0x21;
        indices[13] = 0x7E ^ 0x73;
        indices[14] = 0x4B ^ 0x45;
    }
}
