/*
 * Converts a Bukkit Location to one string of labelled fields and back again. serializeLocation
 * writes the world name, x, y, z, pitch and yaw, each preceded by a marker taken from
 * lookupStrings. deserializeLocation splits the text into segments, splits each segment into a
 * label and a value, and matches the label case-insensitively. Both methods depend on the static
 * initializer, which fills intConstants and then builds lookupStrings by decrypting or
 * XOR-decoding Base64 text when the class loads.
 */
package me.activated.core.utilities.serilization;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class LocationSerilization {
    // Decoded separators and keys used by the (de)serializer
    private static String[] lookupStrings;
    // Index table used to address lookupStrings
    private static int[] intConstants;

    /**
     * Segment order does not matter, and a later segment with the same label overwrites an earlier
     * one. Unrecognised labels are skipped, and null comes back unless all six fields were seen. A
     * null argument throws from split.
     */
    public static Location deserializeLocation(final String serializedLocation) {
        // String.split treats the separator as a regular expression, so any regex metacharacters
        // in that entry act as a pattern rather than literal text.
        final String[] data = serializedLocation.split(LocationSerilization.lookupStrings[LocationSerilization.intConstants[0]]);
        World world = null;
        // These are boxed types so that null can mean "not seen yet", which the completeness check
        // after the loop relies on.
        Double x = null;
        Double y = null;
        Double z = null;
        Float yaw = null;
        Float pitch = null;
        final String[] segments;
        final int length = (segments = data).length;
        int i = LocationSerilization.intConstants[0];
        while (i < length) {
            final String segment = segments[i];
            // A segment without the inner separator splits into a single element, so reading index
            // intConstants[1] (one, the length of a one-space string) on a matching label throws
            // ArrayIndexOutOfBoundsException.
            final String[] segmentData = segment.split(LocationSerilization.lookupStrings[LocationSerilization.intConstants[1]]);
            if (segmentData[LocationSerilization.intConstants[0]].equalsIgnoreCase(LocationSerilization.lookupStrings[LocationSerilization.intConstants[2]])) {
                // Bukkit.getWorld returns null for a name with no loaded world, which makes the
                // whole method return null.
                world = Bukkit.getWorld(segmentData[LocationSerilization.intConstants[1]]);
                "".length();
            } else if (segmentData[LocationSerilization.intConstants[0]].equalsIgnoreCase(LocationSerilization.lookupStrings[LocationSerilization.intConstants[3]])) {
                // parseDouble throws NumberFormatException on malformed text, and nothing here
                // catches it, so the exception reaches the caller.
                x = Double.parseDouble(segmentData[LocationSerilization.intConstants[1]]);
                "".length();
            } else if (segmentData[LocationSerilization.intConstants[0]].equalsIgnoreCase(LocationSerilization.lookupStrings[LocationSerilization.intConstants[4]])) {
                y = Double.parseDouble(segmentData[LocationSerilization.intConstants[1]]);
                "".length();
            } else if (segmentData[LocationSerilization.intConstants[0]].equalsIgnoreCase(LocationSerilization.lookupStrings[LocationSerilization.intConstants[5]])) {
                z = Double.parseDouble(segmentData[LocationSerilization.intConstants[1]]);
                "".length();
            } else if (segmentData[LocationSerilization.intConstants[0]].equalsIgnoreCase(LocationSerilization.lookupStrings[LocationSerilization.intConstants[6]])) {
                pitch = Float.parseFloat(segmentData[LocationSerilization.intConstants[1]]);
                "".length();
            } else if (segmentData[LocationSerilization.intConstants[0]].equalsIgnoreCase(LocationSerilization.lookupStrings[LocationSerilization.intConstants[7]])) {
                yaw = Float.parseFloat(segmentData[LocationSerilization.intConstants[1]]);
            }
            ++i;
            "".length();
        }
        // This requires every field to be present, including pitch and yaw, so a string carrying
        // only a world and coordinates yields null rather than a Location with default angles.
        if (world == null || x == null || y == null || z == null || pitch == null || yaw == null) {
            return null;
        }
        // The Location constructor takes yaw before pitch, while the string stores pitch before
        // yaw; the named locals keep each value in its proper slot.
        return new Location(world, (double)x, (double)y, (double)z, (float)yaw, (float)pitch);
    }

    /**
     * Writes world, x, y, z, pitch, yaw using the default StringBuilder formatting of double and
     * float. Round-tripping only works while the markers at indexes 8 to 13 agree with the
     * separators and labels at indexes 0 to 7 that the parser expects. A Location whose getWorld()
     * is null throws here.
     */
    public static String serializeLocation(final Location location) {
        return String.valueOf(new StringBuilder().append(LocationSerilization.lookupStrings[LocationSerilization.intConstants[8]]).append(location.getWorld().getName()).append(LocationSerilization.lookupStrings[LocationSerilization.intConstants[9]]).append(location.getX()).append(LocationSerilization.lookupStrings[LocationSerilization.intConstants[10]]).append(location.getY()).append(LocationSerilization.lookupStrings[LocationSerilization.intConstants[11]]).append(location.getZ()).append(LocationSerilization.lookupStrings[LocationSerilization.intConstants[12]]).append(location.getPitch()).append(LocationSerilization.lookupStrings[LocationSerilization.intConstants[13]]).append(location.getYaw()));
    }

    static {
        // The order matters: initLookupStrings sizes its array from intConstants[14] and addresses
        // every slot through intConstants, so it would fail if intConstants were still unset.
        initIntConstants();
        initLookupStrings();
    }

    /**
     * Each entry is decoded once, at class load. A failed decryption stores null in its slot, and
     * null then surfaces wherever that slot is later used as a separator, label or marker.
     */
    private static void initLookupStrings() {
        (LocationSerilization.lookupStrings = new String[LocationSerilization.intConstants[14]])[LocationSerilization.intConstants[0]] = decryptAes("", "");
        LocationSerilization.lookupStrings[LocationSerilization.intConstants[1]] = decryptDes("", "");
        LocationSerilization.lookupStrings[LocationSerilization.intConstants[2]] = decryptAes("", "");
        LocationSerilization.lookupStrings[LocationSerilization.intConstants[3]] = decryptAes("", "");
        LocationSerilization.lookupStrings[LocationSerilization.intConstants[4]] = decryptAes("", "");
        LocationSerilization.lookupStrings[LocationSerilization.intConstants[5]] = decryptAes("", "");
        LocationSerilization.lookupStrings[LocationSerilization.intConstants[6]] = decryptDes("", "");
        LocationSerilization.lookupStrings[LocationSerilization.intConstants[7]] = decryptAes("", "");
        LocationSerilization.lookupStrings[LocationSerilization.intConstants[8]] = decryptAes("", "");
        LocationSerilization.lookupStrings[LocationSerilization.intConstants[9]] = decryptDes("", "");
        LocationSerilization.lookupStrings[LocationSerilization.intConstants[10]] = xorDecode("", "");
        LocationSerilization.lookupStrings[LocationSerilization.intConstants[11]] = xorDecode("", "");
        LocationSerilization.lookupStrings[LocationSerilization.intConstants[12]] = xorDecode("", "");
        LocationSerilization.lookupStrings[LocationSerilization.intConstants[13]] = decryptAes("", "");
    }

    /**
     * The key text is hashed with a MessageDigest, the hash is used directly as the key bytes, and
     * the Base64-decoded data is decrypted. Any exception is printed, and null is returned.
     */
    private static String decryptAes(final String data, final String key) {
        try {
            final MessageDigest sha = MessageDigest.getInstance("");
            final byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "");
            final Cipher cipher = Cipher.getInstance("");
            // intConstants[2] is 2, the length of a two-space string, which is the value of
            // Cipher.DECRYPT_MODE.
            cipher.init(LocationSerilization.intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(final String data, final String key) {
        try {
            final MessageDigest sha = MessageDigest.getInstance("");
            // Arrays.copyOf cuts the digest down to intConstants[8] bytes, or pads it with zeros
            // if shorter, so the key fits the fixed DES key size.
            final byte[] keyBytes = Arrays.copyOf(sha.digest(key.getBytes(StandardCharsets.UTF_8)), LocationSerilization.intConstants[8]);
            final SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(LocationSerilization.intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input and then XORs each character with the key character in the matching
     * position, repeating the key as needed. With a three-character key, the fourth character (i =
     * 3) uses keyChars[3 % 3] = keyChars[0].
     */
    private static String xorDecode(String strring, final String key) {
        strring = new String(Base64.getDecoder().decode(strring.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder output = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyPos = LocationSerilization.intConstants[0];
        final char[] stringChars;
        final int length = (stringChars = strring.toCharArray()).length;
        int i = LocationSerilization.intConstants[0];
        while (i < length) {
            final char c = stringChars[i];
            output.append((char)(c ^ keyChars[keyPos % keyChars.length]));
            "".length();
            // keyPos advances in step with i, so the modulo alone makes the key repeat.
            ++keyPos;
            ++i;
            "".length();
        }
        return String.valueOf(output);
    }

    /**
     * Fills fifteen slots. Slots 1, 2 and 3 are the lengths of one-, two- and three-space strings.
     * Slot 14 sets the size of lookupStrings, so it must exceed every index stored in slots 0 to
     * 13.
     */
    private static void initIntConstants() {
        (LocationSerilization.intConstants = new int[15])[0] = ((32 + 12 - -67 + 71 ^ 74 + 102 - 149 + 130) & (0x12 ^ 0x69 ^ (0x3c ^ 0x6c) ^ -" ".length()));
        LocationSerilization.intConstants[1] = " ".length();
        LocationSerilization.intConstants[2] = "  ".length();
        LocationSerilization.intConstants[3] = "   ".length();
        LocationSerilization.intConstants[4] = (0x14 ^ 0x10);
        LocationSerilization.intConstants[5] = (125 + 114 - 237 + 134 ^ 92 + 1 - -24 + 24);
        LocationSerilization.intConstants[6] = (0x17 ^ 0x11);
        LocationSerilization.intConstants[7] = (0x16 ^ 0x11);
        LocationSerilization.intConstants[8] = (110 + 22 - 66 + 87 ^ 19 + 5 - -40 + 81);
        LocationSerilization.intConstants[9] = (0x93 ^ 0x9a);
        LocationSerilization.intConstants[10] = (0xae ^ 0xa4);
        LocationSerilization.intConstants[11] = (0xcc ^ 0xb4 ^ (0xcf ^ 0xbc));
        LocationSerilization.intConstants[12] = (0xb4 ^ 0xb8);
        LocationSerilization.intConstants[13] = (0x16 ^ 0x54 ^ (0x21 ^ 0x6e));
        LocationSerilization.intConstants[14] = (0xb9 ^ 0xb7);
    }
}
