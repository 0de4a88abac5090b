/*
 * Converts between a list of strings and one joined string, capitalizes a first letter, and joins
 * command arguments from a given index. getStringFromList replaces one table string inside each
 * element and puts a separator between elements. getListFromString splits on another entry and
 * applies its own replacement to each piece. Every literal comes from stringTable, which the
 * static block fills only after intTable, whose values serve as its indices.
 */
package me.activated.core.utilities.general;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.ChatColor;

public class StringUtils {

    private static String[] stringTable;
    private static int[] intTable;

    static {
        // The order matters, because initStringTable sizes its array with intTable[10] and indexes
        // it with intTable[0..9].
        initIntTable();
        initStringTable();
    }

    public static String getStringFromList(final Set<String> list) {
        // The list order follows the set's iterator, so a HashSet gives no fixed order.
        return getStringFromList(new ArrayList<>(list));
    }

    /**
     * Gets the String from the List
     *
     * @param list List to get String from
     * @return String
     */
    public static String getStringFromList(final List<String> list) {
        // An empty list returns entry 0 directly, without using the separator.
        if (list.size() == 0) {
            return stringTable[intTable[0]];
        }

        final StringBuilder builder = new StringBuilder();

        int index = intTable[0];

        for (final String str : list) {
            // Each element has every occurrence of entry 1 replaced by entry 2 before it is
            // appended.
            builder.append(str.replace(stringTable[intTable[1]], stringTable[intTable[2]]));
            // intTable[1] is 1, so a separator follows each element except the one reached when
            // index equals size minus one.
            if (index < list.size() - intTable[1]) {
                builder.append(stringTable[intTable[3]]);
            }
            index++;
        }

        return String.valueOf(builder);
    }

    /**
     * Gets the List from a String
     *
     * @param string String to get from
     * @return List from string
     */
    public static List<String> getListFromString(final String string) {
        // This is an exact equals check against entry 4, and it returns a new, modifiable empty
        // list.
        if (string.equals(stringTable[intTable[4]])) {
            return new ArrayList<>();
        }
        // String.split treats entry 5 as a regular expression and drops trailing empty pieces.
        // Each piece then has entry 8 replaced by entry 9.
        return Arrays.stream(string.split(stringTable[intTable[5]])).map(x -> x.replace(stringTable[intTable[8]], stringTable[intTable[9]])).collect(Collectors.toList());
    }

    /**
     * Capitalizes the first letter
     *
     * @param str string
     * @return String with first letter capitalized
     */
    public static String convertFirstUpperCase(final String str) {
        // With intTable[1] equal to 1, only the first character is upper-cased. An empty string
        // throws StringIndexOutOfBoundsException, because the end index 1 is past its length.
        return String.valueOf(new StringBuilder().append(str.substring(intTable[0], intTable[1]).toUpperCase()).append(str.substring(intTable[1])));
    }

    /**
     * Builds a message from arguments
     *
     * @param args        Arguments to build from
     * @param charToSplit Index of the first argument to include
     * @return A combined message by arguments
     */
    public static String buildMessage(final String[] args, final int charToSplit) {
        // If args has length 2 and charToSplit is 2, there is nothing to join, so entry 6 is
        // returned. A negative charToSplit instead makes copyOfRange throw.
        if (charToSplit >= args.length) {
            return stringTable[intTable[6]];
        }
        // The arguments are joined with entry 7 first, and stripColor then removes color codes
        // from the whole joined text. For example, {"a","b","c"} with 1 becomes "b", entry 7, "c".
        return ChatColor.stripColor(String.join(stringTable[intTable[7]], Arrays.copyOfRange(args, charToSplit, args.length)));
    }

    private static void initStringTable() {
        stringTable = new String[intTable[10]];
        stringTable[intTable[0]] = decryptString("", "");
        stringTable[intTable[1]] = decryptDes("", "");
        stringTable[intTable[2]] = decryptDes("", "");
        stringTable[intTable[3]] = decryptString("", "");
        stringTable[intTable[4]] = xorDecode("", "");
        stringTable[intTable[5]] = decryptDes("", "");
        stringTable[intTable[6]] = decryptDes("", "");
        stringTable[intTable[7]] = decryptString("", "");
        stringTable[intTable[8]] = xorDecode("", "");
        stringTable[intTable[9]] = decryptDes("", "");
    }

    private static String xorDecode(String text, final String key) {
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int i = intTable[0];
        for (final char c : text.toCharArray()) {
            builder.append((char) (c ^ keyChars[i % keyChars.length]));
            i++;
        }
        return String.valueOf(builder);
    }

    /**
     * Arrays.copyOf cuts the digest to intTable[8] bytes, or pads it with zeros, to make the DES
     * key. Note that intTable[8] also serves as a string index, so changing it changes both uses.
     */
    private static String decryptDes(final String input, final String keyString) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyString.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // This line is reached only after a caught exception, so callers get null.
        return null;
    }

    private static String decryptString(final String input, final String keyString) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(keyString.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // Mode intTable[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intTable[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initIntTable() {
        intTable = new int[11];
        intTable[0] = ((11 + 143 - -26 + 27) ^ (52 + 96 - 80 + 60)) & ((53 + 107 - 98 + 147) ^ (94 + 155 - 179 + 88) ^ (-" ".length()));
        // Slots 1 to 3 are the lengths of space strings, giving 1, 2 and 3. The other slots come
        // from XOR arithmetic.
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = (0x5c ^ 0x28 ^ (0x78 ^ 8));
        intTable[5] = ((35 + 50 - -48 + 56) ^ (98 + 76 - 114 + 124));
        intTable[6] = (0x22 ^ 0x63 ^ (0xc3 ^ 0x84));
        intTable[7] = (0x94 ^ 0x93);
        intTable[8] = (0xbf ^ 0xa5 ^ (0x35 ^ 0x27));
        intTable[9] = (0x6a ^ 0x10 ^ (0x57 ^ 0x24));
        intTable[10] = (0xef ^ 0x91 ^ (0x11 ^ 0x65));
    }
}
