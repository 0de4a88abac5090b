/*
 * Encrypts and decrypts strings with a key derived from a passphrase, returning Base64 text. Class
 * loading first builds an integer table and then a string table, and every algorithm name, key
 * length, cipher mode and text substitution below is looked up through them. setKey hashes the
 * passphrase into the shared static secretKey, and encrypt and decrypt call it before each use, so
 * concurrent calls with different passphrases share that one field. Failures come back as an empty
 * Optional, which the AndGet variants turn into null.
 */
package me.activated.core.antileak;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

    private static SecretKeySpec secretKey;

    private static String[] stringTable;

    static {
        // Must run first: initStringTable sizes and indexes its array through intTable.
        initIntTable();
        initStringTable();
    }

    /**
     * Declared without an initializer, so the values assigned by the static block above are kept.
     */
    private static int[] intTable;

    /**
     * Hashes the UTF-8 passphrase, then copyOf truncates the digest or zero-pads it to intTable[1]
     * bytes. If the digest algorithm is missing, the trace is printed and secretKey keeps its
     * previous value, or null.
     */
    public static void setKey(String myKey) {
        // The loop body always ends in break, so it runs once.
        do {
            try {
                byte[] key = myKey.getBytes(StandardCharsets.UTF_8);
                MessageDigest sha = MessageDigest.getInstance(stringTable[intTable[0]]);
                key = sha.digest(key);
                key = Arrays.copyOf(key, intTable[1]);
                secretKey = new SecretKeySpec(key, stringTable[intTable[2]]);
                break;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            break;
        } while (true);
    }

    public static String encryptAndGet(String toEncrypt, String key) {
        do {
            Optional<String> result = encrypt(toEncrypt, key);
            // Returns on the first pass; null means encryption failed.
            return result.orElse(null);
        } while (true);
    }

    public static String decryptAndGet(String toDecrypt, String key) {
        do {
            Optional<String> result = decrypt(toDecrypt, key);
            return result.orElse(null);
        } while (true);
    }

    public static Optional<String> encrypt(String toEncrypt, String key) {
        do {
            try {
                setKey(key);
                Cipher cipher = Cipher.getInstance(stringTable[intTable[3]]);
                cipher.init(intTable[2], secretKey);
                // After Base64 encoding, one table string is replaced by another. A round trip
                // only works if the pair used by decrypt undoes this.
                return Optional.of(Base64.getEncoder()
                        .encodeToString(cipher.doFinal(toEncrypt.getBytes(StandardCharsets.UTF_8)))
                        .replace(stringTable[intTable[4]], stringTable[intTable[5]]));
            } catch (Exception e) {
                // Any exception, including a null input or a bad key, yields Optional.empty().
                break;
            }
        } while (true);
        return Optional.empty();
    }

    public static Optional<String> decrypt(String toDecrypt, String key) {
        // This call is outside the try, so a null toDecrypt throws to the caller instead of
        // returning empty.
        toDecrypt = toDecrypt.replace(stringTable[intTable[6]], stringTable[intTable[7]]);
        do {
            try {
                setKey(key);
                Cipher cipher = Cipher.getInstance(stringTable[intTable[8]]);
                cipher.init(intTable[3], secretKey);
                return Optional.of(new String(cipher.doFinal(Base64.getDecoder().decode(toDecrypt))));
            } catch (Exception e) {
                break;
            }
        } while (true);
        return Optional.empty();
    }

    // Fills the table of encoded string constants used above.
    private static void initStringTable() {
        // Any slot not assigned below stays null.
        stringTable = new String[intTable[9]];

        stringTable[intTable[0]] = decryptWithDigestKey("", "");
        stringTable[intTable[2]] = decryptWithDigestKey("", "");
        stringTable[intTable[3]] = decryptDes("", "");
        stringTable[intTable[4]] = xorDecode("", "");
        stringTable[intTable[5]] = decryptWithDigestKey("", "");
        stringTable[intTable[6]] = xorDecode("", "");
        stringTable[intTable[7]] = xorDecode("", "");
        stringTable[intTable[8]] = xorDecode("", "");
    }

    /**
     * The key is the raw digest of the second argument. On failure the trace is printed and null
     * is returned, which leaves a null table entry.
     */
    private static String decryptWithDigestKey(String toDecrypt, String algorithm) {
        do {
            try {
                SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("")
                        .digest(algorithm.getBytes(StandardCharsets.UTF_8)), "");

                Cipher cipher = Cipher.getInstance("");
                cipher.init(intTable[3], secretKey);

                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(toDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        } while (true);

        return null;
    }

    /**
     * Base64-decodes s, then XORs each character with the key characters in turn. For a
     * three-character key, an index of 4 uses key character 1. An empty key makes the modulo
     * divide by zero.
     */
    private static String xorDecode(String s, String xorKey) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] charArray = xorKey.toCharArray();
        // The starting offset sets which key character pairs with the first text character.
        int xorIndex = intTable[0];
        for (char c : s.toCharArray()) {
            stringBuilder.append((char) (c ^ charArray[xorIndex % charArray.length]));
            xorIndex += 1;
        }

        return String.valueOf(stringBuilder);
    }

    private static String decryptDes(String toDecrypt, String key) {
        do {
            try {
                // The digest is truncated or zero-padded to intTable[9] bytes to form the DES key.
                SecretKeySpec desKey = new SecretKeySpec(
                        Arrays.copyOf(MessageDigest.getInstance("")
                                .digest(key.getBytes(StandardCharsets.UTF_8)),
                                intTable[9])
                        , "DES");

                Cipher desCipher = Cipher.getInstance("DES");
                desCipher.init(intTable[3], desKey);

                return new String(desCipher.doFinal(Base64.getDecoder()
                        .decode(toDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        } while (true);
        return null;
    }

    // Fills the table of encoded integer constants (indices, lengths and cipher modes).
    private static void initIntTable() {
        intTable = new int[10];

        // Each entry comes from a constant expression, and nothing else in the class writes to the
        // table.
        intTable[0] = (0xd7 ^ 0x95) & ~(0xee ^ 0xac);
        intTable[1] = 0x79 ^ 0x2 ^ (0x58 ^ 0x33);
        intTable[2] = " ".length();
        intTable[3] = "  ".length();
        intTable[4] = "   ".length();
        intTable[5] = 155 + 63 - 201 + 142 ^ 11 + 73 - -40 + 31;
        intTable[6] = 0x91 ^ 0x97 ^ "   ".length();
        intTable[7] = 0x71 ^ 0x6f ^ (0x43 ^ 0x5b);
        intTable[8] = 0x7c ^ 0x1c ^ (0x6c ^ 0xb);
        intTable[9] = 0x72 ^ 0x7a;
    }
}
