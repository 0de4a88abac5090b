/*
 * Answers whether a player UUID counts as verified by fetching a true/false token over HTTP and
 * caching it with an expiry time. The URL and cache durations come from stringTable, which a
 * static block decodes once at class load using the decryption and XOR helpers. Those helpers and
 * every table index read intTable, so intTable is always built first.
 */
package me.activated.core.utilities.namemc;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.general.DateUtils;

public class NameMCVerification {

    /**
     * Maps each UUID to the epoch-millisecond time its cached answer expires; kept in step with
     * NAME_MC_CACHE_VALUES, which holds the answer itself.
     */
    public static Map<UUID, Long> NAME_MC_CACHE = new HashMap<>();
    public static Map<UUID, Boolean> NAME_MC_CACHE_VALUES = new HashMap<>();

    /**
     * Checks if a {@link UUID} is verified on NameMC, caching the result until it expires.
     *
     * @param uuid the {@link UUID} to check.
     * @return return a {@link Boolean} depending on whether or not the UUID is verified on NameMC.
     */
    public static boolean isVerified(UUID uuid) {
        // compareLongs returns 0 or -1 while the current time has not passed the stored expiry, so
        // the cached value is reused until then. Both maps are written together below, so a
        // present key here also has a value to unbox.
        if (NAME_MC_CACHE.containsKey(uuid) && compareLongs(System.currentTimeMillis(), NAME_MC_CACHE.get(uuid)) <= 0) {
            return NAME_MC_CACHE_VALUES.get(uuid);
        }

        // The URL joins decoded table strings, a value read from the plugin settings and the UUID.
        // Only the first token before the decoded delimiter is read.
        try (Scanner scanner = new Scanner(new URL(stringTable[intTable[0]] + AquaCore.INSTANCE.getSettings().getString(stringTable[intTable[1]]) + stringTable[intTable[2]] + uuid.toString()).openStream()).useDelimiter(stringTable[intTable[3]])) {
            // parseBoolean yields true only for "true" in any letter case, so any other reply
            // counts as unverified.
            boolean verified = Boolean.parseBoolean(scanner.next());

            NAME_MC_CACHE.put(uuid, System.currentTimeMillis() + DateUtils.parseTime(stringTable[intTable[4]]));
            NAME_MC_CACHE_VALUES.put(uuid, verified);
            return verified;
        } catch (IOException e) {
            // A failed request is cached too, with its own duration from the table, so repeat
            // calls do not retry at once.
            NAME_MC_CACHE.put(uuid, System.currentTimeMillis() + DateUtils.parseTime(stringTable[intTable[5]]));
            NAME_MC_CACHE_VALUES.put(uuid, intTable[0] != 0);
            return intTable[0] != 0;
        }
    }

    private static String[] stringTable;
    private static int[] intTable;

    static {
        // Must run before initStringTable, which sizes and indexes its array through intTable.
        initIntTable();
        initStringTable();
    }

    private static void initStringTable() {
        stringTable = new String[intTable[6]];

        stringTable[intTable[0]] = decryptCipher("", "");
        stringTable[intTable[1]] = decryptDes("", "");
        stringTable[intTable[2]] = decryptCipher("", "");
        stringTable[intTable[3]] = decryptCipher("", "");
        stringTable[intTable[4]] = xorDecode("", "");
        stringTable[intTable[5]] = xorDecode("", "");
    }

    private static String decryptDes(String str, String keyStr) {
        try {
            // Hashes the key and truncates the digest to intTable[7] bytes to form the DES key;
            // the input is Base64-decoded before decryption. Any failure prints the trace and
            // returns null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyStr.getBytes(StandardCharsets.UTF_8)), intTable[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(intTable[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptCipher(String str, String keyStr) {
        try {
            // Uses the whole digest as the key, unlike decryptDes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(keyStr.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");

            cipher.init(intTable[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String xorDecode(String message, String key) {
        message = new String(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        char[] keys = key.toCharArray();

        int i = intTable[0];
        for (char c : message.toCharArray()) {
            // Each character is XORed with the key character at the same position modulo key
            // length, so the key repeats across longer messages.
            out.append((char)(c ^ keys[i % keys.length]));
            i++;
        }

        return String.valueOf(out);
    }

    private static void initIntTable() {
        intTable = new int[8];

        intTable[0] = (0x3E ^ 0x78 ^ (0x75 ^ 0x7F)) & (110 + 134 - 83 + 74 ^ 24 + 24 - -12 + 107 ^ -" ".length());
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 0x78 ^ 0x7C;
        intTable[5] = 0x8F ^ 0xA1 ^ (0xB9 ^ 0x92);
        intTable[6] = 7 + 123 - 28 + 28 ^ 11 + 86 - 96 + 131;
        intTable[7] = 0x46 ^ 0x17 ^ (0xF0 ^ 0xA9);
    }

    private static int compareLongs(long x, long y){
        // Gives the same sign as Long.compare: -1 when x is earlier, 0 when equal, 1 when later.
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
