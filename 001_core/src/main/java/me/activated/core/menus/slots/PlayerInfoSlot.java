/*
 * Builds a player-head menu item that shows one stored player's profile: name, unique id,
 * last-seen status, time since last seen and highest rank's display name. Each lore template line
 * from the plugin settings becomes one lore line after its placeholders are replaced with that
 * player's values. The settings path and placeholder keys come from a static string table that is
 * filled once at class load. It is indexed through an int table, which must exist first because
 * the string table's size and every slot position are read from it.
 */
package me.activated.core.menus.slots;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.enums.AMaterial;
import me.activated.core.menu.slots.Slot;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.chat.Replacement;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerInfoSlot extends Slot {
    /**
     * Taken from the shared plugin instance when the slot is constructed.
     */
    private AquaCore plugin = AquaCore.INSTANCE;
    private final PlayerData playerData;
    private final int slot;

    @Override
    public ItemStack getItem(Player player) {
        ItemBuilder builder = new ItemBuilder(AMaterial.PLAYER_HEAD.parseMaterial());

        builder.setDurability(intTable[0]);
        builder.setSkullOwner(playerData.getPlayerName());
        // Lore lines follow the order of the configured list, so an empty list yields a head with
        // no lore.
        plugin.getSettings().getStringList(stringTable[intTable[1]]).forEach((s) -> {
            Replacement replacement = new Replacement(s);

            replacement.add(stringTable[intTable[2]], playerData.getPlayerName());
            replacement.add(stringTable[intTable[3]], playerData.getUniqueId().toString());
            // If a name lookup among online players finds someone, a fixed table string is shown.
            // Otherwise the stored last-seen time is shown, formatted by the essentials manager.
            replacement.add(stringTable[intTable[0]], (Bukkit.getPlayer(playerData.getPlayerName()) != null) ? stringTable[intTable[4]] : plugin.getEssentialsManagement().formatDate(playerData.getLastSeen()));
            replacement.add(stringTable[intTable[5]], playerData.getLastSeenAgo());
            replacement.add(stringTable[intTable[6]], playerData.getHighestRank().getDisplayName());
            builder.addLoreLine(replacement.toString());
        });
        return builder.toItemStack();
    }

    @Override
    public int getSlot() {
        // Fixed at construction, like the player data the item is built from.
        return this.slot;
    }

    public PlayerInfoSlot(PlayerData playerData, int slot) {
        this.playerData = playerData;
        this.slot = slot;
    }

    // Encoded string constants and the index table used to look them up
    private static String[] stringTable;
    /**
     * Both tables are static, so every slot instance shares the single copy built in the static
     * initializer.
     */
    private static int[] intTable;

    static {
        // The int table must be built first, because the string table is sized and indexed
        // entirely through its entries.
        initIntTable();
        initStringTable();
    }

    private static void initStringTable() {
        // Seven entries are written, each at a position taken from the int table, and the array
        // length comes from the same table.
        stringTable = new String[intTable[7]];
        stringTable[intTable[1]] = decodeXorString("", "");
        stringTable[intTable[2]] = decryptCipherString("", "");
        stringTable[intTable[3]] = decryptCipherString("", "");
        stringTable[intTable[0]] = decryptDesString("", "");
        stringTable[intTable[4]] = decodeXorString("", "");
        stringTable[intTable[5]] = decryptDesString("", "");
        stringTable[intTable[6]] = decryptCipherString("", "");
    }

    private static void initIntTable() {
        // Besides string positions, these entries also supply the string-table size, the DES key
        // length, the cipher mode and the XOR starting key position.
        intTable = new int[9];
        intTable[0] = "   ".length();
        intTable[1] = (0x4d ^ 0x6d ^ (0xd2 ^ 0xc0)) & (0xda ^ 0xb4 ^ (0xe2 ^ 0xbe) ^ -" ".length());
        intTable[2] = " ".length();
        intTable[3] = "  ".length();
        intTable[4] = 84 + 124 - 112 + 64 ^ 52 + 4 - 46 + 154;
        intTable[5] = 0x39 ^ 0x3c;
        intTable[6] = 0xa3 ^ 0xa5;
        intTable[7] = 0x51 ^ 0x56;
        intTable[8] = 0x76 ^ 0x7e;
    }

    // Decrypts a Base64 input with a key derived from a digest of the given key
    private static String decryptCipherString(String input, String key) {
        try {
            // The key bytes are the digest of the key's UTF-8 bytes. The digest and cipher
            // algorithms are used exactly as named.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // The mode comes from the same int-table entry that the DES routine passes.
            cipher.init(intTable[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // On any failure the stack trace is printed, and the caller stores null in that table
            // slot.
            e.printStackTrace();
            return null;
        }
    }

    // Decrypts a Base64 input with DES, using the first 8 digest bytes of the key
    private static String decryptDesString(String input, String key) {
        try {
            // Arrays.copyOf pads with zero bytes if the digest is shorter than the requested
            // length.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decodeXorString(String input, String key) {
        // The input is replaced by its Base64-decoded text, which is then XORed character by
        // character.
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decryptedString = new StringBuilder();
        char[] keyArray = key.toCharArray();
        int keyIndex = intTable[1];
        for (char c : input.toCharArray()) {
            // The key position wraps by the modulo, so a three-character key is reused after every
            // three input characters.
            decryptedString.append((char) (c ^ keyArray[keyIndex % keyArray.length]));
            keyIndex++;
        }
        return String.valueOf(decryptedString);
    }
}
