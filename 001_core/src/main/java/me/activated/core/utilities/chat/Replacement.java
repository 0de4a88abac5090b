/*
 * Holds a message and a map of search values to substitutes, and applies each pair as a literal
 * text replacement when the message is rendered. Callers chain add calls and then use toString for
 * output passed through CC.translate. The replaced text is written back into the stored message.
 */
package me.activated.core.utilities.chat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import lombok.Setter;

public class Replacement  {

    @Getter @Setter private Map<Object, Object> replacements = new HashMap<>();
    @Getter @Setter private String message;

    private static int[] intConstants;

    private static final String[] decodedStrings;

    static {
        initIntConstants();
        decodedStrings = new String[intConstants[2]];
        decodedStrings[intConstants[0]] = decryptDes("", "");
        decodedStrings[intConstants[1]] = decryptDes("", "");
    }

    /**
     * Hashes the key text, keeps the first intConstants[3] bytes as a DES key, Base64-decodes the
     * input, decrypts it in mode intConstants[2] and returns UTF-8 text; any failure prints the
     * stack trace and returns null.
     */
    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Replacement(String message) {
        // This value is overwritten on the next line, so the message passed in is the one kept.
        this.message = decodedStrings[intConstants[0]];
        this.message = message;
    }

    public Replacement add(Object replace, Object with) {
        replacements.put(replace, with);
        return this;
    }

    @Override
    public String toString() {
        // Keys and values go through String.valueOf: "Hi {p}" with add("{p}", "Bob") gives "Hi
        // Bob". HashMap order is unspecified, so a substitute that contains another key may or may
        // not be replaced again.
        replacements.keySet().forEach(key -> message = message.replace(String.valueOf(key), String.valueOf(replacements.get(key))));
        return CC.translate(message);
    }

    public String toString(boolean raw) {
        // The flag is not read; this returns the replaced text without CC.translate.
        replacements.keySet().forEach(key -> message = message.replace(String.valueOf(key), String.valueOf(replacements.get(key))));
        return message;
    }

    public Replacement() {
        message = decodedStrings[intConstants[1]];
    }

    private static void initIntConstants() {
        intConstants = new int[4];
        intConstants[0] = ((80 + 36 - 82 + 109 ^ 138 + 91 - 207 + 174) & (90 + 18 - 68 + 164 ^ 26 + 50 - 23 + 82 ^ -" ".length()));
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = 0x1d ^ 0x15;
    }
}
