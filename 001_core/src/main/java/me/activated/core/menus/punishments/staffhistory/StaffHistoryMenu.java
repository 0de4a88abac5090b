/*
 * Builds the staff-history inventory menu for one PlayerData: a player-info slot plus one wool
 * item for each of five punishment types, with every other index from 0 to 35 filled by glass.
 * Each item counts matching entries from getPunishmentsExecuted, split into not-yet-expired and
 * total. Clicking a category that has at least one entry opens StaffHistoryPunishmentMenu for that
 * type. Each class keeps a private numbers table of slot positions, array indexes and cipher
 * modes, and a texts table of labels built at class load by Base64 plus XOR decoding or by cipher
 * decryption, so numbers must be filled before texts.
 */
package me.activated.core.menus.punishments.staffhistory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.enums.AMaterial;
import me.activated.core.managers.punishments.util.PunishmentUtil;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.menus.slots.PlayerInfoSlot;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Holds the PlayerData being shown. Every inner slot reads it through StaffHistoryMenu.this, so a
 * slot belongs to the menu instance that created it and always sees that instance's current data.
 */
public class StaffHistoryMenu extends AquaMenu {

    /**
     * Menu labels; sized to numbers[3] = 1, so it holds the single title at index 0, which is null
     * if decryption failed.
     */
    private static String[] texts;

    /**
     * Constants read by index throughout this class: {4, 0, 36, 1, 2}. Index 0 is the info slot, 1
     * and 2 bound the glass loop, 3 sizes texts and 4 is the cipher mode.
     */
    private static int[] numbers;

    /**
     * Player whose executed punishments are counted. It is set once by the constructor and never
     * reassigned.
     */
    private PlayerData playerData;

    static {
        // Runs once when the class loads. loadTexts sizes its array from numbers[3] and decryptAes
        // reads numbers[4], so calling it first would throw a NullPointerException and fail class
        // initialization.
        loadNumbers();
        loadTexts();
    }

    /**
     * Stores only the reference; all counts are taken later, on each getSlots or click, so they
     * reflect the list as it stands at that moment.
     */
    public StaffHistoryMenu(PlayerData playerData) {
        this.playerData = playerData;
    }

    @Override
    public List<Slot> getSlots(Player player) {
        final List<Slot> slots = new ArrayList<Slot>();
        // The info item sits at numbers[0] = 4. The category items below fix their own positions:
        // 12, 14, 20, 24 and 22, in the order they are added.
        slots.add(new PlayerInfoSlot(this.playerData, StaffHistoryMenu.numbers[0]));
        slots.add(new BansSlot());
        slots.add(new BlacklistsSlot());
        slots.add(new MutesSlot());
        slots.add(new WarnsSlot());
        slots.add(new KicksSlot());
        // fill every free slot with glass
        for (int slot = StaffHistoryMenu.numbers[1]; slot < StaffHistoryMenu.numbers[2]; ++slot) {
            // Runs only after all real slots are added, so indexes already taken are skipped. With
            // bounds 0 and 36, that is 36 indexes minus the six used ones, giving 30 glass
            // entries.
            if (!Slot.hasSlot(slots, slot)) {
                slots.add(Slot.getGlass(slot));
            }
        }
        return slots;
    }

    @Override
    public String getName(Player player) {
        // Returns texts[0], since numbers[1] is 0; a failed decryption at load time makes this
        // null.
        return texts[numbers[1]];
    }

    /**
     * Creates a one-element array (numbers[3] = 1) and fills index numbers[1] = 0 with the
     * decrypted title in one expression.
     */
    private static void loadTexts() {
        (StaffHistoryMenu.texts = new String[StaffHistoryMenu.numbers[3]])[StaffHistoryMenu.numbers[1]] = decryptAes("", "");
    }

    /**
     * Hashes the password, uses the digest bytes as the key, Base64-decodes the input, decrypts it
     * and reads the result as UTF-8. Any failure on the way, such as a bad algorithm name, bad
     * Base64 or a padding error, is printed and turned into null.
     */
    private static String decryptAes(String encrypted, String password) {
        try {
            // The key length equals the digest length of the chosen hash, so the hash and cipher
            // must agree on a valid key size.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // numbers[4] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(StaffHistoryMenu.numbers[4], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // The null result is stored directly into texts with no check, so it surfaces later as
            // a null title.
            e.printStackTrace();
            return null;
        }
    }

    // lookup table for slot numbers, array indices and cipher modes
    private static void loadNumbers() {
        (StaffHistoryMenu.numbers = new int[5])[0] = 4;
        StaffHistoryMenu.numbers[1] = 0;
        StaffHistoryMenu.numbers[2] = 36;
        StaffHistoryMenu.numbers[3] = 1;
        StaffHistoryMenu.numbers[4] = 2;
    }

    /**
     * Ban category item: wool data 6 at slot 12, with six labels at texts[0..5]. Both counts are
     * recomputed on every render and click.
     */
    private class BansSlot extends Slot {

        /**
         * Six labels in display order: name, first lore line, total label, active label, separator
         * label and last lore line.
         */
        private static String[] texts;

        /**
         * Values {6, 0, 1, 2, 3, 4, 5, 12, 8}. Index 0 is the wool data and texts size, 1 to 6 are
         * text indexes, 3 also serves as the cipher mode, 7 is the slot and 8 is the DES key
         * length.
         */
        private static int[] numbers;

        @Override
        public ItemStack getItem(Player player) {
            // Counts ban entries that are not expired. Together with the next line this walks the
            // list twice; for example, five bans with two expired give active 3 and total 5.
            final int activeCount = (int) StaffHistoryMenu.this.playerData.getPunishmentsExecuted().stream().filter(p -> !p.hasExpired() && p.getType() == PunishmentType.BAN).count();
            // Counts every ban entry whether expired or not. This total is shown twice in the lore
            // and is also the value onClick checks.
            final int totalCount = (int) StaffHistoryMenu.this.playerData.getPunishmentsExecuted().stream().filter(p -> p.getType() == PunishmentType.BAN).count();
            // numbers[0] = 6 is passed as the wool data value to AMaterial.retrieveWoolFromData.
            final ItemBuilder item = new ItemBuilder(AMaterial.retrieveWoolFromData(BansSlot.numbers[0]));
            item.setName(BansSlot.texts[BansSlot.numbers[1]]);
            item.addLoreLine(BansSlot.texts[BansSlot.numbers[2]]);
            // Renders as MAIN_COLOR, then the total label, then SECONDARY_COLOR and the total
            // count.
            item.addLoreLine("" + PunishmentUtil.MAIN_COLOR + BansSlot.texts[BansSlot.numbers[3]] + PunishmentUtil.SECONDARY_COLOR + totalCount);
            // Shows active over total, with MIDDLE_COLOR on the separator label; with the counts
            // above it reads as 3, then the separator, then 5.
            item.addLoreLine("" + PunishmentUtil.MAIN_COLOR + BansSlot.texts[BansSlot.numbers[4]] + PunishmentUtil.SECONDARY_COLOR + activeCount + PunishmentUtil.MIDDLE_COLOR + BansSlot.texts[BansSlot.numbers[5]] + PunishmentUtil.SECONDARY_COLOR + totalCount);
            item.addLoreLine(BansSlot.texts[BansSlot.numbers[6]]);
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            // numbers[7] = 12 is the inventory index; it must not clash with the other slots or
            // with the info slot at 4.
            return BansSlot.numbers[7];
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            final int totalCount = (int) StaffHistoryMenu.this.playerData.getPunishmentsExecuted().stream().filter(p -> p.getType() == PunishmentType.BAN).count();
            // numbers[1] is 0, so a staff member with no bans gets no submenu and the click does
            // nothing.
            if (totalCount == BansSlot.numbers[1]) {
                return;
            }
            // Opens a new submenu each click, passing the same PlayerData and the BAN type.
            new StaffHistoryPunishmentMenu(StaffHistoryMenu.this.playerData, PunishmentType.BAN).open(player);
        }

        public BansSlot() {
        }

        /**
         * Base64-decodes the text to a UTF-8 string, then XORs each char with the key char at
         * position index mod key length, starting at numbers[1] = 0. With a three-char key,
         * decoded chars 0 to 4 use key chars 0, 1, 2, 0, 1.
         */
        private static String decodeXor(String text, String key) {
            String decoded = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder builder = new StringBuilder();
            final char[] keyChars = key.toCharArray();
            int index = BansSlot.numbers[1];
            for (final char c : decoded.toCharArray()) {
                builder.append((char) (c ^ keyChars[index % keyChars.length]));
                ++index;
            }
            decoded = String.valueOf(builder);
            return decoded;
        }

        private static String decryptAes(String encrypted, String password) {
            try {
                // Same key scheme as the outer decryptAes: the whole digest becomes the key.
                final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                // numbers[3] is 2, which is Cipher.DECRYPT_MODE.
                cipher.init(BansSlot.numbers[3], key);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static String decryptDes(String encrypted, String password) {
            try {
                // Arrays.copyOf cuts the digest to numbers[8] = 8 bytes, the DES key size, padding
                // with zeros if the digest were shorter.
                final SecretKeySpec ks = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), BansSlot.numbers[8]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(BansSlot.numbers[3], ks);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Allocates numbers[0] = 6 entries and fills indexes 0 to 5 from three decoders; any
         * decryptor failure leaves that entry null.
         */
        private static void loadTexts() {
            (BansSlot.texts = new String[BansSlot.numbers[0]])[BansSlot.numbers[1]] = decodeXor("", "");
            BansSlot.texts[BansSlot.numbers[2]] = decryptDes("", "");
            BansSlot.texts[BansSlot.numbers[3]] = decryptDes("", "");
            BansSlot.texts[BansSlot.numbers[4]] = decryptAes("", "");
            BansSlot.texts[BansSlot.numbers[5]] = decryptAes("", "");
            BansSlot.texts[BansSlot.numbers[6]] = decodeXor("", "");
        }

        static {
            // Same required order as the outer class: the loaders and decryptors all read numbers.
            loadNumbers();
            loadTexts();
        }

        private static void loadNumbers() {
            (BansSlot.numbers = new int[9])[0] = 6;
            BansSlot.numbers[1] = 0;
            BansSlot.numbers[2] = 1;
            BansSlot.numbers[3] = 2;
            BansSlot.numbers[4] = 3;
            // 0x1C ^ 0x18 = 28 ^ 24 = 4.
            BansSlot.numbers[5] = (0x1C ^ 0x18);
            // 154 ^ 223 = 69 and 8 ^ 72 = 64, so this is 69 ^ 64 = 5.
            BansSlot.numbers[6] = 154 ^ 223 ^ (8 ^ 72);
            BansSlot.numbers[7] = 12;
            BansSlot.numbers[8] = 8;
        }
    }

    /**
     * Blacklist category item at slot 14, showing the same active and total layout as the ban
     * item.
     */
    private class BlacklistsSlot extends Slot {

        private static String[] texts;

        /**
         * Values {14, 0, 1, 2, 3, 4, 5, 6, 8}. Index 0 is both the wool data and the slot, 7 sizes
         * texts, 3 is the cipher mode and 8 is the DES key length.
         */
        private static int[] numbers;

        @Override
        public ItemStack getItem(Player player) {
            final int activeCount = (int) StaffHistoryMenu.this.playerData.getPunishmentsExecuted().stream().filter(p -> !p.hasExpired() && p.getType() == PunishmentType.BLACKLIST).count();
            final int totalCount = (int) StaffHistoryMenu.this.playerData.getPunishmentsExecuted().stream().filter(p -> p.getType() == PunishmentType.BLACKLIST).count();
            // numbers[0] = 14 is the wool data here and also the slot index in getSlot, so
            // changing it moves the item as well.
            final ItemBuilder item = new ItemBuilder(AMaterial.retrieveWoolFromData(BlacklistsSlot.numbers[0]));
            item.setName(BlacklistsSlot.texts[BlacklistsSlot.numbers[1]]);
            item.addLoreLine(BlacklistsSlot.texts[BlacklistsSlot.numbers[2]]);
            item.addLoreLine("" + PunishmentUtil.MAIN_COLOR + BlacklistsSlot.texts[BlacklistsSlot.numbers[3]] + PunishmentUtil.SECONDARY_COLOR + totalCount);
            // Active count over total for blacklists; for example, one entry that has not expired
            // gives 1 over 1.
            item.addLoreLine("" + PunishmentUtil.MAIN_COLOR + BlacklistsSlot.texts[BlacklistsSlot.numbers[4]] + PunishmentUtil.SECONDARY_COLOR + activeCount + PunishmentUtil.MIDDLE_COLOR + BlacklistsSlot.texts[BlacklistsSlot.numbers[5]] + PunishmentUtil.SECONDARY_COLOR + totalCount);
            item.addLoreLine(BlacklistsSlot.texts[BlacklistsSlot.numbers[6]]);
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            // Shares numbers[0] = 14 with the wool data above.
            return BlacklistsSlot.numbers[0];
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            final int totalCount = (int) StaffHistoryMenu.this.playerData.getPunishmentsExecuted().stream().filter(p -> p.getType() == PunishmentType.BLACKLIST).count();
            // A total of 0 blocks the submenu.
            if (totalCount == BlacklistsSlot.numbers[1]) {
                return;
            }
            new StaffHistoryPunishmentMenu(StaffHistoryMenu.this.playerData, PunishmentType.BLACKLIST).open(player);
        }

        public BlacklistsSlot() {
        }

        /**
         * Same repeating-key XOR after Base64 decoding; the key index restarts at numbers[1] = 0
         * on each call.
         */
        private static String decodeXor(String text, String key) {
            String decoded = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder builder = new StringBuilder();
            final char[] keyChars = key.toCharArray();
            int index = BlacklistsSlot.numbers[1];
            for (final char c : decoded.toCharArray()) {
                builder.append((char) (c ^ keyChars[index % keyChars.length]));
                ++index;
            }
            decoded = String.valueOf(builder);
            return decoded;
        }

        private static String decryptDes(String encrypted, String password) {
            try {
                // The digest is cut to numbers[8] = 8 bytes for the DES key.
                final SecretKeySpec ks = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), BlacklistsSlot.numbers[8]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                // numbers[3] = 2 selects decrypt mode for both ciphers in this class.
                cipher.init(BlacklistsSlot.numbers[3], ks);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static String decryptAes(String encrypted, String password) {
            try {
                final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                cipher.init(BlacklistsSlot.numbers[3], key);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        static {
            loadNumbers();
            loadTexts();
        }

        private static void loadTexts() {
            (BlacklistsSlot.texts = new String[BlacklistsSlot.numbers[7]])[BlacklistsSlot.numbers[1]] = decryptDes("", "");
            BlacklistsSlot.texts[BlacklistsSlot.numbers[2]] = decryptDes("", "");
            BlacklistsSlot.texts[BlacklistsSlot.numbers[3]] = decodeXor("", "");
            BlacklistsSlot.texts[BlacklistsSlot.numbers[4]] = decryptDes("", "");
            BlacklistsSlot.texts[BlacklistsSlot.numbers[5]] = decryptAes("", "");
            BlacklistsSlot.texts[BlacklistsSlot.numbers[6]] = decodeXor("", "");
        }

        private static void loadNumbers() {
            (BlacklistsSlot.numbers = new int[9])[0] = 14;
            BlacklistsSlot.numbers[1] = 0;
            BlacklistsSlot.numbers[2] = 1;
            BlacklistsSlot.numbers[3] = 2;
            BlacklistsSlot.numbers[4] = 3;
            // 72 ^ 76 = 4.
            BlacklistsSlot.numbers[5] = 72 ^ 76;
            BlacklistsSlot.numbers[6] = 5;
            BlacklistsSlot.numbers[7] = 6;
            // 80 ^ 88 = 8, the DES key length.
            BlacklistsSlot.numbers[8] = 80 ^ 88;
        }
    }

    /**
     * Mute category item at slot 20. numbers[0] = 2 serves three roles here: wool data, a texts
     * index and the cipher mode.
     */
    private class MutesSlot extends Slot {

        private static String[] texts;

        /**
         * Values {2, 0, 1, 3, 4, 5, 20, 6, 8}. Text indexes are 0, 1, 2 (via index 0), 3, 4 and 5;
         * 6 is the slot, 7 sizes texts and 8 is the DES key length.
         */
        private static int[] numbers;

        @Override
        public ItemStack getItem(Player player) {
            final int activeCount = (int) StaffHistoryMenu.this.playerData.getPunishmentsExecuted().stream().filter(p -> !p.hasExpired() && p.getType() == PunishmentType.MUTE).count();
            final int totalCount = (int) StaffHistoryMenu.this.playerData.getPunishmentsExecuted().stream().filter(p -> p.getType() == PunishmentType.MUTE).count();
            // Wool data is numbers[0] = 2.
            final ItemBuilder item = new ItemBuilder(AMaterial.retrieveWoolFromData(MutesSlot.numbers[0]));
            item.setName(MutesSlot.texts[MutesSlot.numbers[1]]);
            item.addLoreLine(MutesSlot.texts[MutesSlot.numbers[2]]);
            // The total label is texts[numbers[0]] = texts[2], the same index loadTexts fills at
            // that position.
            item.addLoreLine("" + PunishmentUtil.MAIN_COLOR + MutesSlot.texts[MutesSlot.numbers[0]] + PunishmentUtil.SECONDARY_COLOR + totalCount);
            // Uses texts[3] and texts[4] for the active and separator labels.
            item.addLoreLine("" + PunishmentUtil.MAIN_COLOR + MutesSlot.texts[MutesSlot.numbers[3]] + PunishmentUtil.SECONDARY_COLOR + activeCount + PunishmentUtil.MIDDLE_COLOR + MutesSlot.texts[MutesSlot.numbers[4]] + PunishmentUtil.SECONDARY_COLOR + totalCount);
            // texts[numbers[5]] = texts[5], the last lore line.
            item.addLoreLine(MutesSlot.texts[MutesSlot.numbers[5]]);
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            // numbers[6] = 20.
            return MutesSlot.numbers[6];
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            final int totalCount = (int) StaffHistoryMenu.this.playerData.getPunishmentsExecuted().stream().filter(p -> p.getType() == PunishmentType.MUTE).count();
            // Opens nothing when the staff member has issued no mutes.
            if (totalCount == MutesSlot.numbers[1]) {
                return;
            }
            new StaffHistoryPunishmentMenu(StaffHistoryMenu.this.playerData, PunishmentType.MUTE).open(player);
        }

        public MutesSlot() {
        }

        private static String decryptAes(String encrypted, String password) {
            try {
                final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                // numbers[0] = 2 equals Cipher.DECRYPT_MODE, so changing the wool data value would
                // also change the cipher mode.
                cipher.init(MutesSlot.numbers[0], key);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static String decryptDes(String encrypted, String password) {
            try {
                // Digest cut to numbers[8] = 8 bytes for DES.
                final SecretKeySpec ks = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), MutesSlot.numbers[8]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(MutesSlot.numbers[0], ks);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        static {
            loadNumbers();
            loadTexts();
        }

        private static void loadTexts() {
            (MutesSlot.texts = new String[MutesSlot.numbers[7]])[MutesSlot.numbers[1]] = decryptAes("", "");
            MutesSlot.texts[MutesSlot.numbers[2]] = decryptDes("", "");
            MutesSlot.texts[MutesSlot.numbers[0]] = decryptAes("", "");
            MutesSlot.texts[MutesSlot.numbers[3]] = decryptAes("", "");
            MutesSlot.texts[MutesSlot.numbers[4]] = decryptAes("", "");
            MutesSlot.texts[MutesSlot.numbers[5]] = decryptDes("", "");
        }

        private static void loadNumbers() {
            (MutesSlot.numbers = new int[9])[0] = 2;
            MutesSlot.numbers[1] = 0;
            MutesSlot.numbers[2] = 1;
            MutesSlot.numbers[3] = 3;
            MutesSlot.numbers[4] = 4;
            MutesSlot.numbers[5] = 5;
            MutesSlot.numbers[6] = 20;
            MutesSlot.numbers[7] = 6;
            MutesSlot.numbers[8] = 8;
        }
    }

    /**
     * Kick category item at slot 22, following the same count, lore and click pattern as the other
     * categories.
     */
    private class KicksSlot extends Slot {

        private static String[] texts;

        /**
         * Values {1, 0, 2, 3, 4, 5, 22, 6, 8}. Index 0 is both the wool data and a text index, 2
         * is also the cipher mode, 6 is the slot, 7 sizes texts and 8 is the DES key length.
         */
        private static int[] numbers;

        @Override
        public ItemStack getItem(Player player) {
            // Counts kick entries whose hasExpired is false; how a kick expires is decided by
            // hasExpired.
            final int activeCount = (int) StaffHistoryMenu.this.playerData.getPunishmentsExecuted().stream().filter(p -> !p.hasExpired() && p.getType() == PunishmentType.KICK).count();
            final int totalCount = (int) StaffHistoryMenu.this.playerData.getPunishmentsExecuted().stream().filter(p -> p.getType() == PunishmentType.KICK).count();
            // numbers[0] = 1 is the wool data, and the next line reuses it as texts[1].
            final ItemBuilder item = new ItemBuilder(AMaterial.retrieveWoolFromData(KicksSlot.numbers[0]));
            item.setName(KicksSlot.texts[KicksSlot.numbers[1]]);
            item.addLoreLine(KicksSlot.texts[KicksSlot.numbers[0]]);
            // The total label is texts[numbers[2]] = texts[2].
            item.addLoreLine("" + PunishmentUtil.MAIN_COLOR + KicksSlot.texts[KicksSlot.numbers[2]] + PunishmentUtil.SECONDARY_COLOR + totalCount);
            item.addLoreLine("" + PunishmentUtil.MAIN_COLOR + KicksSlot.texts[KicksSlot.numbers[3]] + PunishmentUtil.SECONDARY_COLOR + activeCount + PunishmentUtil.MIDDLE_COLOR + KicksSlot.texts[KicksSlot.numbers[4]] + PunishmentUtil.SECONDARY_COLOR + totalCount);
            item.addLoreLine(KicksSlot.texts[KicksSlot.numbers[5]]);
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            // numbers[6] = 65 ^ 87 = 22.
            return KicksSlot.numbers[6];
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            final int totalCount = (int) StaffHistoryMenu.this.playerData.getPunishmentsExecuted().stream().filter(p -> p.getType() == PunishmentType.KICK).count();
            // numbers[1] evaluates to 0, so zero kicks means no submenu.
            if (totalCount == KicksSlot.numbers[1]) {
                return;
            }
            new StaffHistoryPunishmentMenu(StaffHistoryMenu.this.playerData, PunishmentType.KICK).open(player);
        }

        public KicksSlot() {
        }

        private static String decryptAes(String encrypted, String password) {
            try {
                final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                // numbers[2] = 2 is the decrypt mode for both ciphers in this class.
                cipher.init(KicksSlot.numbers[2], key);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static String decryptDes(String encrypted, String password) {
            try {
                // The DES key is the first numbers[8] = 8 bytes of the digest.
                final SecretKeySpec ks = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), KicksSlot.numbers[8]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(KicksSlot.numbers[2], ks);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static String decodeXor(String text, String key) {
            String decoded = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder builder = new StringBuilder();
            final char[] keyChars = key.toCharArray();
            // Starts the key cycle at numbers[1] = 0.
            int index = KicksSlot.numbers[1];
            for (final char c : decoded.toCharArray()) {
                builder.append((char) (c ^ keyChars[index % keyChars.length]));
                ++index;
            }
            decoded = String.valueOf(builder);
            return decoded;
        }

        static {
            loadNumbers();
            loadTexts();
        }

        private static void loadNumbers() {
            (KicksSlot.numbers = new int[9])[0] = 1;
            // 2 ^ 9 ^ 27 = 16; the right side is ~(59 ^ 100 ^ 44) = ~115, and 115 has the 16 bit
            // set, so 16 & ~115 = 0.
            KicksSlot.numbers[1] = (2 ^ 9 ^ (53 ^ 46)) & (59 ^ 100 ^ (254 ^ 210) ^ -1);
            KicksSlot.numbers[2] = 2;
            KicksSlot.numbers[3] = 3;
            KicksSlot.numbers[4] = 139 ^ 143;
            // Addition binds tighter than XOR: 100 + 4 - 4 + 76 = 176 and 175 + 97 - 154 + 63 =
            // 181, so the result is 176 ^ 181 = 5.
            KicksSlot.numbers[5] = 100 + 4 - 4 + 76 ^ 175 + 97 - 154 + 63;
            KicksSlot.numbers[6] = 65 ^ 87;
            // 199 ^ 193 = 6, the length of texts.
            KicksSlot.numbers[7] = 199 ^ 193;
            KicksSlot.numbers[8] = 8;
        }

        private static void loadTexts() {
            (KicksSlot.texts = new String[KicksSlot.numbers[7]])[KicksSlot.numbers[1]] = decryptAes("", "");
            KicksSlot.texts[KicksSlot.numbers[0]] = decodeXor("", "");
            KicksSlot.texts[KicksSlot.numbers[2]] = decryptAes("", "");
            KicksSlot.texts[KicksSlot.numbers[3]] = decryptDes("", "");
            KicksSlot.texts[KicksSlot.numbers[4]] = decryptDes("", "");
            KicksSlot.texts[KicksSlot.numbers[5]] = decryptAes("", "");
        }
    }

    /**
     * Warn category item at slot 24. Its numbers array has ten entries because the DES key length
     * sits at index 9.
     */
    private class WarnsSlot extends Slot {

        private static String[] texts;

        /**
         * Values {11, 0, 1, 2, 3, 4, 5, 24, 6, 8}. Index 0 is the wool data, 7 the slot, 8 the
         * texts size and 9 the DES key length.
         */
        private static int[] numbers;

        @Override
        public ItemStack getItem(Player player) {
            final int activeCount = (int) StaffHistoryMenu.this.playerData.getPunishmentsExecuted().stream().filter(p -> !p.hasExpired() && p.getType() == PunishmentType.WARN).count();
            final int totalCount = (int) StaffHistoryMenu.this.playerData.getPunishmentsExecuted().stream().filter(p -> p.getType() == PunishmentType.WARN).count();
            // Wool data is numbers[0] = 11.
            final ItemBuilder item = new ItemBuilder(AMaterial.retrieveWoolFromData(WarnsSlot.numbers[0]));
            item.setName(WarnsSlot.texts[WarnsSlot.numbers[1]]);
            item.addLoreLine(WarnsSlot.texts[WarnsSlot.numbers[2]]);
            item.addLoreLine("" + PunishmentUtil.MAIN_COLOR + WarnsSlot.texts[WarnsSlot.numbers[3]] + PunishmentUtil.SECONDARY_COLOR + totalCount);
            // Active count over total for warns, built from texts[3] and texts[4].
            item.addLoreLine("" + PunishmentUtil.MAIN_COLOR + WarnsSlot.texts[WarnsSlot.numbers[4]] + PunishmentUtil.SECONDARY_COLOR + activeCount + PunishmentUtil.MIDDLE_COLOR + WarnsSlot.texts[WarnsSlot.numbers[5]] + PunishmentUtil.SECONDARY_COLOR + totalCount);
            item.addLoreLine(WarnsSlot.texts[WarnsSlot.numbers[6]]);
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            // numbers[7] = 24.
            return WarnsSlot.numbers[7];
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            final int totalCount = (int) StaffHistoryMenu.this.playerData.getPunishmentsExecuted().stream().filter(p -> p.getType() == PunishmentType.WARN).count();
            // A total of zero leaves the click with no effect.
            if (totalCount == WarnsSlot.numbers[1]) {
                return;
            }
            new StaffHistoryPunishmentMenu(StaffHistoryMenu.this.playerData, PunishmentType.WARN).open(player);
        }

        public WarnsSlot() {
        }

        private static String decodeXor(String text, String key) {
            String decoded = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder builder = new StringBuilder();
            final char[] keyChars = key.toCharArray();
            int index = WarnsSlot.numbers[1];
            for (final char c : decoded.toCharArray()) {
                builder.append((char) (c ^ keyChars[index % keyChars.length]));
                ++index;
            }
            decoded = String.valueOf(builder);
            return decoded;
        }

        private static String decryptDes(String encrypted, String password) {
            try {
                // The key length is numbers[9], not numbers[8]: in this class index 8 is the texts
                // size (6), and index 9 is 8.
                final SecretKeySpec ks = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), WarnsSlot.numbers[9]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                // numbers[3] = 2 selects decrypt mode.
                cipher.init(WarnsSlot.numbers[3], ks);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static String decryptAes(String encrypted, String password) {
            try {
                final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                cipher.init(WarnsSlot.numbers[3], key);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        static {
            loadNumbers();
            loadTexts();
        }

        private static void loadTexts() {
            (WarnsSlot.texts = new String[WarnsSlot.numbers[8]])[WarnsSlot.numbers[1]] = decodeXor("", "");
            WarnsSlot.texts[WarnsSlot.numbers[2]] = decryptAes("", "");
            WarnsSlot.texts[WarnsSlot.numbers[3]] = decryptDes("", "");
            WarnsSlot.texts[WarnsSlot.numbers[4]] = decryptAes("", "");
            WarnsSlot.texts[WarnsSlot.numbers[5]] = decryptAes("", "");
            WarnsSlot.texts[WarnsSlot.numbers[6]] = decodeXor("", "");
        }

        private static void loadNumbers() {
            (WarnsSlot.numbers = new int[10])[0] = 11;
            WarnsSlot.numbers[1] = 0;
            WarnsSlot.numbers[2] = 1;
            WarnsSlot.numbers[3] = 2;
            WarnsSlot.numbers[4] = 3;
            // 79 ^ 75 = 4.
            WarnsSlot.numbers[5] = (79 ^ 75);
            WarnsSlot.numbers[6] = 5;
            WarnsSlot.numbers[7] = 24;
            WarnsSlot.numbers[8] = 6;
            // 170 ^ 162 = 8, the DES key length.
            WarnsSlot.numbers[9] = 170 ^ 162;
        }
    }
}
