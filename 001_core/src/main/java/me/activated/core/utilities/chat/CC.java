/*
 * Translates colour codes using the table's code char, first converting hex sequences when
 * Utilities.isOver1_15() is true. It then fills placeholders with the website, store, discord,
 * teamspeak and twitter values from the essentials manager. The static block decodes the text
 * table and then builds BLANK_MESSAGE and the hex pattern from it, so translate works only after
 * that block completes.
 */
package me.activated.core.utilities.chat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.Utilities;

import net.md_5.bungee.api.ChatColor;

public class CC {

    /**
     * Built in the static block by joining ints[7] copies of one table string with a table
     * separator.
     */
    public static final String BLANK_MESSAGE;

    public static final Pattern HEX_COLOR_PATTERN;

    public static String translate(String message) {
        // When Utilities.isOver1_15() is false, hex sequences are left untouched and only the code
        // char is translated.
        if(!Utilities.isOver1_15())
            return withReplacement(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes((char) ints[0], message));
        else {
            Matcher matcher = HEX_COLOR_PATTERN.matcher(message);
            while (matcher.find()) {
                // Replaces every occurrence of the matched text with its ChatColor.of value, then
                // rebuilds the matcher because the message changed. Scanning restarts from the
                // beginning, so the loop ends only once no text matches the pattern.
                message = message.replace(message.substring(matcher.start(), matcher.end()), String
                        .valueOf(ChatColor.of(message.substring(matcher.start(), matcher.end()))));

                matcher = HEX_COLOR_PATTERN.matcher(message);
            }

            return withReplacement(ChatColor.translateAlternateColorCodes((char) ints[0], message));
        }
    }

    /**
     * Registers the five placeholder-value pairs only when the essentials manager exists;
     * otherwise the message passes through Replacement with none. An exception during substitution
     * returns the colour-translated message as it stands.
     */
    private static String withReplacement(String message) {
        try {
            Replacement rep = new Replacement(message);

            if (AquaCore.INSTANCE.getEssentialsManagement() != null) {
                rep.add(strings[ints[1]], AquaCore.INSTANCE.getEssentialsManagement().getWebsite());
                rep.add(strings[ints[2]], AquaCore.INSTANCE.getEssentialsManagement().getStore());
                rep.add(strings[ints[3]], AquaCore.INSTANCE.getEssentialsManagement().getDiscord());
                rep.add(strings[ints[4]], AquaCore.INSTANCE.getEssentialsManagement().getTeamspeak());
                rep.add(strings[ints[5]], AquaCore.INSTANCE.getEssentialsManagement().getTwitter());
            }

            return rep.toString(ints[1] != 0);
        } catch (Exception e) {
            return message;
        }
    }

    /**
     * Translates each line independently into a new list, leaving the input list untouched.
     */
    public static List<String> translate(List<String> messages) {
        return messages.stream().map(CC::translate).collect(Collectors.toList());
    }

    private static String[] strings;

    private static int[] ints;

    static {
        // Order matters: initInts feeds initStrings, and both BLANK_MESSAGE and HEX_COLOR_PATTERN
        // read strings. A null separator or pattern string makes String.join or Pattern.compile
        // throw, and the class then fails to load.
        initInts();
        initStrings();
        BLANK_MESSAGE = String.join(strings[ints[6]], Collections
                .nCopies(ints[7], strings[ints[8]]));
        HEX_COLOR_PATTERN = Pattern.compile(strings[ints[9]]);
    }

    private static void initStrings() {
        strings = new String[ints[10]];
        strings[ints[1]] = decryptDes("", "");
        strings[ints[2]] = decryptDes("", "");
        strings[ints[3]] = xorDecode("", "");
        strings[ints[4]] = decrypt("", "");
        strings[ints[5]] = xorDecode("", "");
        strings[ints[6]] = decryptDes("", "");
        strings[ints[8]] = decrypt("", "");
        strings[ints[9]] = decrypt("", "");
    }

    private static String decryptDes(String encryptedString, String passphrase) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            // ints[10] serves both as the size of strings and as the DES key length.
            SecretKeySpec desKey = new SecretKeySpec(Arrays.copyOf(digest.digest(passphrase.getBytes(StandardCharsets.UTF_8)), ints[10]), "DES"); // DES with 8 bytes key
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[3], desKey); // DECRYPT_MODE
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same cycling XOR as AuthUtils, with the key index starting at ints[1] and no catch
     * block.
     */
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        int j = ints[1];
        for (char c : encoded.toCharArray()) {
            decoded.append((char) (c ^ key.toCharArray()[j++ % key.length()]));
        }
        return decoded.toString();
    }

    private static String decrypt(String encryptedString, String passphrase) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            SecretKeySpec key = new SecretKeySpec(digest.digest(passphrase.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[3], key); // DECRYPT_MODE
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initInts() {
        ints = new int[11];
        ints[0] = 0xe1 ^ 0xc7;
        ints[1] = (0x13 ^ 0xa ^ (0xce ^ 0x93)) & (0xc9 ^ 0xb2 ^ (0x59 ^ 0x66) ^ -" ".length());
        ints[2] = " ".length();
        ints[3] = "  ".length();
        ints[4] = "   ".length();
        ints[5] = 0x3f ^ 0x3b;
        ints[6] = 0xe2 ^ 0xa1 ^ (0xc3 ^ 0x85);
        ints[7] = (0xcb ^ 0x89) + (80 + 71 - 27 + 17) - (77 + 157 - 159 + 84) + (0xf6 ^ 0x90);
        ints[8] = 0xc0 ^ 0xc6;
        ints[9] = " ".length() ^ (0x3c ^ 0x3a);
        ints[10] = 0x37 ^ 0x3f;
    }
}
