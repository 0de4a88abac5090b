/*
 * Maps Bukkit chat colors to display names and finds the chat color nearest to an RGB or packed
 * hex value. A static initializer runs when the class loads and fills two lookup tables in a fixed
 * order: first an int table, then a string table. The string table's size and slot numbers come
 * from the int table. It then builds two maps from those tables: color-to-name in colorValues and
 * color-to-RGB in colorMap. The conversion methods only read these maps, and fromHex feeds
 * fromRGB.
 */
package me.activated.core.utilities.chat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.utilities.general.StringUtils;

import org.bukkit.ChatColor;

public class ColorUtil {



    /**
     * Public and mutable, filled in the static block with 22 entries covering colors and
     * formatting codes; convertChatColor reads it directly.
     */
    public static Map<ChatColor, String> colorValues;
    /**
     * Holds only the 16 color constants, not formatting codes, so fromRGB can never return BOLD,
     * RESET or similar.
     */
    private static Map<ChatColor, ColorSet<Integer, Integer, Integer>> colorMap;

    /**
     * Filled by initStringTable; slot numbers are taken from intTable, so the two tables must stay
     * in step.
     */
    private static String[] stringTable;
    private static int[] intTable;

    /**
     * Plain map lookup; a color with no entry yields null.
     */
    public static String convertChatColor(ChatColor color) {
        return colorValues.get(color);
    }

    /**
     * The color must have an entry, since its name is lowercased without a null check. If the name
     * contains stringTable[0], it is split on stringTable[1], which String.split treats as a
     * regex. Each piece is capitalised and followed by stringTable[2], and the character appended
     * after the last piece is trimmed.
     */
    public static String convertChatColor(ChatColor color, boolean uName) {
        if (!uName) return convertChatColor(color);
        String name = convertChatColor(color).toLowerCase();
        if (!name.contains(stringTable[0])) {
            name = StringUtils.convertFirstUpperCase(name);
            return name;
        } else {
            StringBuilder builder = new StringBuilder();
            String[] s = name.split(stringTable[1]);

            for (String split : s) {
                builder.append(StringUtils.convertFirstUpperCase(split));
                builder.append(stringTable[2]);
            }
            builder.setLength(builder.length() - 1);
            return String.valueOf(builder);
        }
    }

    /**
     * Enum.valueOf needs the exact constant name, case included. An unknown name throws
     * IllegalArgumentException and null throws NullPointerException, and both fall back to def.
     */
    public static ChatColor getOr(String color, ChatColor def) {
        try {
            return ChatColor.valueOf(color);
        } catch (Exception exc) {
            return def;
        }
    }

    /**
     * Each channel is isolated with a mask from intTable and shifted down by a count from
     * intTable; blue is masked only. The three channels are then matched by fromRGB.
     */
    public static ChatColor fromHex(final int hex) {
        final int red = (hex & intTable[3]) >> intTable[4];
        final int green = (hex & intTable[5]) >> intTable[6];
        final int blue = (hex & intTable[7]);

        return fromRGB(red, green, blue);
    }


    /**
     * Distance is the sum of absolute channel differences. For example, input 10, 20, 30 against
     * an entry holding 0, 0, 0 gives 10 + 20 + 30 = 60. Inputs are not clamped. Colors with equal
     * distance share one TreeMap key, so the one visited last in HashMap order wins, and that
     * order is unspecified.
     */
    public static ChatColor fromRGB(int red, int green, int blue) {
        TreeMap<Integer, ChatColor> distances = new TreeMap<>();
        ChatColor finalColor = null;

        colorMap.forEach((color, clrSet) -> {
            int r = Math.abs(red - clrSet.getRed());
            int g = Math.abs(green - clrSet.getGreen());
            int b = Math.abs(blue - clrSet.getBlue());
            int d = r + g + b;

            distances.put(d, color);
        });

        // firstEntry holds the smallest distance; colorMap is filled at class load, so the TreeMap
        // is not empty here.
        finalColor = distances.firstEntry().getValue();

        return finalColor;
    }

    /**
     * Generic triple used here only with Integer values; fromRGB unboxes them for subtraction, so
     * a null channel would fail there.
     */
    private static class ColorSet<R, G, B> {
        R red = null;
        G green = null;
        B blue = null;

        ColorSet(R red, G green, B blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public R getRed() {
            return red;
        }

        public G getGreen() {
            return green;
        }

        public B getBlue() {
            return blue;
        }
    }

    static {
        // Must run before initStringTable, which sizes and indexes the string table from intTable.
        initIntTable();
        initStringTable();

        colorValues = new HashMap<>();
        colorMap = new HashMap<>();

        // Each name is read from a stringTable slot whose number comes from intTable. Changing an
        // intTable entry here also moves which slot initStringTable fills for it.
        colorValues.put(ChatColor.BLACK, stringTable[intTable[8]]);
        colorValues.put(ChatColor.DARK_BLUE, stringTable[intTable[9]]);
        colorValues.put(ChatColor.DARK_GREEN, stringTable[intTable[10]]);
        colorValues.put(ChatColor.DARK_AQUA, stringTable[intTable[11]]);
        colorValues.put(ChatColor.DARK_RED, stringTable[intTable[12]]);
        colorValues.put(ChatColor.DARK_PURPLE, stringTable[intTable[6]]);
        colorValues.put(ChatColor.GOLD, stringTable[intTable[13]]);
        colorValues.put(ChatColor.GRAY, stringTable[intTable[14]]);
        colorValues.put(ChatColor.DARK_GRAY, stringTable[intTable[15]]);
        colorValues.put(ChatColor.BLUE, stringTable[intTable[16]]);
        colorValues.put(ChatColor.GREEN, stringTable[intTable[17]]);
        colorValues.put(ChatColor.AQUA, stringTable[intTable[18]]);
        colorValues.put(ChatColor.RED, stringTable[intTable[19]]);
        colorValues.put(ChatColor.LIGHT_PURPLE, stringTable[intTable[4]]);
        colorValues.put(ChatColor.YELLOW, stringTable[intTable[20]]);
        colorValues.put(ChatColor.WHITE, stringTable[intTable[21]]);
        colorValues.put(ChatColor.RESET, stringTable[intTable[22]]);
        colorValues.put(ChatColor.ITALIC, stringTable[intTable[23]]);
        colorValues.put(ChatColor.UNDERLINE, stringTable[intTable[24]]);
        colorValues.put(ChatColor.STRIKETHROUGH, stringTable[intTable[25]]);
        colorValues.put(ChatColor.MAGIC, stringTable[intTable[26]]);
        colorValues.put(ChatColor.BOLD, stringTable[intTable[27]]);

        // Every channel is one of four intTable entries (0, 28, 29, 7), so the palette is just
        // combinations of those levels.
        colorMap.put(ChatColor.BLACK, new ColorSet<>(intTable[0],intTable[0],intTable[0]));
        colorMap.put(ChatColor.DARK_BLUE, new ColorSet<>(intTable[0],intTable[0],intTable[28]));
        colorMap.put(ChatColor.DARK_GREEN, new ColorSet<>(intTable[0],intTable[28],intTable[0]));
        colorMap.put(ChatColor.DARK_AQUA, new ColorSet<>(intTable[0],intTable[28],intTable[28]));
        colorMap.put(ChatColor.DARK_RED, new ColorSet<>(intTable[28],intTable[0],intTable[0]));
        colorMap.put(ChatColor.DARK_PURPLE, new ColorSet<>(intTable[28],intTable[0],intTable[28]));
        colorMap.put(ChatColor.GOLD, new ColorSet<>(intTable[7],intTable[28],intTable[0]));
        colorMap.put(ChatColor.GRAY, new ColorSet<>(intTable[28],intTable[28],intTable[28]));
        colorMap.put(ChatColor.DARK_GRAY, new ColorSet<>(intTable[29],intTable[29],intTable[29]));
        colorMap.put(ChatColor.BLUE, new ColorSet<>(intTable[29],intTable[29],intTable[7]));
        colorMap.put(ChatColor.GREEN, new ColorSet<>(intTable[29],intTable[7],intTable[29]));
        colorMap.put(ChatColor.AQUA, new ColorSet<>(intTable[29],intTable[7],intTable[7]));
        colorMap.put(ChatColor.RED, new ColorSet<>(intTable[7],intTable[29],intTable[29]));
        colorMap.put(ChatColor.LIGHT_PURPLE, new ColorSet<>(intTable[7],intTable[29],intTable[7]));
        colorMap.put(ChatColor.YELLOW, new ColorSet<>(intTable[7],intTable[7],intTable[29]));
        colorMap.put(ChatColor.WHITE, new ColorSet<>(intTable[7],intTable[7],intTable[7]));

    }

    private static void initStringTable() {
                                          // Array length comes from intTable[30]; every slot used
                                          // by the static block must be filled below, or it stays
                                          // null.
                                          stringTable = new String[intTable[30]];
    
         stringTable[intTable[0]] = decryptDes("", "");
         stringTable[intTable[1]] = decryptDes("", "");
         stringTable[intTable[2]] = xorDecode("", "");
         stringTable[intTable[8]] = decryptDes("", "");
         stringTable[intTable[9]] = xorDecode("", "");
         stringTable[intTable[10]] = xorDecode("", "");
         stringTable[intTable[11]] = decryptDes("", "");
         stringTable[intTable[12]] = decryptDes("", "");
         stringTable[intTable[6]] = decryptWithHashKey("", "");
         stringTable[intTable[13]] = decryptWithHashKey("", "");
         stringTable[intTable[14]] = xorDecode("", "");
         stringTable[intTable[15]] = decryptWithHashKey("", "");
         stringTable[intTable[16]] = decryptDes("", "");
         stringTable[intTable[17]] = decryptWithHashKey("", "");
         stringTable[intTable[18]] = xorDecode("", "");
         stringTable[intTable[19]] = xorDecode("", "");
         stringTable[intTable[4]] = xorDecode("", "");
         stringTable[intTable[20]] = decryptWithHashKey("", "");
         stringTable[intTable[21]] = xorDecode("", "");
         stringTable[intTable[22]] = decryptWithHashKey("", "");
         stringTable[intTable[23]] = decryptDes("", "");
         stringTable[intTable[24]] = decryptWithHashKey("", "");
         stringTable[intTable[25]] = decryptDes("", "");
         stringTable[intTable[26]] = xorDecode("", "");
         stringTable[intTable[27]] = decryptWithHashKey("", "");
        


    }

    /**
     * Base64-decodes the text as UTF-8, then XORs each character with a key character. j rises by
     * one per character and is taken modulo the key length, so with a three-character key, j
     * values 3 and 4 pick key positions 0 and 1.
     */
    private static String xorDecode(String cipherText, String key) {
        cipherText = new String(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

	    StringBuilder str = new StringBuilder();
	    char[] keyChars = key.toCharArray();
	    int j = intTable[0];

	    for (char ch : cipherText.toCharArray()) {
		    str.append((char) (ch ^ keyChars[j % keyChars.length]));
		    j++;
	    }

	    return String.valueOf(str);
    }

    /**
     * The key string is hashed and the digest is cut to intTable[6] bytes for a DES key. The
     * cipher is initialised with mode intTable[2] and decrypts the Base64-decoded bytes. Any
     * exception is printed and null returned, leaving that string slot null.
     */
    private static String decryptDes(String cipherText, String key) {
        try {
            final MessageDigest md = MessageDigest.getInstance("");
            final byte[] digestKey = md.digest(key.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digestKey, intTable[6]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");

            cipher.init(intTable[2], keySpec);
            final byte[] plainText = cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8)));

            return new String(plainText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Like decryptDes, but the whole digest becomes the key bytes. Failures are also printed and
     * produce null.
     */
    private static String decryptWithHashKey(String cipherText, String key) {
        try {
            final MessageDigest md = MessageDigest.getInstance("");
            final byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec keySpec = new SecretKeySpec(digestOfPassword, "");

            final Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[2], keySpec);

            final byte[] plainText = cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8)));

            return new String(plainText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fills 31 entries by constant arithmetic; they serve as stringTable slot numbers, the fromHex
     * masks and shifts, the colorMap channel levels and the table size.
     */
    private static void initIntTable() {
        intTable = new int[31];
        intTable[0] = (0x54 ^ 0x06) & ~(0x59 ^ 0x0b);
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = -(~0x1420 & 0x757a) &(~0x22 & 0xff617b);
        intTable[4] = 0xd0 ^ 0x8f ^ (0xcb ^ 0x84);
        intTable[5] = -(129 + 68 - 97 + 38) & (~0 & 0xff89);
        intTable[6] = 0x6a ^ 0x6f ^ (0x23 ^ 0x2e);
        intTable[7] = 136 + 23 - -28 + 56 + (27 + 159 - 144 + 208) - (~0x2690 & 0x27bf) + (0xf8 ^ 0xb9);
        intTable[8] = "   ".length();
        intTable[9] = 0x27 ^ 0x23;
        intTable[10] = 0x1f ^ 0x1a;
        intTable[11] = 0x3c ^ 0x3a;
        intTable[12] = 0x09 ^ 0x0e;
        intTable[13] = 0x28 ^ 0x21;
        // Here + binds tighter than ^, so each sum is computed before the XOR; the same holds in
        // the other mixed lines below.
        intTable[14] = 0x0a + 32 - -21 + 92 ^ 43 + 86 - 52 + 68;
        intTable[15] = 0x09 ^ 0x68 ^ (0x41 ^ 0x2b);
        intTable[16] = 1 + 134 - 0 + 27 ^ 136 + 146 - 239 + 131;
        intTable[17] = 136 + 142 - 258 + 135 ^ 124 + 34 - 75 + 67;
        intTable[18] = 0x18 ^ 0x16;
        intTable[19] = 0x30 ^ 0x3f;
        // & binds tighter than ^, so the masked pair is combined first and then XORed with the
        // left pair.
        intTable[20] = 0x22 ^ 0x33 ^ (0xe4 ^ 0xb9) &  ~(0x6c ^ 0x31);
        intTable[21] = 74 + 50 - 49 + 56 ^ 69 + 121 - 167 + 122;
        intTable[22] = 7 + 86 - 20 + 106 ^ 37 + 42 - -12 + 69;
        intTable[23] = 0xba ^ 0x9a ^ (0xb4 ^ 0x80);
        intTable[24] = 143 + 88 - 108 + 49 ^ 47 + 84 - 43 + 97;
        intTable[25] = 0xa5 ^ 0x91 ^ (0x42 ^ 0x60);
        intTable[26] = 27 + 136 - 68 + 53 ^ 64 + 12 - 73 + 128;
        intTable[27] = 0xd9 ^ 0xc1;
        intTable[28] = (0xc0 ^ 0xc5) + (0x8b ^ 0x86) - -(74 + 120 - 105 + 59) + (0xa0 ^ 0xa4);
        intTable[29] = 0x7e ^ 0x2b;
        intTable[30] = 0xa4 ^ 0xbd;


    }
}
