/*
 * Extends Bukkit's YamlConfiguration with a file in the plugin's data folder. The constructors
 * copy the plugin's bundled resource of the same name when that file is missing and then load it.
 * save writes back to the same file. Number and boolean getters fall back to fixed defaults, and
 * string getters run text through CC.translate unless an UnColored variant is used.
 */
package me.activated.core.utilities.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;

import me.activated.core.utilities.chat.CC;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigFile extends YamlConfiguration {

    @Getter private File file;

    /**
     * initIntConstants must run before the string table is built, because the table's size and
     * slots come from here.
     */
    private static int[] intConstants;

    private static final String[] decodedStrings;

    static {
        initIntConstants();
        decodedStrings = new String[intConstants[4]];
        decodedStrings[intConstants[0]] = decodeBase64Xor("", "");
        decodedStrings[intConstants[1]] = decryptDes("", "");
        decodedStrings[intConstants[2]] = decryptWithDigestKey("", "");
        decodedStrings[intConstants[3]] = decodeBase64Xor("", "");
    }

    /**
     * Uses the key text's digest as the key bytes, Base64-decodes the input, decrypts it in mode
     * intConstants[2] and returns UTF-8 text, or prints the failure and returns null.
     */
    private static String decryptWithDigestKey(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            // Unlike decryptWithDigestKey, this cuts the digest to intConstants[5] bytes for DES.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[5]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Load errors are thrown to the caller here; the three-argument constructor prints them and
     * carries on.
     */
    public ConfigFile(JavaPlugin main, String name) throws IOException, InvalidConfigurationException {
        file = new File(main.getDataFolder(), name);
        // saveResource runs only when the file is absent; the second argument tells it whether to
        // replace an existing copy.
        if (!file.exists()) main.saveResource(name, intConstants[0] != 0);
        load(file);
    }

    public ConfigFile(JavaPlugin main, String name, boolean override) {
        file = new File(main.getDataFolder(), name);
        if (!file.exists()) main.saveResource(name, intConstants[0] != 0);

        try {
            load(file);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            // An IOException is printed, not thrown, so callers cannot tell that a save failed.
            super.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getInt(String path) {
        // A missing path yields intConstants[0]; getBoolean compares that same slot with zero.
        return super.getInt(path, intConstants[0]);
    }

    public double getDouble(String path) {
        return super.getDouble(path, 0);
    }

    public boolean getBoolean(String path) {
        return super.getBoolean(path, intConstants[0] != 0);
    }

    public String getString(String path, boolean uncolorize) {
        return super.getString(path, null);
    }

    public String getUnColoredString(String path) {
        return super.getString(path, null);
    }

    public String getUnColoredString(String path, String def) {
        return super.getString(path, def);
    }

    @Override
    public String getString(String path) {
        // When the path is missing, the fallback is decodedStrings[0] + path + decodedStrings[1].
        // Each occurrence of decodedStrings[2] in the found or fallback text is replaced by
        // decodedStrings[3] before translation.
        return CC.translate(super.getString(path, String.valueOf(new StringBuilder().append(decodedStrings[intConstants[0]]).append(path).append(decodedStrings[intConstants[1]]))).replace(decodedStrings[intConstants[2]], decodedStrings[intConstants[3]]));
    }

    @Override
    public List<String> getStringList(String path) {
        return super.getStringList(path).stream().map(CC::translate).collect(Collectors.toList());
    }

    public List<String> getStringList(String path, boolean uncolorized) {
        // Returns null, not an empty list, when the path is absent; the def overload returns the
        // given default instead.
        if (!super.contains(path)) return null;
        return super.getStringList(path).stream().map(CC::translate).collect(Collectors.toList());
    }

    public List<String> getStringList(String path, List<String> def) {
        if (!super.contains(path)) return def;
        return super.getStringList(path).stream().map(CC::translate).collect(Collectors.toList());
    }

    /**
     * Base64-decodes the input to UTF-8 text, then XORs each char with the key char at the same
     * index modulo the key length, so the key "ab" over four chars applies a, b, a, b.
     */
    private static String decodeBase64Xor(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int i = intConstants[0];

        for (char c : input.toCharArray()) {
            output.append((char) (c ^ keyChars[i % keyChars.length]));
            i++;
        }

        return String.valueOf(output);
    }

    private static void initIntConstants() {
        intConstants = new int[6];
        intConstants[0] = ((4 ^ 0x38) & ~(0x91 ^ 0xad));
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x50 ^ 0x54;
        intConstants[5] = 0x8a ^ 0x82;
    }
}
