/*
 * Builds a chest menu that shows a player's stored offline inventory. The main items go to slots 0
 * to 35 at their own indices, and armor goes to 36 to 39. A potions item, a location item and a
 * close arrow fill 42 to 44, and glass fills any other gap in 36 to 44. The menu keeps the
 * PlayerData passed to its constructor. It reads the offline inventory fresh each time it builds
 * slots, and closing the menu hands the player's unique id to deleteData. Display text comes from
 * static string tables that three decode helpers fill when each class loads.
 */
package me.activated.core.menus.inventory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.AllArgsConstructor;

import me.activated.core.api.player.PlayerData;
import me.activated.core.enums.AMaterial;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.Symbols;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class PlayerInventoryMenu extends AquaMenu {

    private PlayerData playerData;

    @Override
    public void onOpen(Player player) {
        // Sets AquaMenu's update-in-task flag each time a viewer opens the menu.
        this.setUpdateInTask(true);
    }

    @Override
    public void onClose(Player player) {
        // Removes the viewed player's data by unique id when the menu closes, so playerData must
        // be non-null by then.
        this.plugin.getPlayerManagement().deleteData(this.playerData.getUniqueId());
    }

    @Override
    public String getName(Player player) {
        // The title is the viewed player's name placed between two entries from the outer class's
        // static table.
        return strings[0] + this.playerData.getPlayerName() + strings[1];
    }

    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        // With no data or no stored inventory the menu gets no slots at all, so nothing below
        // dereferences a null inventory.
        if (playerData == null) return slots;
        if (playerData.getOfflineInventory() == null) return slots;

        // Stored indices 0 to 35 map directly onto menu slots 0 to 35; null entries are skipped
        // and leave that slot empty, since the glass loop below only covers 36 to 44.
        for (int i = 0; i < 36; i++) {
            // Copied into an effectively final local so the anonymous Slot can capture the loop
            // value.
            int index = i;
            if (this.playerData.getOfflineInventory().getInventory()[i] == null) continue;
            slots.add(new Slot() {
                @Override
                public ItemStack getItem(Player optional) {
                    // Reads the array on every call instead of holding the item, so each rebuild
                    // shows whatever the stored array holds then.
                    return playerData.getOfflineInventory().getInventory()[index];
                }

                @Override
                public int getSlot() {
                    return index;
                }
            });
        }

        // Armor pieces, last to first, in slots 36 to 39
        slots.add(!isPieceAvailable(this.playerData.getOfflineInventory().getArmor()[3]) ? Slot.getGlass(36) : new ArmorPieceSlot(this.playerData.getOfflineInventory().getArmor()[3], 36));
        slots.add(!isPieceAvailable(this.playerData.getOfflineInventory().getArmor()[2]) ? Slot.getGlass(37) : new ArmorPieceSlot(this.playerData.getOfflineInventory().getArmor()[2], 37));
        slots.add(!isPieceAvailable(this.playerData.getOfflineInventory().getArmor()[1]) ? Slot.getGlass(38) : new ArmorPieceSlot(this.playerData.getOfflineInventory().getArmor()[1], 38));
        // Armor index 0 lands in slot 39 and index 3 in slot 36; a null or air piece becomes
        // glass, so for example a null armor[2] yields Slot.getGlass(37) and these four slots are
        // never empty.
        slots.add(!isPieceAvailable(this.playerData.getOfflineInventory().getArmor()[0]) ? Slot.getGlass(39) : new ArmorPieceSlot(this.playerData.getOfflineInventory().getArmor()[0], 39));

        slots.add(new PotionsSlot());
        slots.add(new LocationSlot());
        slots.add(new CloseSlot());

        // Fill the remaining bottom-row slots with glass
        for (int i = 36; i < 45; i++) {
            // Skips slots already taken so the armor and fixed items are not replaced; because 36
            // to 39 and 42 to 44 are always filled by now, only 40 and 41 receive glass.
            if (Slot.hasSlot(slots, i)) continue;
            slots.add(Slot.getGlass(i));
        }

        return slots;
    }

    private boolean isPieceAvailable(ItemStack stack) {
        // Treats both null and the AIR material as an absent piece.
        return stack != null && stack.getType() != AMaterial.AIR.parseMaterial();
    }

    @AllArgsConstructor
    private static class ArmorPieceSlot extends Slot {

        private ItemStack stack;
        private int slot;

        @Override
        public ItemStack getItem(Player player) {
            return stack;
        }

        @Override
        public int getSlot() {
            return slot;
        }
    }

    private static class CloseSlot extends Slot {
        /**
         * Each nested class keeps its own table, filled once by its static block when that class
         * is first loaded.
         */
        private static String[] strings;

        static {
            initStrings();
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder builder = new ItemBuilder(AMaterial.ARROW.parseMaterial());
            builder.setName(strings[0]);
            return builder.toItemStack();
        }

        @Override
        public void onClick(Player player, int slot, ClickType type) {
            // Clicking the arrow closes the viewer's open inventory.
            player.closeInventory();
        }

        @Override
        public int getSlot() {
            return 44;
        }

        private static void initStrings() {
            strings = new String[1];
            strings[0] = decrypt("", "");
        }
    }

    /**
     * Declared as an inner class so getItem can read the enclosing menu's playerData.
     */
    private class LocationSlot extends Slot {
        private static String[] strings;

        static {
            initStrings();
        }

        @Override
        public ItemStack getItem(Player player) {
            Location location = playerData.getOfflineInventory().getLocation();
            ItemBuilder builder = new ItemBuilder(AMaterial.PAPER.parseMaterial());
            builder.setName(strings[0]);
            // Builds one lore line from the block coordinates and world name, interleaved with
            // table entries; getBlockX floors, so an x of -3.5 shows as -4.
            builder.addLoreLine(strings[1] + Symbols.ARROW_RIGHT + strings[2] + location.getBlockX() + strings[3] + location.getBlockY() + strings[4] + location.getBlockZ() + strings[5] + location.getWorld().getName() + strings[6]);
            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            return 43;
        }

        private static void initStrings() {
            strings = new String[7];
            strings[0] = decrypt("", "");
            strings[1] = decryptXor("", "");
            strings[2] = decryptDes("", "");
            strings[3] = decryptDes("", "");
            strings[4] = decrypt("", "");
            strings[5] = decryptXor("", "");
            strings[6] = decryptDes("", "");
        }
    }

    private class PotionsSlot extends Slot {
        private static String[] strings;

        static {
            initStrings();
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder builder = new ItemBuilder(AMaterial.BLAZE_POWDER.parseMaterial());
            builder.setName(strings[0]);
            builder.addLoreLine(strings[1]);
            // With effects present, each effect adds one lore line; otherwise two fixed lines from
            // the table are added instead.
            if (playerData.getOfflineInventory().getPotionEffects().size() != 0) {
                playerData.getOfflineInventory().getPotionEffects().forEach(potionEffect -> {
                    // The type name is lowercased, has strings[6] replaced by strings[7], and gets
                    // its first letter capitalised. The level shown is amplifier plus one, so
                    // amplifier 0 reads as 1. Duration in ticks is divided by 20 before
                    // formatting, so 610 ticks becomes 30 seconds, because integer division drops
                    // the remainder.
                    builder.addLoreLine(strings[5] + StringUtils.convertFirstUpperCase(potionEffect.getType().getName().toLowerCase().replace(strings[6], strings[7])) + strings[8] + (potionEffect.getAmplifier() + 1) + strings[9] + Utilities.formatTime(potionEffect.getDuration() / 20) + strings[10]);
                });
            } else {
                builder.addLoreLine(strings[2]);
                builder.addLoreLine(strings[3]);
            }

            // Appended after either branch, so it is always the last lore line.
            builder.addLoreLine(strings[4]);
            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            return 42;
        }

        private static void initStrings() {
            strings = new String[11];
            strings[0] = decryptDes("", "");
            strings[1] = decryptXor("", "");
            strings[2] = decrypt("", "");
            strings[3] = decryptXor("", "");
            strings[4] = decryptXor("", "");
            strings[5] = decrypt("", "");
            strings[6] = decrypt("", "");
            strings[7] = decryptDes("", "");
            strings[8] = decrypt("", "");
            strings[9] = decryptDes("", "");
            strings[10] = decryptDes("", "");
        }
    }

    public PlayerInventoryMenu(PlayerData playerData) {
        this.playerData = playerData;
    }

    public PlayerData getPlayerData() {
        return playerData;
    }

    static {
        // The field below has no initializer, so the array assigned here is not reset by the later
        // declaration despite coming first in the text.
        initStrings();
    }

    private static String[] strings;

    private static void initStrings() {
        strings = new String[2];
        strings[0] = decrypt("", "");
        strings[1] = decryptDes("", "");
    }

    // Decodes Base64 text and decrypts it with a key derived from the digest of the given key
    private static String decrypt(String encryptedText, String encryptionKey) {
        try {
            // The digest of the key text's UTF-8 bytes becomes the raw key; the input is
            // Base64-decoded before doFinal and the result is read back as UTF-8.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(encryptionKey.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure prints the trace and yields null, and string concatenation then shows
            // that entry as the text null.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encryptedText, String encryptionKey) {
        try {
            // DES takes an 8-byte key, so only the first 8 bytes of the digest are kept.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(encryptionKey.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String encrypted, String key) {
        // Unlike the two cipher helpers this one has no catch, so malformed Base64 throws out of
        // it and out of whichever static initializer called it.
        encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int k = 0;

        for (char c : encrypted.toCharArray()) {
            // The key repeats cyclically; with a three-character key the fifth character (k = 4)
            // is XORed with keyChars[1].
            sb.append((char) (c ^ keyChars[k % keyChars.length]));
            k++;
        }

        return String.valueOf(sb);
    }

}
