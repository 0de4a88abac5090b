/*
 * Builds one configurable inventory item from a config file section named by a key. The
 * constructor only stores the key and file, and setup() must run before build() or the getters
 * return anything useful. setup() reads each setting from a path made of a prefix, the key and a
 * suffix, all taken from a static string table. The static block fills that table through two
 * index tables and three decoding helpers.
 */
package me.activated.core.data.staffmode;

import com.cryptomorin.xseries.XMaterial;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.file.ConfigFile;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class StaffModeItem {

    /**
     * Config section name placed between each path prefix and suffix in setup(); it is fixed for
     * the object's life.
     */
    private final String key;
    private final ConfigFile configFile;

    private String name;
    private Material item;
    private int durability;
    private int slot;
    private Action action;
    private Command command;
    private List<String> lore;

    /**
     * Static tables shared by all instances: strings holds the text pieces used by setup(), and
     * ints supplies every index into it, so each text lookup is two array reads.
     */
    private static String[] strings;
    private static int[] ints;

    static {
        initInts();
        initStrings();
    }

    public StaffModeItem(String key, ConfigFile configFile) {
        this.key = key;
        this.configFile = configFile;
    }

    /**
     * Fills every field from the config and returns this, so calls chain as new StaffModeItem(key,
     * file).setup().build().
     */
    public StaffModeItem setup() {
        this.name = configFile.getString(strings[ints[0]] + key + strings[ints[1]]);
        this.lore = configFile.getStringList(strings[ints[2]] + key + strings[ints[3]]);
        // When the server version package does not contain the marker text, the material name is
        // matched through XMaterial; otherwise Material.valueOf reads it directly.
        if (!Utilities.SERVER_VERSION_PACKAGE.contains(strings[ints[4]])) {
            try {
                // An unknown name makes get() throw on the empty Optional, and the catch swaps in
                // redstone plus a replacement display name, so one bad entry does not stop
                // setup().
                this.item = XMaterial.matchXMaterial(configFile.getString(strings[ints[5]] + key + strings[ints[6]])).get().parseMaterial();
            } catch (Exception e) {
                this.item = XMaterial.REDSTONE.parseMaterial();
                this.name = CC.translate(strings[ints[7]]);
            }
        } else {
            try {
                // Material.valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException for a null one, and both reach the same redstone fallback.
                this.item = Material.valueOf(configFile.getString(strings[ints[8]] + key + strings[ints[9]]));
            } catch (Exception e) {
                this.item = Material.REDSTONE;
                this.name = CC.translate(strings[ints[10]]);
            }
        }
        this.durability = configFile.getInt(strings[ints[11]] + key + strings[ints[12]]);
        // ints[1] is 1, so a config slot of 1 becomes index 0 and a slot of 9 becomes 8.
        this.slot = configFile.getInt(strings[ints[13]] + key + strings[ints[14]]) - ints[1];
        // Each Action and Command gets its enabled flag and its text from separate paths under the
        // same key.
        this.action = new Action(configFile.getBoolean(strings[ints[15]] + key + strings[ints[16]]), configFile.getString(strings[ints[17]] + key + strings[ints[18]]));
        this.command = new Command(configFile.getBoolean(strings[ints[19]] + key + strings[ints[20]]), configFile.getString(strings[ints[21]] + key + strings[ints[22]]));
        return this;
    }

    /**
     * Reads the fields fresh on each call, so setters used after setup() change the next stack
     * that is built.
     */
    public ItemStack build() {
        ItemBuilder itemBuilder = new ItemBuilder(item);
        itemBuilder.setName(name);
        itemBuilder.setDurability(durability);
        itemBuilder.setLore(lore);
        return itemBuilder.toItemStack();
    }

    public String getKey() {
        return key;
    }

    public ConfigFile getConfigFile() {
        return configFile;
    }

    public String getName() {
        return name;
    }

    public Material getItem() {
        return item;
    }

    public int getDurability() {
        return durability;
    }

    public int getSlot() {
        return slot;
    }

    public Action getAction() {
        return action;
    }

    public Command getCommand() {
        return command;
    }

    public List<String> getLore() {
        return lore;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItem(Material item) {
        this.item = item;
    }

    public void setDurability(int durability) {
        this.durability = durability;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing StaffModeItem, which setup()
     * provides.
     */
    public class Command {
        private boolean enabled;
        private String command;

        public Command(boolean enabled, String command) {
            this.enabled = enabled;
            this.command = command;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getCommand() {
            return command;
        }
    }

    /**
     * Holds a flag and a string just as Command does, with no setters, so changing it means
     * setAction() with a new instance.
     */
    public class Action {
        private boolean enabled;
        private String action;

        public Action(boolean enabled, String action) {
            this.enabled = enabled;
            this.action = action;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * Fills each slot with the result of one of three decoders. A DES or cipher decode failure
     * leaves its slot null, while an XOR decode failure throws out of the static initializer.
     */
    private static void initStrings() {
        strings = new String[ints[23]];
        strings[ints[0]] = decryptDes("", "");
        strings[ints[1]] = decryptXor("", "");
        strings[ints[2]] = decryptDes("", "");
        strings[ints[3]] = decryptCipher("", "");
        strings[ints[4]] = decryptXor("", "");
        strings[ints[5]] = decryptXor("", "");
        strings[ints[6]] = decryptDes("", "");
        strings[ints[7]] = decryptCipher("", "");
        strings[ints[8]] = decryptXor("", "");
        strings[ints[9]] = decryptXor("", "");
        strings[ints[10]] = decryptDes("", "");
        strings[ints[11]] = decryptXor("", "");
        strings[ints[12]] = decryptXor("", "");
        strings[ints[13]] = decryptCipher("", "");
        strings[ints[14]] = decryptDes("", "");
        strings[ints[15]] = decryptXor("", "");
        strings[ints[16]] = decryptDes("", "");
        strings[ints[17]] = decryptDes("", "");
        strings[ints[18]] = decryptDes("", "");
        strings[ints[19]] = decryptDes("", "");
        strings[ints[20]] = decryptCipher("", "");
        strings[ints[21]] = decryptCipher("", "");
        strings[ints[22]] = decryptCipher("", "");
    }

    /**
     * Hashes the key text, truncates the digest to ints[8] bytes for a DES key, then
     * Base64-decodes the data and decrypts it; ints[2] is 2, the value of Cipher.DECRYPT_MODE.
     */
    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            // Any failure is printed and turned into null, so callers receive null instead of an
            // exception.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Works like decryptDes except that the full digest becomes the key, with no truncation.
     */
    private static String decryptCipher(String data, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the data, then XORs each character with the repeating key.
    private static String decryptXor(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // The modulo keeps the position inside the key, so a key shorter than the data repeats
        // across it.
        int index = ints[0];
        for (char c : data.toCharArray()) {
            // XOR acts on each UTF-16 char, and XOR with the same key char undoes itself, so
            // encoding and decoding are the same step.
            result.append((char) (c ^ keyChars[index % keyChars.length]));
            index++;
        }
        return String.valueOf(result);
    }

    /**
     * Builds the 24-entry index table that every other static lookup reads; its first three set
     * values are 1, 2 and 3 at positions 1 to 3.
     */
    private static void initInts() {
        ints = new int[24];
        ints[0] = (34 ^ 119 ^ (114 ^ 102)) & (98 ^ 34 ^ 1 ^ -1);
        ints[1] = 1;
        ints[2] = 2;
        ints[3] = 3;
        ints[4] = 81 + 40 - 2 + 12 ^ 79 + 14 - 55 + 97;
        ints[5] = 58 + 16 - -102 + 3 ^ 177 + 43 - 50 + 12;
        ints[6] = 94 ^ 88;
        ints[7] = 169 + 0 - 107 + 125 ^ 45 + 123 - 114 + 134;
        ints[8] = 153 + 159 - 200 + 55 ^ 10 + 163 - 52 + 54;
        ints[9] = 167 ^ 174;
        ints[10] = 141 + 138 - 268 + 167 ^ 132 + 160 - 201 + 93;
        ints[11] = 146 ^ 153;
        ints[12] = 70 ^ 16 ^ (158 ^ 196);
        ints[13] = 105 + 167 - 114 + 11 ^ 43 + 122 - 75 + 74;
        ints[14] = 154 ^ 190 ^ (183 ^ 157);
        ints[15] = 123 ^ 56 ^ (76 ^ 0);
        ints[16] = 81 ^ 20 ^ (22 ^ 67);
        ints[17] = 60 ^ 45;
        ints[18] = 78 + 15 - -11 + 82 ^ 86 + 28 - 66 + 120;
        ints[19] = 53 ^ 38;
        ints[20] = 225 ^ 199 ^ (35 ^ 17);
        ints[21] = 79 + 132 - 89 + 59 ^ 36 + 67 - 95 + 152;
        ints[22] = 79 + 85 - 42 + 48 ^ 32 + 47 - 54 + 163;
        ints[23] = 27 ^ 12;
    }
}
