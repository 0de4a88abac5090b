/*
 * Builds a 45-slot profile inventory that shows one player's stored data. getSlots adds a
 * player-head info item at slot 13, then one item per MediaType at the slot that type reports,
 * then glass in every index from 0 to 44 still free. Each slot class builds its ItemStack when
 * asked, reading the PlayerData given to the constructor. Display text comes from static string
 * arrays that each class fills once in its static initializer, using that class's private decoding
 * helpers. A cipher helper that fails prints a stack trace and stores null in its array entry.
 */
package me.activated.core.menus.profile;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.MediaInfo;
import me.activated.core.api.player.PlayerData;
import me.activated.core.enums.AMaterial;
import me.activated.core.enums.MediaType;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ProfileMenu extends AquaMenu {

    /**
     * The profile being displayed; getItem receives the viewing Player but both slot classes read
     * only this field, so a staff member can view someone else's profile.
     */
    private final PlayerData playerData;
    /**
     * Holds a single entry, the name returned by getName, filled during class initialization
     * before any instance exists.
     */
    private static String[] menuStrings;

    static {
        // Runs once per class load, so getName never reads an unfilled array.
        loadStrings();
    }

    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> slotList = new ArrayList<>();

        // Added first so slot 13 is already taken when the glass pass runs.
        slotList.add(new PlayerInfoSlot());
        for (MediaType media : MediaType.values()) {
            // Each media item's position comes from the enum itself, not from a counter here.
            slotList.add(new MediaSlot(media, media.getSlot()));
        }
        // Fill every remaining slot of the menu with glass
        for (int i = 0; i < 45; i++) {
            // Glass goes only into gaps: index 13, and each index a MediaType reported, are
            // skipped because those slots are already in the list.
            if (!Slot.hasSlot(slotList, i)) {
                slotList.add(Slot.getGlass(i));
            }
        }

        return slotList;
    }

    @Override
    public String getName(Player player) {
        // Same title for every viewer and every profile.
        return menuStrings[0];
    }

    public ProfileMenu(PlayerData playerData) {
        this.playerData = playerData;
    }

    private static void loadStrings() {
        menuStrings = new String[1];
        menuStrings[0] = decodeXorBase64("", "");
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decodeXorBase64(String s, final String decryptionKey) {
        // The decoded bytes are read back as UTF-8 text, so the XOR below works on chars, not raw
        // bytes.
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder output = new StringBuilder();
        final char[] chars = decryptionKey.toCharArray();
        int currentDecryptionKeyIndex = 0;
        for (final char c : s.toCharArray()) {
            // The key repeats through the modulo: with a 3-char key, text index 4 uses key index 4
            // % 3 = 1. The key must be non-empty whenever the decoded text is non-empty, or the
            // modulo divides by zero and throws ArithmeticException.
            output.append((char) (c ^ chars[currentDecryptionKeyIndex % chars.length]));
            currentDecryptionKeyIndex++;
        }
        return String.valueOf(output);
    }

    /**
     * Non-static inner class so it can read the enclosing menu's playerData.
     */
    private class PlayerInfoSlot extends Slot {
        private static String[] infoStrings;

        static {
            loadStrings();
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder itemBuilder = new ItemBuilder(AMaterial.PLAYER_HEAD.parseMaterial());

            itemBuilder.setSkullOwner(playerData.getPlayerName());
            // On servers not above 1.12 the skull item needs durability 3 to appear as a player
            // head rather than another skull type.
            if (!Utilities.isOver1_12()) {
                itemBuilder.setDurability(3);
            }

            // infoStrings indices 0 to 10 map one-to-one onto the name and lore lines below, so
            // changing loadStrings changes the lore order. A null entry joined with + shows as the
            // text "null".
            itemBuilder.setNameWithArrows(playerData.getPlayerName() + infoStrings[0]);
            itemBuilder.addLoreLine(infoStrings[1]);
            itemBuilder.addLoreLine(infoStrings[2] + playerData.getPlayerName() + infoStrings[3]);
            itemBuilder.addLoreLine(infoStrings[4]);
            itemBuilder.addLoreLine(infoStrings[5] + playerData.getFirstJoined());
            itemBuilder.addLoreLine(infoStrings[6] + playerData.getLastSeenAgo());
            itemBuilder.addLoreLine(infoStrings[7]);
            itemBuilder.addLoreLine(infoStrings[8] + playerData.getHighestRank().getDisplayName());
            // Counts are the collection sizes at render time; reopening the menu refreshes them.
            itemBuilder.addLoreLine(infoStrings[9] + playerData.getReports().size());
            itemBuilder.addLoreLine(infoStrings[10] + playerData.getPunishments().size());

            return itemBuilder.toItemStack();
        }

        @Override
        public int getSlot() {
            // 13 = 9 + 4, the middle column of the second row in a 9-wide inventory.
            return 13;
        }

        private static void loadStrings() {
            infoStrings = new String[11];
            infoStrings[0] = decryptDes("", "");
            infoStrings[1] = decryptWithDigestKey("", "");
            infoStrings[2] = decryptWithDigestKey("", "");
            infoStrings[3] = decodeXorBase64("", "");
            infoStrings[4] = decryptWithDigestKey("", "");
            infoStrings[5] = decryptDes("", "");
            infoStrings[6] = decryptDes("", "");
            infoStrings[7] = decryptDes("", "");
            infoStrings[8] = decryptWithDigestKey("", "");
            infoStrings[9] = decodeXorBase64("", "");
            infoStrings[10] = decryptDes("", "");
        }

        // Decrypts Base64 input with a key taken from the digest of the password
        private static String decryptWithDigestKey(final String s, final String password) {
            try {
                // The full digest output becomes the key bytes, so the key length equals the
                // digest length.
                final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                cipher.init(Cipher.DECRYPT_MODE, key);
                return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                // Callers store this null directly in the string array.
                return null;
            }
        }

        // Decrypts Base64 input with DES, keyed by the first 8 bytes of the password digest
        private static String decryptDes(final String s, final String password) {
            try {
                // DES takes an 8-byte key, so the digest is cut to its first 8 bytes.
                final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), 8), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        // Base64-decodes the input and XORs it with the repeating key
        private static String decodeXorBase64(String s, final String decryptionKey) {
            // Same routine as the outer class's decodeXorBase64; each nested class keeps its own
            // copy, so an edit must be made in all three.
            s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder output = new StringBuilder();
            final char[] chars = decryptionKey.toCharArray();
            int currentDecryptionKeyIndex = 0;
            for (final char c : s.toCharArray()) {
                output.append((char) (c ^ chars[currentDecryptionKeyIndex % chars.length]));
                currentDecryptionKeyIndex++;
            }
            return String.valueOf(output);
        }
    }

    /**
     * One instance per MediaType, positioned by the slot number passed in.
     */
    private class MediaSlot extends Slot {
        private MediaType mediaType;
        private int slot;
        private static String[] mediaStrings;

        static {
            loadStrings();
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder itemBuilder = new ItemBuilder(mediaType.getAMaterial().parseMaterial());

            itemBuilder.setNameWithArrows(MediaType.toNiceName(mediaType) + mediaStrings[0]);
            // A player with no entry for this type gets a fallback MediaInfo with a decoded
            // placeholder link and timestamp 0.
            MediaInfo mediaInfo = playerData.getMediaData().getOrDefault(mediaType, new MediaInfo(mediaStrings[1], 0L));

            itemBuilder.addLoreLine(mediaStrings[2]);
            // Repeats the map lookup with its own default, mediaStrings[4], instead of reusing
            // mediaInfo; when the type is present both lookups return the same link.
            itemBuilder.addLoreLine(mediaStrings[3] + playerData.getMediaData().getOrDefault(mediaType, new MediaInfo(mediaStrings[4], 0L)).getLink());

            // The date line appears only when the link differs, ignoring case, from
            // mediaStrings[5] and the timestamp is non-zero. The fallback uses 0L, so a missing
            // entry never shows a date. getLink must not return null here, or equalsIgnoreCase
            // throws.
            if (!(mediaInfo.getLink().equalsIgnoreCase(mediaStrings[5])) && mediaInfo.getLastUpdated() != 0L) {
                // Formats the stored long with the date format held by the plugin's essentials
                // management.
                itemBuilder.addLoreLine(mediaStrings[6] + plugin.getEssentialsManagement().getMediaLastUpdatedDateFormat().format(mediaInfo.getLastUpdated()));
            }

            itemBuilder.addLoreLine(mediaStrings[7]);
            itemBuilder.addLoreLine(mediaStrings[8]);
            return itemBuilder.toItemStack();
        }

        @Override
        public int getSlot() {
            // Returns the value fixed at construction from MediaType.getSlot.
            return this.slot;
        }

        public MediaSlot(MediaType mediaType, int slot) {
            this.mediaType = mediaType;
            this.slot = slot;
        }

        private static void loadStrings() {
            mediaStrings = new String[9];
            mediaStrings[0] = decodeXorBase64("", "");
            mediaStrings[1] = decodeXorBase64("", "");
            mediaStrings[2] = decodeXorBase64("", "");
            mediaStrings[3] = decryptWithDigestKey("", "");
            mediaStrings[4] = decryptDes("", "");
            mediaStrings[5] = decryptWithDigestKey("", "");
            mediaStrings[6] = decryptDes("", "");
            mediaStrings[7] = decryptWithDigestKey("", "");
            mediaStrings[8] = decryptWithDigestKey("", "");
        }

        // Decrypts Base64 input with a key taken from the digest of the password
        private static String decryptWithDigestKey(final String s, final String password) {
            try {
                final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                cipher.init(Cipher.DECRYPT_MODE, key);
                return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        // Decrypts Base64 input with DES, keyed by the first 8 bytes of the password digest
        private static String decryptDes(final String s, final String password) {
            try {
                final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), 8), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        // Base64-decodes the input and XORs it with the repeating key
        private static String decodeXorBase64(String s, final String decryptionKey) {
            s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder output = new StringBuilder();
            final char[] chars = decryptionKey.toCharArray();
            int currentDecryptionKeyIndex = 0;
            for (final char c : s.toCharArray()) {
                output.append((char) (c ^ chars[currentDecryptionKeyIndex % chars.length]));
                currentDecryptionKeyIndex++;
            }
            return String.valueOf(output);
        }
    }
}
