/*
 * Decides whether a chat message should be held back, by matching its normalized tokens against
 * configured word lists and its raw tokens against an IP pattern and a URL pattern, with whitelist
 * entries exempting a token. A static table of strings, filled once from encoded values when the
 * class loads, supplies the patterns, settings keys, permissions, replacements and placeholders
 * the methods use. checkFilter is the entry point: it skips holders of one permission, asks
 * isFiltered, and on a hit tells the sender if asked and alerts each listed player holding another
 * permission.
 */
package me.activated.core.managers.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.enums.Language;
import me.activated.core.managers.Handler;
import me.activated.core.plugin.AquaCore;

import org.bukkit.entity.Player;

public class FilterManagement extends Handler {

    /**
     * Compiled per instance from the static table, which the static block has already filled
     * before any constructor runs. Both are used with matches(), so a token must fit a pattern in
     * full.
     */
    private Pattern URL_REGEX = Pattern.compile(strings[0]),
            IP_REGEX = Pattern.compile(strings[1]);

    private List<String> whitelistedLinks = new ArrayList<>(), filteredWords = new ArrayList<>();

    // Encoded string constants, decoded once when the class is loaded
    private static String[] strings;

    static {
        loadStrings();
    }

    public FilterManagement(AquaCore plugin) {
        super(plugin);

        // Initial lists from the settings; isFiltered replaces both before using them, so these
        // values matter only until the first check.
        filteredWords = plugin.getSettings().getStringList(strings[2]);
        filteredWords.addAll(plugin.getSettings().getStringList(strings[3]));

        whitelistedLinks = plugin.getSettings().getStringList(strings[4]);
    }

    /**
     * Returns true when the message was caught. The staff alert goes out on every catch;
     * blockMessage only decides whether the sender is also told, so a caller can check silently
     * and still get the result.
     */
    public boolean checkFilter(Player player, String message, boolean blockMessage) {
        // Holders of this permission bypass the filter entirely, and no alert is sent for them.
        if (player.hasPermission(strings[5])) {
            return false;
        }

        if (isFiltered(message)) {
            if (blockMessage) {
                player.sendMessage(Language.FILTER_CANT_SEND.toString());
            }

            // Each alert fills three placeholders in the language text with the sender's display
            // name, the server name and the unaltered message.
            plugin.getServerManagement().getPlayerManagement().getGlobalPlayers().stream()
                    .filter(gp -> gp.hasPermission(strings[41]))
                    .forEach(gp -> gp.sendMessage(Language.FILTER_STAFF_ALERT.toString()
                            .replace(strings[38], player.getDisplayName())
                            .replace(strings[39], plugin.getEssentialsManagement().getServerName())
                            .replace(strings[40], message)));
            return true;
        }

        return false;
    }

    public boolean isFiltered(String message) {
        // When this settings flag is false nothing is filtered, links and addresses included.
        if (!plugin.getSettings().getBoolean(strings[6])) {
            return false;
        }

        // Reloaded on every call so a check reflects the settings as they are at that moment.
        filteredWords = plugin.getSettings().getStringList(strings[7]);
        filteredWords.addAll(plugin.getSettings().getStringList(strings[8]));

        whitelistedLinks = plugin.getSettings().getStringList(strings[9]);

        // Lowercases the message and applies a fixed series of literal substitutions plus one
        // regex replacement; only this normalized copy is used for the word check.
        String clearMessage = message.toLowerCase()
                .replace(strings[10], strings[11])
                .replace(strings[12], strings[13])
                .replace(strings[14], strings[15])
                .replace(strings[16], strings[17])
                .replace(strings[18], strings[19])
                .replace(strings[20], strings[21])
                .replace(strings[22], strings[23])
                .replace(strings[24], strings[25])
                .replaceAll(strings[26], strings[27]).trim();

        // A token counts only if it equals a filtered word as a whole, ignoring case: with bad
        // listed, the token bad is caught but badly is not.
        for (String s : clearMessage.trim().split(strings[28])) {
            for (String word : filteredWords) {
                if (s.equalsIgnoreCase(word))
                    return true;
            }
        }

        // The link check works on the original message after four literal replacements, not on the
        // lowercased copy, so the patterns see its original letter case.
        for (String s : message.replace(strings[29], strings[30])
                .replace(strings[31], strings[32])
                .replace(strings[33], strings[34])
                .replace(strings[35], strings[36]).trim().split(strings[37])) {
            boolean bypassed = false;

            for (String url : whitelistedLinks) {
                // Only the token is lowercased, so a whitelist entry with uppercase letters never
                // matches; a token containing any entry skips both pattern checks.
                if (s.toLowerCase().contains(url)) {
                    bypassed = true;
                    break;
                }
            }

            if (bypassed) {
                continue;
            }

            Matcher ipMatcher = IP_REGEX.matcher(s);

            // Because matches() needs the whole token to fit, an address embedded in a longer
            // token is not caught here.
            if (ipMatcher.matches()) {
                return true;
            }

            ipMatcher = URL_REGEX.matcher(s);

            if (ipMatcher.matches()) {
                return true;
            }
        }

        return false;
    }

    private static void loadStrings() {
        // Sized to the 42 entries the class reads, indices 0 to 41; each entry uses one of three
        // decoders, and a failing decode leaves null in its slot.
        strings = new String[42];
        strings[0] = decryptWithDigestKey("",
                "");
        strings[1] = decryptXor("",
                "");
        strings[2] = decryptXor("", "");
        strings[3] = decryptXor("", "");
        strings[4] = decryptXor("", "");
        strings[5] = decryptXor("", "");
        strings[6] = decryptWithDigestKey("", "");
        strings[7] = decryptWithDigestKey("", "");
        strings[8] = decryptWithDigestKey("", "");
        strings[9] = decryptDes("", "");
        strings[10] = decryptXor("", "");
        strings[11] = decryptXor("", "");
        strings[12] = decryptDes("", "");
        strings[13] = decryptXor("", "");
        strings[14] = decryptDes("", "");
        strings[15] = decryptDes("", "");
        strings[16] = decryptXor("", "");
        strings[17] = decryptDes("", "");
        strings[18] = decryptWithDigestKey("", "");
        strings[19] = decryptWithDigestKey("", "");
        strings[20] = decryptXor("", "");
        strings[21] = decryptXor("", "");
        strings[22] = decryptWithDigestKey("", "");
        strings[23] = decryptXor("", "");
        strings[24] = decryptWithDigestKey("", "");
        strings[25] = decryptWithDigestKey("", "");
        strings[26] = decryptDes("", "");
        strings[27] = decryptDes("", "");
        strings[28] = decryptWithDigestKey("", "");
        strings[29] = decryptXor("", "");
        strings[30] = decryptXor("", "");
        strings[31] = decryptXor("", "");
        strings[32] = decryptDes("", "");
        strings[33] = decryptWithDigestKey("", "");
        strings[34] = decryptWithDigestKey("", "");
        strings[35] = decryptWithDigestKey("", "");
        strings[36] = decryptXor("", "");
        strings[37] = decryptWithDigestKey("", "");
        strings[38] = decryptXor("", "");
        strings[39] = decryptXor("", "");
        strings[40] = decryptWithDigestKey("", "");
        strings[41] = decryptXor("", "");
    }

    /**
     * Base64-decodes the input, then XORs each character with the key cycled by position: with a
     * three-character key, the fifth character uses key character 1.
     */
    private static String decryptXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }

    private static String decryptDes(String encoded, String key) {
        try {
            // DES takes an 8-byte key, so the digest of the key text is cut to its first 8 bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Errors are printed and reported as null rather than thrown, so class loading
            // continues.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptWithDigestKey(String encoded, String key) {
        try {
            // Unlike decryptDes, the whole digest is used as the key, so its length must suit the
            // chosen cipher.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
