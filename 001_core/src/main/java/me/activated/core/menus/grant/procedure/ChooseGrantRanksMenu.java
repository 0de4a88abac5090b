/*
 * Builds a 27-slot chest menu for granting ranks to the target player, with three rank-list
 * buttons and glass in every other position. Each button renders an item whose lore shows a rank
 * count and the display names three per line, then opens a GrantMenu with its own pair of flags
 * when clicked. The three list helpers at the bottom each re-query the plugin's rank management on
 * every call and sort by weight, highest first. Every label and title comes from static text
 * tables filled once at class load by three decoding helpers.
 */
package me.activated.core.menus.grant.procedure;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.RequiredArgsConstructor;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;
import me.activated.core.enums.AMaterial;
import me.activated.core.enums.RankType;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Lombok generates a constructor taking only target, the single final instance field; the static
 * TEXTS tables are not parameters.
 */
@RequiredArgsConstructor
public class ChooseGrantRanksMenu extends AquaMenu {
    /**
     * Passed unchanged into every GrantMenu opened from the three buttons, so all of them grant to
     * the same player.
     */
    private final PlayerData target;

    /**
     * Holds the menu title, decoded once when the class loads and shared by every instance.
     */
    private static final String[] TEXTS = new String[1];

    static {
        TEXTS[0] = decodeXor("", "");
    }

    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        // The rank buttons must be added before the glass loop, because the loop only fills
        // positions that Slot.hasSlot reports as free; positions 11, 13 and 15 therefore keep
        // their buttons.
        slots.add(new AvailableRanks());
        slots.add(new HiddenRanks());
        slots.add(new AllRanks());

        // Covers positions 0 to 26, three rows of nine; 27 minus the three buttons leaves 24 glass
        // panes.
        for (int i = 0; i < 27; i++) {
            if (!Slot.hasSlot(slots, i)) {
                slots.add(Slot.getGlass(i));
            }
        }

        return slots;
    }

    @Override
    public String getName(Player player) {
        // The title is not recomputed per player; every viewer gets the same decoded text.
        return TEXTS[0];
    }

    // Base64-decodes the text, then XORs it with the repeating key.
    private static String decodeXor(String encoded, String key) {
        // The Base64 output is read back as UTF-8 before the XOR, so the key is applied per char
        // of that text, not per raw byte.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            // The key wraps by index modulo its length: with a 3-char key, the char at index 4 is
            // XORed with key char 4 % 3 = 1.
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }

    /**
     * Button at position 15 listing ranks that report the current server name; it opens GrantMenu
     * with flags (true, false).
     */
    private class AvailableRanks extends Slot {
        /**
         * Index layout: 0 item name, 1 first lore line, 2 prefix for the count, 3 or 4 header
         * chosen by whether any rank exists, 5 to 7 pieces of a three-name line, 8 and 9 of a
         * two-name line, 10 of a one-name line, 11 to 14 closing lines.
         */
        private static final String[] TEXTS = new String[15];

        static {
            // Runs once, when this inner class is first initialized; a decrypt helper that fails
            // leaves its entry null rather than stopping initialization.
            TEXTS[0] = decodeXor("", "");
            TEXTS[1] = decodeXor("", "");
            TEXTS[2] = decryptCipher("", "");
            TEXTS[3] = decryptDes("", "");
            TEXTS[4] = decryptCipher("", "");
            TEXTS[5] = decryptCipher("", "");
            TEXTS[6] = decryptDes("", "");
            TEXTS[7] = decryptCipher("", "");
            TEXTS[8] = decryptCipher("", "");
            TEXTS[9] = decryptCipher("", "");
            TEXTS[10] = decodeXor("", "");
            TEXTS[11] = decodeXor("", "");
            TEXTS[12] = decryptDes("", "");
            TEXTS[13] = decodeXor("", "");
            TEXTS[14] = decryptDes("", "");
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(AMaterial.EMERALD.parseMaterial());

            item.setName(TEXTS[0]);
            item.addLoreLine(TEXTS[1]);
            // This call and the one used for the iterator each build a new list, so the count and
            // the names come from two separate queries.
            item.addLoreLine(TEXTS[2] + getAvailableRanks().size());

            Iterator<RankData> iterator = getAvailableRanks().iterator();
            // hasNext does not advance the iterator, so the loop below still sees the first rank.
            if (iterator.hasNext()) {
                item.addLoreLine(TEXTS[3]);
            } else {
                item.addLoreLine(TEXTS[4]);
            }

            // Consumes up to three ranks per pass: 7 ranks give lines of 3, 3 and 1, using
            // TEXTS[5..7] twice then TEXTS[10]; 5 ranks give 3 then 2, the last line built from
            // TEXTS[8] and TEXTS[9].
            while (iterator.hasNext()) {
                RankData first = iterator.next();
                if (iterator.hasNext()) {
                    RankData second = iterator.next();
                    if (iterator.hasNext()) {
                        RankData third = iterator.next();
                        item.addLoreLine(TEXTS[5] + first.getDisplayName() + TEXTS[6] + second.getDisplayName() + TEXTS[7] + third.getDisplayName());
                    } else {
                        item.addLoreLine(TEXTS[8] + first.getDisplayName() + TEXTS[9] + second.getDisplayName());
                    }
                } else {
                    item.addLoreLine(TEXTS[10] + first.getDisplayName());
                }
            }

            item.addLoreLine(TEXTS[11]);
            item.addLoreLine(TEXTS[12]);
            item.addLoreLine(TEXTS[13]);
            item.addLoreLine(TEXTS[14]);

            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            // Middle row of the 27-slot layout, right of the hidden-ranks button at 13.
            return 15;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // An empty list makes the click do nothing, so GrantMenu is never opened with no ranks
            // to show.
            if (getAvailableRanks().size() == 0) return;
            // The flag pair differs per button: available (true, false), hidden (false, true), all
            // (false, false).
            new GrantMenu(target, true, false).open(player);
        }

        // Base64-decodes the text, then XORs it with the repeating key.
        private static String decodeXor(String encoded, String key) {
            encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            StringBuilder builder = new StringBuilder();
            char[] keyChars = key.toCharArray();
            int keyIndex = 0;
            for (char c : encoded.toCharArray()) {
                // Same wrap-around as the outer helper; the index grows once per decoded char.
                builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
                keyIndex++;
            }
            return String.valueOf(builder);
        }

        // Decrypts Base64 text with DES, keyed by the first 8 bytes of the key's digest.
        private static String decryptDes(String encoded, String key) {
            try {
                // Arrays.copyOf keeps the first 8 digest bytes, the key length DES expects; a
                // shorter digest would be padded with zeros.
                SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                        .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
                // Order is Base64 decode, then decrypt, then read as UTF-8; a padding or key error
                // surfaces from doFinal.
                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // Any exception, from algorithm lookup through decryption, is printed and turned
                // into a null entry.
                e.printStackTrace();
                return null;
            }
        }

        // Decrypts Base64 text, keyed by the key's digest.
        private static String decryptCipher(String encoded, String key) {
            try {
                // Unlike decryptDes, the whole digest becomes the key, so its length is whatever
                // the digest produces.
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

    /**
     * Button at position 13 listing ranks whose type is HIDDEN; it opens GrantMenu with flags
     * (false, true).
     */
    private class HiddenRanks extends Slot {
        /**
         * Follows the same index layout as the table in AvailableRanks, with its own entries.
         */
        private static final String[] TEXTS = new String[15];

        static {
            TEXTS[0] = decryptDes("", "");
            TEXTS[1] = decryptCipher("", "");
            TEXTS[2] = decryptCipher("", "");
            TEXTS[3] = decryptDes("", "");
            TEXTS[4] = decryptDes("", "");
            TEXTS[5] = decryptDes("", "");
            TEXTS[6] = decryptDes("", "");
            TEXTS[7] = decryptDes("", "");
            TEXTS[8] = decryptDes("", "");
            TEXTS[9] = decodeXor("", "");
            TEXTS[10] = decryptDes("", "");
            TEXTS[11] = decryptDes("", "");
            TEXTS[12] = decryptDes("", "");
            TEXTS[13] = decryptCipher("", "");
            TEXTS[14] = decryptCipher("", "");
        }

        @Override
        public ItemStack getItem(Player player) {
            // Same rendering steps as the available-ranks button, only with a pumpkin and the
            // hidden-rank list.
            ItemBuilder item = new ItemBuilder(AMaterial.PUMPKIN.parseMaterial());

            item.setName(TEXTS[0]);
            item.addLoreLine(TEXTS[1]);
            // As with the other buttons, the count and the listed names come from two separate
            // calls to getHiddenRanks.
            item.addLoreLine(TEXTS[2] + getHiddenRanks().size());

            Iterator<RankData> iterator = getHiddenRanks().iterator();
            if (iterator.hasNext()) {
                item.addLoreLine(TEXTS[3]);
            } else {
                item.addLoreLine(TEXTS[4]);
            }

            // Groups names three per line exactly as the available-ranks loop does; a remainder of
            // one or two gets a shorter line.
            while (iterator.hasNext()) {
                RankData first = iterator.next();
                if (iterator.hasNext()) {
                    RankData second = iterator.next();
                    if (iterator.hasNext()) {
                        RankData third = iterator.next();
                        item.addLoreLine(TEXTS[5] + first.getDisplayName() + TEXTS[6] + second.getDisplayName() + TEXTS[7] + third.getDisplayName());
                    } else {
                        item.addLoreLine(TEXTS[8] + first.getDisplayName() + TEXTS[9] + second.getDisplayName());
                    }
                } else {
                    item.addLoreLine(TEXTS[10] + first.getDisplayName());
                }
            }

            item.addLoreLine(TEXTS[11]);
            item.addLoreLine(TEXTS[12]);
            item.addLoreLine(TEXTS[13]);
            item.addLoreLine(TEXTS[14]);

            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 13;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Clicking with no hidden ranks returns before opening anything.
            if (getHiddenRanks().size() == 0) return;
            new GrantMenu(target, false, true).open(player);
        }

        // Decrypts Base64 text, keyed by the key's digest.
        private static String decryptCipher(String encoded, String key) {
            try {
                // The whole digest is the key here, matching the other decryptCipher helpers.
                SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                        .digest(key.getBytes(StandardCharsets.UTF_8)), "");
                Cipher cipher = Cipher.getInstance("");
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // A failure yields null for that table entry and only a printed stack trace.
                e.printStackTrace();
                return null;
            }
        }

        // Base64-decodes the text, then XORs it with the repeating key.
        private static String decodeXor(String encoded, String key) {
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

        // Decrypts Base64 text with DES, keyed by the first 8 bytes of the key's digest.
        private static String decryptDes(String encoded, String key) {
            try {
                // Truncated to 8 bytes for DES, as in the other decryptDes helpers.
                SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                        .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Button at position 11 listing every rank with no filter; it opens GrantMenu with flags
     * (false, false).
     */
    private class AllRanks extends Slot {
        /**
         * Same index layout as the other two button tables.
         */
        private static final String[] TEXTS = new String[15];

        static {
            TEXTS[0] = decryptCipher("", "");
            TEXTS[1] = decryptDes("", "");
            TEXTS[2] = decodeXor("", "");
            TEXTS[3] = decodeXor("", "");
            TEXTS[4] = decryptDes("", "");
            TEXTS[5] = decryptCipher("", "");
            TEXTS[6] = decryptCipher("", "");
            TEXTS[7] = decryptDes("", "");
            TEXTS[8] = decryptDes("", "");
            TEXTS[9] = decryptCipher("", "");
            TEXTS[10] = decryptDes("", "");
            TEXTS[11] = decryptDes("", "");
            TEXTS[12] = decryptDes("", "");
            TEXTS[13] = decodeXor("", "");
            TEXTS[14] = decryptDes("", "");
        }

        @Override
        public ItemStack getItem(Player player) {
            // Renders with quartz; otherwise identical in structure to the other two buttons.
            ItemBuilder item = new ItemBuilder(AMaterial.QUARTZ.parseMaterial());

            item.setName(TEXTS[0]);
            item.addLoreLine(TEXTS[1]);
            // The count covers every registered rank, so it is at least as large as either
            // filtered button's count.
            item.addLoreLine(TEXTS[2] + getAllRanks().size());

            Iterator<RankData> iterator = getAllRanks().iterator();
            if (iterator.hasNext()) {
                item.addLoreLine(TEXTS[3]);
            } else {
                item.addLoreLine(TEXTS[4]);
            }

            // Same three-per-line grouping; 4 ranks give a three-name line followed by a one-name
            // line from TEXTS[10].
            while (iterator.hasNext()) {
                RankData first = iterator.next();
                if (iterator.hasNext()) {
                    RankData second = iterator.next();
                    if (iterator.hasNext()) {
                        RankData third = iterator.next();
                        item.addLoreLine(TEXTS[5] + first.getDisplayName() + TEXTS[6] + second.getDisplayName() + TEXTS[7] + third.getDisplayName());
                    } else {
                        item.addLoreLine(TEXTS[8] + first.getDisplayName() + TEXTS[9] + second.getDisplayName());
                    }
                } else {
                    item.addLoreLine(TEXTS[10] + first.getDisplayName());
                }
            }

            item.addLoreLine(TEXTS[11]);
            item.addLoreLine(TEXTS[12]);
            item.addLoreLine(TEXTS[13]);
            item.addLoreLine(TEXTS[14]);

            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            // Left of the hidden-ranks button, so the three buttons sit at 11, 13 and 15 on the
            // middle row.
            return 11;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Only an empty rank registry makes this click a no-op.
            if (getAllRanks().size() == 0) return;
            new GrantMenu(target, false, false).open(player);
        }

        // Base64-decodes the text, then XORs it with the repeating key.
        private static String decodeXor(String encoded, String key) {
            encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            StringBuilder builder = new StringBuilder();
            char[] keyChars = key.toCharArray();
            int keyIndex = 0;
            for (char c : encoded.toCharArray()) {
                // XOR with the wrapped key char; applying the same key again would restore the
                // original char.
                builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
                keyIndex++;
            }
            return String.valueOf(builder);
        }

        // Decrypts Base64 text, keyed by the key's digest.
        private static String decryptCipher(String encoded, String key) {
            try {
                // Key material is the full digest of the key string.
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

        // Decrypts Base64 text with DES, keyed by the first 8 bytes of the key's digest.
        private static String decryptDes(String encoded, String key) {
            try {
                // Only the first 8 digest bytes are kept as the DES key.
                SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                        .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // Failure prints the stack trace and returns null, leaving that table entry empty.
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Keeps ranks whose hasServer accepts the current server name from essentials management, then
     * sorts by weight descending: weights 10, 50, 30 come out as 50, 30, 10.
     */
    private List<RankData> getAvailableRanks() {
        return plugin.getRankManagement().getRanks().values().stream()
                .filter(rank -> rank.hasServer(plugin.getEssentialsManagement().getServerName()))
                .sorted(Comparator.comparingInt(RankData::getWeight).reversed())
                .collect(Collectors.toList());
    }

    /**
     * Keeps only ranks whose type is HIDDEN, with the same descending weight order; each call
     * builds a new list.
     */
    private List<RankData> getHiddenRanks() {
        return plugin.getRankManagement().getRanks().values().stream()
                .filter(rank -> rank.getRankType() == RankType.HIDDEN)
                .sorted(Comparator.comparingInt(RankData::getWeight).reversed())
                .collect(Collectors.toList());
    }

    /**
     * Returns every rank, sorted by weight descending, as a new list on each call; the AllRanks
     * button calls it three times per render and click.
     */
    private List<RankData> getAllRanks() {
        return plugin.getRankManagement().getRanks().values().stream()
                .sorted(Comparator.comparingInt(RankData::getWeight).reversed())
                .collect(Collectors.toList());
    }
}
