/*
 * Loads chat messages and kick messages from the plugin's language configuration into in-memory
 * maps and returns them by key. setup fills both maps and the kick date format, and it must run
 * before any getter, because the getters only read what it stored. Configuration paths are built
 * by joining entries of a static string table around each key. That table is filled once, when the
 * class loads, and each entry is decoded by one of three routines.
 */
package me.activated.core.managers.punishments.messages;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.managers.Handler;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.chat.Clickable;
import me.activated.core.utilities.chat.Replacement;
import me.activated.core.utilities.general.StringUtils;

public class MessagesManager extends Handler {

    /**
     * Maps each message key to a Clickable. It is filled by setup, and its hover text is set only
     * when that message's boolean flag is true.
     */
    private final Map<String, Clickable> messages = new HashMap<>();
    /**
     * Maps each kick message key to its lines as read from the language file. getKickMessageFixed
     * joins them.
     */
    private final Map<String, List<String>> kickMessages = new HashMap<>();
    private SimpleDateFormat kickMessageDateFormat;

    public MessagesManager(AquaCore plugin) {
        super(plugin);
    }

    public void setup() {
        // Clearing first makes a reload drop keys that were removed from the configuration,
        // instead of keeping stale entries.
        messages.clear();
        // The argument intConstants[0] != 0 is false, so only the direct child keys of the section
        // are visited.
        this.plugin.getLanguage().getConfigurationSection(lookupStrings[intConstants[0]]).getKeys(intConstants[0] != 0).forEach(key -> {
            String text = plugin.getLanguage().getString(lookupStrings[intConstants[12]] + key + lookupStrings[intConstants[13]]);
            String hoverText = StringUtils.getStringFromList(plugin.getLanguage().getStringList(lookupStrings[intConstants[14]] + key + lookupStrings[intConstants[15]])).replace(lookupStrings[intConstants[16]], lookupStrings[intConstants[17]]);
            // When the flag is false the hover is null. getMessageWithReplacements then skips the
            // hover rebuild for this key.
            Clickable clickable = new Clickable(text, plugin.getLanguage().getBoolean(lookupStrings[intConstants[18]] + key + lookupStrings[intConstants[19]]) ? hoverText : null, null);
            messages.put(key, clickable);
        });
        kickMessages.clear();
        this.plugin.getLanguage().getConfigurationSection(lookupStrings[intConstants[1]]).getKeys(intConstants[0] != 0).forEach(key -> {
            kickMessages.put(key, plugin.getLanguage().getStringList(lookupStrings[intConstants[11]] + key));
        });

        // The second argument supplies the pattern used when the settings hold none.
        kickMessageDateFormat = new SimpleDateFormat(plugin.getSettings().getString(lookupStrings[intConstants[2]], lookupStrings[intConstants[3]]));
    }

    public Clickable getMessage(String path) {
        return messages.get(path);
    }

    /**
     * The path must be a key that setup loaded, because the cached Clickable is dereferenced
     * without a check. The main text is read again from the language file, so the replacement runs
     * on the configured string rather than the cached one.
     */
    public Clickable getMessageWithReplacements(String path, Replacement replacement) {
        Clickable clickable = getMessage(path);
        String text = plugin.getLanguage().getString(lookupStrings[intConstants[4]] + path + lookupStrings[intConstants[5]]);
        replacement.setMessage(text);

        Clickable newClick = new Clickable(replacement.toString(), clickable.getHoverText(), null);
        if (clickable.getHoverText() != null) {
            // The main text is saved here because the same Replacement is then pointed at the
            // hover text, which changes what toString returns.
            String oldText = newClick.getText();
            String newHover = StringUtils.getStringFromList(plugin.getLanguage().getStringList(lookupStrings[intConstants[6]] + path + lookupStrings[intConstants[7]])).replace(lookupStrings[intConstants[8]], lookupStrings[intConstants[9]]);
            replacement.setMessage(newHover);

            newClick = new Clickable(oldText, replacement.toString(), null);
        }
        return newClick;
    }

    /**
     * Returns null for an unknown key. An empty list gives an empty string.
     */
    public String getKickMessageFixed(String path) {
        if (kickMessages.get(path) == null) return null;
        StringBuilder builder = new StringBuilder();
        kickMessages.get(path).forEach(m -> {
            // The separator is appended after every line, including the last. Three lines give
            // line1, sep, line2, sep, line3, sep.
            builder.append(m).append(lookupStrings[intConstants[10]]);
        });
        return builder.toString();
    }

    public SimpleDateFormat getKickMessageDateFormat() {
        return kickMessageDateFormat;
    }

    private static String[] lookupStrings;

    private static int[] intConstants;

    static {
        // The order matters: initLookupStrings reads its indices from intConstants, so running it
        // first would dereference a null array.
        initIntConstants();
        initLookupStrings();
    }

    private static void initIntConstants() {
        // Each entry holds its own index, so lookupStrings[intConstants[n]] reads entry n of the
        // table.
        intConstants = new int[21];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 11;
        intConstants[12] = 12;
        intConstants[13] = 13;
        intConstants[14] = 14;
        intConstants[15] = 15;
        intConstants[16] = 16;
        intConstants[17] = 17;
        intConstants[18] = 18;
        intConstants[19] = 19;
        intConstants[20] = 20;
    }

    // Decodes the encrypted string table used for configuration paths and defaults
    private static void initLookupStrings() {
        // The table has 20 entries, indexed 0 to 19, and setup and the getters reference every one
        // of them.
        lookupStrings = new String[intConstants[20]];
        lookupStrings[intConstants[0]] = decryptDes("", "");
        lookupStrings[intConstants[1]] = decryptDes("", "");
        lookupStrings[intConstants[2]] = decryptAes("", "");
        lookupStrings[intConstants[3]] = decryptXor("", "");
        lookupStrings[intConstants[4]] = decryptDes("", "");
        lookupStrings[intConstants[5]] = decryptXor("", "");
        lookupStrings[intConstants[6]] = decryptAes("", "");
        lookupStrings[intConstants[7]] = decryptAes("", "");
        lookupStrings[intConstants[8]] = decryptXor("", "");
        lookupStrings[intConstants[9]] = decryptXor("", "");
        lookupStrings[intConstants[10]] = decryptXor("", "");
        lookupStrings[intConstants[11]] = decryptXor("", "");
        lookupStrings[intConstants[12]] = decryptDes("", "");
        lookupStrings[intConstants[13]] = decryptAes("", "");
        lookupStrings[intConstants[14]] = decryptAes("", "");
        lookupStrings[intConstants[15]] = decryptDes("", "");
        lookupStrings[intConstants[16]] = decryptAes("", "");
        lookupStrings[intConstants[17]] = decryptDes("", "");
        lookupStrings[intConstants[18]] = decryptAes("", "");
        lookupStrings[intConstants[19]] = decryptAes("", "");
    }

    private static String decryptAes(String baseString, String aesKey) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(aesKey.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // The mode value 2 equals Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(baseString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptDes(String baseString, String desKey) {
        try {
            // The digest is trimmed to 8 bytes, which is the key length DES requires.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(desKey.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(baseString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptXor(String input, String password) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypt = new StringBuilder();
        char[] pass = password.toCharArray();
        int e = intConstants[0];
        for (char c : input.toCharArray()) {
            // The password is cycled by position. With a 5-character input and a 3-character
            // password, the characters at password indices 0, 1, 2, 0, 1 are used.
            decrypt.append((char) (c ^ pass[e % pass.length]));
            e++;
        }

        return decrypt.toString();
    }

}
