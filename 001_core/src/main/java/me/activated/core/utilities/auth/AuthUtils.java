/*
 * Supports a code-based login flow: building an image link from a key and username, locating an
 * item in a slot range, removing stacks whose first lore line carries a marker, joining command
 * arguments, and checking a code against a secret. All literal text comes from the strings table,
 * which the static block fills.
 */
package me.activated.core.utilities.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.shade.googleauth.GoogleAuthenticator;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class AuthUtils {

    /**
     * Concatenates a table prefix, the key, a second table string and the username, in that order;
     * neither argument is escaped.
     */
    public static String getQrImageURL(String username, String key) {
        return strings[ints[0]] + key + strings[ints[1]] + username;
    }

    /**
     * Returns the first slot in the scanned range whose stack equals item, and ItemStack.equals
     * also compares amount and meta. A null item returns the separate sentinel ints[2] without
     * scanning.
     */
    public static int getHotbarSlotOfItem(ItemStack item, Player player) {
        if (item == null) return ints[2];
        for (int i = ints[0]; i < ints[3]; i++) {
            if (player.getInventory().getItem(i) != null && player.getInventory().getItem(i).equals(item))
                return i;
        }

        return ints[0];
    }

    /**
     * Stacks lacking meta or lore are skipped, and only the first lore line is tested for the
     * marker string.
     */
    public static void removeQrMapFromInventory(Player player) {
        for (int i = ints[0]; i < ints[3]; i++) {
            ItemStack item = player.getInventory().getItem(i);

            if (item != null) {
                if (!item.hasItemMeta()) continue;

                if (!item.getItemMeta().hasLore()) continue;

                String firstLoreLine = item.getItemMeta().getLore().get(ints[0]);

                if (firstLoreLine.contains(strings[ints[4]])) {
                    // Inventory.remove(ItemStack) removes every equal stack, including copies
                    // outside the scanned slot range.
                    player.getInventory().remove(item);
                }
            }
        }
    }


    /**
     * Joins args from startPosition onward with the table separator and strips colours, so args a,
     * b, c with start 1 give b and c joined. A start at or past the end returns a fallback entry.
     */
    public static String buildMessage(String[] args, int startPosition) {
        if (startPosition >= args.length) {
            return strings[ints[5]];
        }

        return ChatColor.stripColor(String.join(strings[ints[6]], Arrays.copyOfRange(args, startPosition, args.length)));
    }


    /**
     * Builds a new GoogleAuthenticator per call, so nothing is cached between checks.
     */
    public static boolean checkCode(String secret, int code) {
        GoogleAuthenticator googleAuthenticator = new GoogleAuthenticator();
        return googleAuthenticator.authorize(secret, code);
    }

    private static String[] strings;

    private static int[] ints;

    static {
        // initInts must run first, since initStrings and the decode helpers index, size and
        // configure everything through ints.
        initInts();
        initStrings();
    }

    private static void initStrings() {
        strings = new String[ints[7]];
        strings[ints[0]] = decryptDes("", "");
        strings[ints[1]] = decrypt("", "");
        strings[ints[4]] = xorDecode("", "");
        strings[ints[5]] = decrypt("", "");
        strings[ints[6]] = decrypt("", "");
    }

    /**
     * Hashes the passphrase into the key, then Base64-decodes and decrypts the input as UTF-8. Any
     * failure is printed and yields null, so table entries may be null.
     */
    private static String decrypt(String encryptedString, String passphrase) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            SecretKeySpec key = new SecretKeySpec(digest.digest(passphrase.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[4], key); // DECRYPT_MODE
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptDes(String encryptedString, String passphrase) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            SecretKeySpec desKey = new SecretKeySpec(Arrays.copyOf(digest.digest(passphrase.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES"); // DES with 8 bytes key
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[4], desKey); // DECRYPT_MODE
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * XORs each decoded char with the key char at position j modulo the key length. Unlike the
     * other helpers it has no catch, so a failure here aborts class initialization.
     */
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        int j = ints[0];
        for (char c : encoded.toCharArray()) {
            decoded.append((char) (c ^ key.toCharArray()[j++ % key.length()]));
        }
        return decoded.toString();
    }

    private static void initInts() {
        ints = new int[9];
        ints[0] = (0x99 ^ 0x85) & ~(0x60 ^ 0x7c);
        ints[1] = " ".length();
        ints[2] = -" ".length();
        ints[3] = 0x3c ^ 0x35;
        ints[4] = "  ".length();
        ints[5] = "   ".length();
        ints[6] = 133 + 47 - 153 + 122 ^ 112 + 133 - 126 + 26;
        ints[7] = 0x1f ^ 0x1a;
        ints[8] = 0xe ^ 6;
    }
}
