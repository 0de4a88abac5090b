/*
 * Works out the server's package version text once, when the class loads, by matching a pattern
 * against the runtime class name of the Bukkit server. The static block fills the int table first
 * and then the string table, because the string table takes its size and indices from the int
 * table. On a match, the captured group is wrapped between two copies of one character; otherwise
 * a fallback table entry is used. Every lookup reads the two private tables.
 */
package me.activated.core.utilities.general;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;

public class ServerUtils {

    /**
     * Server Package Version
     */
    public static String SERVER_PACKAGE_VERSION;

    /**
     * Holds the pattern and the fallback text, at indices intTable[0] and intTable[2].
     */
    private static String[] stringTable;
    /**
     * Holds the indices, the wrapping character code, the group number and the cipher mode used by
     * the rest of the class.
     */
    private static int[] intTable;

    static {
        // This call must stay first, because initStringTable reads intTable[3] for its size, and a
        // null table would fail the class load.
        initIntTable();
        initStringTable();
        // Bukkit.getServer() must already return the running server, so this class cannot be
        // loaded before the server is set up.
        final Class<?> serverCls = Bukkit.getServer().getClass();
        // matches() needs the whole class name to fit the pattern, not just a substring of it.
        final Matcher matcher = Pattern.compile(stringTable[intTable[0]]).matcher(serverCls.getName());
        if (matcher.matches()) {
            // The same character, intTable[1], is placed on both sides of the captured group.
            SERVER_PACKAGE_VERSION = "".concat(String.valueOf((char)intTable[1])).concat(matcher.group(intTable[2])).concat(String.valueOf((char)intTable[1]));
        }
        else {
            SERVER_PACKAGE_VERSION = stringTable[intTable[2]];
        }
    }

    private static void initStringTable() {
        stringTable = new String[intTable[3]];
        stringTable[intTable[0]] = decryptString("", "");
        stringTable[intTable[2]] = xorDecode("", "");
    }

    /**
     * Base64-decodes the text, then XORs each character with the key character at the counter
     * modulo the key length, so the key repeats over longer text.
     */
    private static String xorDecode(String text, final String key) {
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int i = intTable[0];
        for (final char c : text.toCharArray()) {
            builder.append((char)(c ^ keyChars[i % keyChars.length]));
            i++;
        }
        return String.valueOf(builder);
    }

    /**
     * Builds the key from a digest of keyString, then Base64-decodes and runs the cipher in mode
     * intTable[3]. On any exception it prints the trace and returns null, which is then stored in
     * the table.
     */
    private static String decryptString(final String input, final String keyString) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(keyString.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initIntTable() {
        intTable = new int[4];
        intTable[0] = ((140 ^ 153) & ~(47 ^ 58));
        intTable[1] = ((45 + 129 - 60 + 34) ^ (113 + 171 - 105 + 7));
        // These two slots are the lengths of one-space and two-space strings, giving 1 and 2.
        intTable[2] = " ".length();
        intTable[3] = "  ".length();
    }
}
