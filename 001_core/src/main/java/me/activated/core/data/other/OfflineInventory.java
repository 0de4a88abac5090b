/*
 * Keeps a player's inventory, armor, potion effects, game mode and location, and stores them in a
 * per-player YAML file in the inventories directory. update copies live state from an online
 * player into the fields, save writes those fields out, and loadInventory reads them back in. The
 * file name suffix and every YAML key come from the static lookupStrings table, which the static
 * initializer fills before any instance exists. Loading finds the file by the PlayerData's UUID,
 * while saving uses the passed player's UUID.
 */
package me.activated.core.data.other;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import me.activated.core.api.player.PlayerData;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.serilization.BukkitSerilization;
import me.activated.core.utilities.serilization.EffectSerilization;
import me.activated.core.utilities.serilization.LocationSerilization;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

@RequiredArgsConstructor @Getter @Setter
public class OfflineInventory {
    /**
     * Used only to reach the inventories directory through the essentials management.
     */
    private final AquaCore plugin;
    /**
     * Supplies the UUID that names the file read by loadInventory.
     */
    private final PlayerData playerData;

    private ItemStack[] inventory = new ItemStack[36];

    private ItemStack[] armor = new ItemStack[4];

    private List<PotionEffect> potionEffects = new ArrayList<>();

    private GameMode gameMode = GameMode.SURVIVAL;

    /**
     * Built when the object is created, so at least one world must already be loaded or get(0)
     * throws.
     */
    private Location location = new Location(Bukkit.getWorlds().get(0), 0, 90, 0);

    /**
     * Call this before save, because save writes these fields and not the player's current state.
     * The effects collection goes into a new list, so later changes to that list do not touch the
     * collection the player returned.
     */
    public void update(Player player) {
        inventory = player.getInventory().getContents();
        armor = player.getInventory().getArmorContents();
        potionEffects = new ArrayList<>(player.getActivePotionEffects());
        gameMode = player.getGameMode();
        location = player.getLocation();
    }

    /**
     * Entries 0 to 5 of lookupStrings give the file suffix and the keys read here.
     */
    public void loadInventory(){
        File file = new File(plugin.getEssentialsManagement().getInventoriesDirectory(), playerData.getUniqueId().toString() + lookupStrings[0]);
        // A missing or empty file is created empty, and the method returns with the fields still
        // at their current values. This happens on first use as well as when creation fails.
        if (!file.exists() || file.length() == 0) {
            try {
                file.createNewFile();
            } catch (IOException e){
                e.printStackTrace();
                return;
            }
            return;
        }

        YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
        try {
            // If decoding fails, the error is printed and the previous array is kept, so the
            // remaining fields still load.
            inventory = BukkitSerilization.itemStackArrayFromBase64(yamlConfiguration.getString(lookupStrings[1]));
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            armor = BukkitSerilization.itemStackArrayFromBase64(yamlConfiguration.getString(lookupStrings[2]));
        } catch (IOException e) {
            e.printStackTrace();
        }

        Collection<PotionEffect> effects = EffectSerilization.deserilizeEffects(yamlConfiguration.getString(lookupStrings[3]));
        // A null result becomes an empty list, so later saves never get a null list.
        potionEffects = effects == null ? new ArrayList<>() : new ArrayList<>(effects);

        // GameMode.valueOf throws for a missing or unknown name. That exception leaves the method,
        // and location is not read.
        gameMode = GameMode.valueOf(yamlConfiguration.getString(lookupStrings[4]));
        location = LocationSerilization.deserializeLocation(yamlConfiguration.getString(lookupStrings[5]));
    }

    /**
     * Entries 6 to 14 of lookupStrings give the suffix and the keys written here. Any failure is
     * printed or swallowed, so a failed save ends quietly.
     */
    public void save(Player player) {
        File file = new File(plugin.getEssentialsManagement().getInventoriesDirectory(), player.getUniqueId().toString() + lookupStrings[6]);
        if (!file.exists()) {
            try {
                // If creation fails, the error is printed and the method still goes on to try the
                // load and save below.
                file.createNewFile();
            } catch (IOException e){
                e.printStackTrace();
            }
        }

        try {
            YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
            yamlConfiguration.set(lookupStrings[7], player.getUniqueId().toString());
            yamlConfiguration.set(lookupStrings[8], player.getName());
            // The lower-cased name is stored next to the original name.
            yamlConfiguration.set(lookupStrings[9], player.getName().toLowerCase());
            yamlConfiguration.set(lookupStrings[10], BukkitSerilization.itemStackArrayToBase64(inventory));
            yamlConfiguration.set(lookupStrings[11], BukkitSerilization.itemStackArrayToBase64(armor));
            yamlConfiguration.set(lookupStrings[12], EffectSerilization.serilizeEffects(potionEffects));
            yamlConfiguration.set(lookupStrings[13], gameMode.toString());
            yamlConfiguration.set(lookupStrings[14], LocationSerilization.serializeLocation(location));
            try {
                yamlConfiguration.save(file);
            } catch (IOException ignore){
            }
        } catch (Exception ignore){
        }
    }

    // Encoded file suffix and configuration keys, decoded once when the class loads
    private static String[] lookupStrings;

    /**
     * Base64-decodes s as UTF-8, then XORs each character with the key, reusing the key from its
     * start. For example, with a 3-character key, character 4 uses key character 4 % 3 = 1.
     */
    private static String xorBase64Decode(final String s, final String key) {
        String str = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0 ^ 0;
        char[] chars = str.toCharArray();
        int charCount = chars.length;
        for(int i = 0 ^ 0;i < charCount;i++) {
            char character = chars[i];
            stringBuilder.append((char) (character ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }

        return String.valueOf(stringBuilder);
    }

    /**
     * Hashes the key and uses the digest as a secret key, then decrypts the Base64-decoded input.
     * The mode expression evaluates to 2, which is Cipher.DECRYPT_MODE. Any exception is printed
     * and null is returned.
     */
    private static String decryptWithDigestKey(final String s, final String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(2 ^ 0, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(final String s, final String key) {
        try {
            // 0xD5 ^ 0xDD is 8, so the digest is cut or padded to the 8 bytes that a DES key
            // takes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 0xD5 ^ 0xDD), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // 0x50 ^ 0x52 is 2, which is Cipher.DECRYPT_MODE.
            cipher.init(0x50 ^ 0x52, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Fills all 15 slots, mixing the three decoders. A slot whose decryption failed holds null.
     */
    private static void initStrings(){
        lookupStrings = new String[15];
        lookupStrings[0] = decryptDes("", "");
        lookupStrings[1] = xorBase64Decode("", "");
        lookupStrings[2] = xorBase64Decode("", "");
        lookupStrings[3] = decryptDes("", "");
        lookupStrings[4] = xorBase64Decode("", "");
        lookupStrings[5] = decryptDes("", "");
        lookupStrings[6] = decryptWithDigestKey("", "");
        lookupStrings[7] = decryptWithDigestKey("", "");
        lookupStrings[8] = xorBase64Decode("", "");
        lookupStrings[9] = decryptDes("", "");
        lookupStrings[10] = xorBase64Decode("", "");
        lookupStrings[11] = decryptWithDigestKey("", "");
        lookupStrings[12] = xorBase64Decode("", "");
        lookupStrings[13] = decryptWithDigestKey("", "");
        lookupStrings[14] = decryptDes("", "");
    }

    static {
        // Runs once when the class is initialized, so the table is ready before any load or save.
        initStrings();
    }
}
