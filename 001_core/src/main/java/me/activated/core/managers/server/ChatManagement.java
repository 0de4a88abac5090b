/*
 * Keeps a chat muted flag and a delay in memory and moves them to and from the plugin's data file
 * through save and load. The data-file keys sit in a static string array that is built when the
 * class loads: an int table is filled first, then helpers Base64-decode text and either XOR it
 * with a repeating key or pass it through a JCE cipher keyed from a message digest. The
 * constructor calls load, so each instance starts with the stored values.
 */
package me.activated.core.managers.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.managers.Handler;
import me.activated.core.plugin.AquaCore;

public class ChatManagement extends Handler {

    /**
     * These initializers read intConstants, which the static block fills before any instance
     * exists; load then overwrites both values.
     */
    private boolean muted = intConstants[0] != 0;
    private int delay = intConstants[1];

    // Data file keys, decoded once when the class loads
    private static String[] decryptedStrings;
    private static int[] intConstants;

    public ChatManagement(AquaCore plugin) {
        super(plugin);

        load();
    }

    public void save() {
        plugin.getDataFile().set(decryptedStrings[intConstants[0]], isMuted());
        plugin.getDataFile().set(decryptedStrings[intConstants[2]], getDelay());
        plugin.getDataFile().save();
    }

    public void load() {
        muted = plugin.getDataFile().getBoolean(decryptedStrings[intConstants[3]]);
        delay = plugin.getDataFile().getInt(decryptedStrings[intConstants[1]]);
    }

    public boolean isMuted() {
        return muted;
    }

    public int getDelay() {
        return delay;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Every slot index comes from intConstants, so initIntConstants must run first; a helper that
     * fails leaves null in its slot.
     */
    private static void initStrings() {
        decryptedStrings = new String[intConstants[4]];
        decryptedStrings[intConstants[0]] = decryptDes("", "");
        decryptedStrings[intConstants[2]] = decryptWithHashedKey("", "");
        decryptedStrings[intConstants[3]] = decryptXor("", "");
        decryptedStrings[intConstants[1]] = decryptWithHashedKey("", "");
    }

    private static void initIntConstants() {
        intConstants = new int[6];
        intConstants[0] = (0xf5 ^ 0x8b ^ (0xcc ^ 0x86)) & (120 + 151 - 224 + 127 ^ 60 + 115 - 153 + 132 ^ -" ".length());
        // The three length calls give 3, 1 and 2.
        intConstants[1] = "   ".length();
        intConstants[2] = " ".length();
        intConstants[3] = "  ".length();
        intConstants[4] = 0xc1 ^ 0xc5;
        // 0x2b ^ 0x23 is 8, the byte length decryptDes cuts the digest to.
        intConstants[5] = 0x2b ^ 0x23;
    }

    static {
        // The order matters, because initStrings sizes and indexes its array with values from
        // intConstants.
        initIntConstants();
        initStrings();
    }

    private static String decryptXor(final String encoded, final String key) {
        final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int index = intConstants[0];
        // Key characters repeat by position: with a three-character key, position 4 uses
        // keyChars[4 % 3], which is keyChars[1].
        for (final char c : decoded.toCharArray()) {
            sb.append((char) (c ^ keyChars[index % keyChars.length]));
            "".length();
            ++index;
            "".length();
        }
        return String.valueOf(sb);
    }

    private static String decryptWithHashedKey(final String encoded, final String password) {
        try {
            // The raw digest of the password becomes the key, so the key length equals the digest
            // length.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // intConstants[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            // Any failure, from the algorithm lookup to a bad padding, is only printed and becomes
            // null for the caller.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(final String encoded, final String password) {
        try {
            // Arrays.copyOf keeps the first 8 digest bytes, or pads with zeros if the digest is
            // shorter, which gives a key of DES size.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), intConstants[5]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
