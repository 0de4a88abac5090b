/*
 * Builds an inventory menu that sums up one player's punishment record and links to detailed
 * sub-menus. CheckMenu keeps the PlayerData given at construction. getName turns it into the
 * title, and getSlots returns six category buttons plus filler glass for the free indices. Each
 * nested slot class reads that shared PlayerData through CheckMenu.this and filters
 * getPunishments() by one PunishmentType, both to count entries for its lore and, on click, to
 * decide whether to open the matching list menu. Every class fills static lookup tables in its
 * static initializer, numbers first and then labels. Label indices, button positions, cipher modes
 * and key lengths are all read from those tables.
 */
package me.activated.core.menus.punishments;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.enums.AMaterial;
import me.activated.core.managers.punishments.util.PunishmentUtil;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.menus.punishments.alts.AltsMenu;
import me.activated.core.menus.punishments.punishments.BansMenu;
import me.activated.core.menus.punishments.punishments.BlacklistsMenu;
import me.activated.core.menus.punishments.punishments.KicksMenu;
import me.activated.core.menus.punishments.punishments.MutesMenu;
import me.activated.core.menus.punishments.punishments.WarnsMenu;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Menu whose title and buttons are derived only from punishData, so every slot of one menu
 * instance describes the same player.
 */
public class CheckMenu extends AquaMenu {
    /**
     * The player whose record is shown. Every nested slot reads it through CheckMenu.this, and it
     * is passed unchanged to the sub-menus those slots open.
     */
    private final PlayerData punishData;
    /**
     * Title fragments stored at indices constants[0] and constants[1]. They are filled once, when
     * the class is initialized.
     */
    private static String[] titleParts;
    /**
     * Used only by CheckMenu's own static helpers. Each nested slot class declares its own table
     * with the same name, which shadows this one inside that class, including inside its static
     * helpers.
     */
    private static int[] constants;

    static {
        // initConstants must run first. initStrings sizes and indexes titleParts through
        // constants, and the decrypt helpers read the cipher mode and key length from it.
        // Reversing the two calls would dereference a null array while the class is initializing.
        initConstants();
        initStrings();
    }

    @Override
    public String getName(Player p) {
        // The prefix fragment, the player name and the suffix fragment are joined before
        // CC.translate is called, so it sees the whole title as one string. A fragment that failed
        // to decode is null, and string concatenation then inserts the text "null".
        return CC.translate(titleParts[constants[0]] + this.punishData.getPlayerName() + titleParts[constants[1]]);
    }

    @Override
    public List<Slot> getSlots(Player p) {
        // A new list is built on every call. The category buttons are added before the filler loop
        // so that Slot.hasSlot already sees their indices when glass is placed.
        final List<Slot> slots = new ArrayList<>();
        slots.add(new BansSlot());
        slots.add(new BlacklistsSlot());
        slots.add(new MutesSlot());
        slots.add(new WarnsSlot());
        slots.add(new KicksSlot());
        slots.add(new AltsSlot());
        // fill every remaining slot with glass
        for (int i = constants[0]; i < constants[2]; ++i) {
            if (!Slot.hasSlot(slots, i)) {
                slots.add(Slot.getGlass(i));
            }
        }
        return slots;
    }

    /**
     * Stores the reference, not a copy. Later changes to the same PlayerData therefore show up the
     * next time the items are built.
     */
    public CheckMenu(final PlayerData punishData) {
        this.punishData = punishData;
    }

    /**
     * Returns the same PlayerData instance that the nested slots read.
     */
    public PlayerData getPunishData() {
        return this.punishData;
    }

    /**
     * Allocates titleParts with length constants[3], then fills the two entries getName reads, one
     * through decryptDes and one through decryptDefault. Both indices must be below that length,
     * or class initialization fails with an index error.
     */
    private static void initStrings() {
        (CheckMenu.titleParts = new String[constants[3]])[constants[0]] = decryptDes("", "");
        CheckMenu.titleParts[constants[1]] = decryptDefault("", "");
    }

    /**
     * Hashes key as UTF-8 bytes with MessageDigest and uses the whole digest as key material. It
     * then Base64-decodes encoded, runs the bytes through the Cipher and returns the output read
     * as UTF-8 text.
     */
    private static String decryptDefault(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // constants[3] serves both as the length of titleParts and as the cipher mode
            // argument, so editing it for one purpose changes the other.
            cipher.init(constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            // Any failure, whether an unknown algorithm, a bad key, malformed Base64 or bad
            // padding, is printed and turned into null. The caller then stores null instead of
            // aborting class initialization.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same pipeline as decryptDefault, except that the key and cipher are fixed to DES.
     * Arrays.copyOf truncates the digest to constants[4] bytes, or pads it with zero bytes if the
     * digest is shorter.
     */
    private static String decryptDes(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[4]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // index and size table used by the lookups above
    private static void initConstants() {
        // The table has five entries, and constants[4] is the highest index read anywhere in
        // CheckMenu.
        CheckMenu.constants = new int[5];
        CheckMenu.constants[0] = ((0x1F ^ 0x25) & ~(0x2D ^ 0x17));
        CheckMenu.constants[1] = " ".length();
        // constants[2] is the upper bound of the glass loop in getSlots, so it decides how many
        // inventory indices receive filler.
        CheckMenu.constants[2] = 81 + 154 - 102 + 22 ^ 44 + 32 - 15 + 130;
        CheckMenu.constants[3] = "  ".length();
        CheckMenu.constants[4] = (0xE ^ 0x6);
    }

    /**
     * Warnings button. Its lore shows a status line chosen by isWarned() and the count of WARN
     * records. A click opens WarnsMenu only when that count is above zero.
     */
    private class WarnsSlot extends Slot {
        private static String[] labels;
        /**
         * Inside this class, the name constants means WarnsSlot.constants, not
         * CheckMenu.constants.
         */
        private static int[] constants;

        static {
            // As in CheckMenu, the order matters: labels is sized and indexed through constants,
            // and the helpers read the cipher mode from it.
            WarnsSlot.initConstants();
            WarnsSlot.initStrings();
        }

        @Override
        public ItemStack getItem(Player p) {
            // constants[0] is both the wool data value and the index of the label that follows the
            // count, so it cannot be changed for one use alone.
            final ItemBuilder item = new ItemBuilder(AMaterial.retrieveWoolFromData(constants[0]));
            item.setName(labels[constants[1]]);
            item.addLoreLine(labels[constants[2]]);
            // The filtered list is rebuilt from the full punishment list each time the item is
            // drawn, and only its size is used.
            final List<Punishment> warns = CheckMenu.this.punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.WARN).collect(Collectors.toList());
            // The status wording comes from isWarned(), separately from the filtered list. The
            // count on the next line includes every WARN record, whatever its state.
            item.addLoreLine(String.valueOf(PunishmentUtil.MAIN_COLOR + labels[constants[3]] + (CheckMenu.this.punishData.isWarned() ? labels[constants[4]] : labels[constants[5]])));
            // Example: with three WARN records the line is MAIN_COLOR, the count label,
            // SECONDARY_COLOR, 3, MAIN_COLOR and then the trailing label, so the color changes
            // only around the number.
            item.addLoreLine(String.valueOf(PunishmentUtil.MAIN_COLOR + labels[constants[6]] + PunishmentUtil.SECONDARY_COLOR + warns.size() + PunishmentUtil.MAIN_COLOR + labels[constants[0]]));
            item.addLoreLine(labels[constants[7]]);
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            // Inventory index for this button, taken from constants[8].
            return constants[8];
        }

        @Override
        public void onClick(Player p, int slotClicked, ClickType clickType) {
            // The filter is run again on click instead of reusing getItem's result, so the
            // decision reflects the record as it is at the moment of the click.
            final List<Punishment> warns = CheckMenu.this.punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.WARN).collect(Collectors.toList());
            // With no warnings the click does nothing, so an empty WarnsMenu is never opened.
            if (warns.size() == 0) {
                return;
            }
            new WarnsMenu(CheckMenu.this.punishData).open(p);
        }

        public WarnsSlot() {}

        /**
         * Fills eight labels, choosing one of three decoding helpers per entry. The array length
         * constants[9] must exceed every index used, and the same entry sets the DES key length in
         * decryptDes.
         */
        private static void initStrings() {
            (WarnsSlot.labels = new String[constants[9]])[constants[1]] = decodeXor("", "");
            WarnsSlot.labels[constants[2]] = decodeXor("", "");
            WarnsSlot.labels[constants[3]] = decodeXor("", "");
            WarnsSlot.labels[constants[4]] = decryptDes("", "");
            WarnsSlot.labels[constants[5]] = decryptDefault("", "");
            WarnsSlot.labels[constants[6]] = decodeXor("", "");
            WarnsSlot.labels[constants[0]] = decryptDefault("", "");
            WarnsSlot.labels[constants[7]] = decodeXor("", "");
        }

        /**
         * Same steps as CheckMenu.decryptDefault, but the cipher mode is read from
         * WarnsSlot.constants[3], the entry that also indexes the status-prefix label.
         */
        private static String decryptDefault(final String encoded, final String key) {
            try {
                final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                cipher.init(constants[3], keySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                // A failed entry leaves null in labels, and the lore line that uses it will
                // contain "null".
                e.printStackTrace();
                return null;
            }
        }

        /**
         * The DES key is the digest cut or padded to constants[9] bytes, the same entry that sizes
         * labels.
         */
        private static String decryptDes(final String encoded, final String key) {
            try {
                final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[9]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(constants[3], keySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        // Base64-decodes the text and XORs it with the repeating key
        private static String decodeXor(final String encoded, final String key) {
            // The decoded bytes are read as UTF-8 before the XOR, so the key acts on 16-bit chars,
            // not raw bytes. Byte sequences that are not valid UTF-8 become replacement characters
            // first.
            final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder builder = new StringBuilder();
            final char[] keyChars = key.toCharArray();
            // keyIndex and i start from the same table entry and increase together, so the key
            // position always follows the text position modulo the key length.
            int keyIndex = constants[1];
            final char[] chars = decoded.toCharArray();
            final int length = chars.length;
            int i = constants[1];
            while (i < length) {
                final char c = chars[i];
                // Example: at text position 7 with a three-character key, key char 7 % 3 = 1 is
                // used. XOR of two 16-bit chars stays within 16 bits, so the cast back to char
                // loses nothing.
                builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
                ++keyIndex;
                ++i;
            }
            return String.valueOf(builder);
        }

        /**
         * Ten entries. Entries 0 to 7 index labels, and entry 0 also selects the wool. Entry 8 is
         * the button index, and entry 9 sizes labels and the DES key. Entry 3 also serves as the
         * cipher mode, and entry 1 as the start of decodeXor.
         */
        private static void initConstants() {
            WarnsSlot.constants = new int[10];
            WarnsSlot.constants[0] = (0x1C ^ 0x1A);
            WarnsSlot.constants[1] = ((0x51 ^ 0x2) & ~(0xF8 ^ 0xAB));
            WarnsSlot.constants[2] = " ".length();
            WarnsSlot.constants[3] = "  ".length();
            WarnsSlot.constants[4] = "   ".length();
            WarnsSlot.constants[5] = (0xBC ^ 0xAB ^ (0xB5 ^ 0xA6));
            WarnsSlot.constants[6] = (0x1C ^ 0x19);
            WarnsSlot.constants[7] = (0x22 ^ 0x25);
            WarnsSlot.constants[8] = 65 + 81 - 66 + 104 ^ 120 + 69 - 19 + 4;
            WarnsSlot.constants[9] = (0xBF ^ 0xC7 ^ (0xE6 ^ 0x96));
        }
    }

    /**
     * Kicks button. It shows only a count line with no status line, and it opens KicksMenu only
     * when at least one KICK record exists.
     */
    private class KicksSlot extends Slot {
        private static String[] labels;
        private static int[] constants;

        static {
            KicksSlot.initConstants();
            KicksSlot.initStrings();
        }

        @Override
        public ItemStack getItem(Player p) {
            // In this class, constants[0] is used only as the wool data value and indexes no
            // label.
            final ItemBuilder item = new ItemBuilder(AMaterial.retrieveWoolFromData(KicksSlot.constants[0]));
            item.setName(KicksSlot.labels[KicksSlot.constants[1]]);
            item.addLoreLine(KicksSlot.labels[KicksSlot.constants[2]]);
            final List<Punishment> kicks = CheckMenu.this.punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.KICK).collect(Collectors.toList());
            // Example: with one KICK record the line shows the count label, then 1 in
            // SECONDARY_COLOR, then the closing label in MAIN_COLOR.
            item.addLoreLine(String.valueOf(PunishmentUtil.MAIN_COLOR + KicksSlot.labels[KicksSlot.constants[3]] + PunishmentUtil.SECONDARY_COLOR + kicks.size() + PunishmentUtil.MAIN_COLOR + KicksSlot.labels[KicksSlot.constants[4]]));
            item.addLoreLine(KicksSlot.labels[KicksSlot.constants[5]]);
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            // Inventory index for this button, taken from constants[6].
            return KicksSlot.constants[6];
        }

        @Override
        public void onClick(Player p, int slotClicked, ClickType clickType) {
            final List<Punishment> kicks = CheckMenu.this.punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.KICK).collect(Collectors.toList());
            // Returns without action when the player has no kicks, which keeps empty list menus
            // closed.
            if (kicks.size() == 0) {
                return;
            }
            new KicksMenu(CheckMenu.this.punishData).open(p);
        }

        public KicksSlot() {}

        /**
         * Five labels in an array of length constants[7]. Two come from decodeXor and three from
         * decryptDefault. This class has no DES helper.
         */
        private static void initStrings() {
            (KicksSlot.labels = new String[KicksSlot.constants[7]])[KicksSlot.constants[1]] = decodeXor("", "");
            KicksSlot.labels[KicksSlot.constants[2]] = decodeXor("", "");
            KicksSlot.labels[KicksSlot.constants[3]] = decryptDefault("", "");
            KicksSlot.labels[KicksSlot.constants[4]] = decryptDefault("", "");
            KicksSlot.labels[KicksSlot.constants[5]] = decryptDefault("", "");
        }

        // Base64-decodes the text and XORs it with the repeating key
        private static String decodeXor(final String encoded, final String key) {
            final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder builder = new StringBuilder();
            final char[] keyChars = key.toCharArray();
            // Starts at constants[1], like WarnsSlot.decodeXor, and uses the same key cycling.
            int keyIndex = KicksSlot.constants[1];
            final char[] chars = decoded.toCharArray();
            final int length = chars.length;
            int i = KicksSlot.constants[1];
            while (i < length) {
                final char c = chars[i];
                builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
                ++keyIndex;
                ++i;
            }
            return String.valueOf(builder);
        }

        /**
         * The cipher mode is KicksSlot.constants[3], which also indexes the count-prefix label.
         */
        private static String decryptDefault(final String encoded, final String key) {
            try {
                final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                cipher.init(KicksSlot.constants[3], keySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Eight entries. Entry 0 is the wool value, entries 1 to 5 are label indices, entry 6 is
         * the button index and entry 7 is the label array length.
         */
        private static void initConstants() {
            KicksSlot.constants = new int[8];
            KicksSlot.constants[0] = ((0xEB ^ 0x88) ^ (0x48 ^ 0x22));
            KicksSlot.constants[1] = ((0x3E ^ 0x30 ^ (0x2F ^ 0x6E)) & (0x11 ^ 0x57 ^ (0x80 ^ 0x89) ^ -" ".length()));
            KicksSlot.constants[2] = " ".length();
            KicksSlot.constants[3] = "  ".length();
            KicksSlot.constants[4] = "   ".length();
            KicksSlot.constants[5] = (1 ^ 5);
            KicksSlot.constants[6] = (0x74 ^ 0x3B ^ (0x52 ^ 0x8));
            KicksSlot.constants[7] = (0x56 ^ 0x53);
        }
    }

    /**
     * Mutes button. Its status line comes from isMuted(), its count from MUTE records, and a click
     * opens MutesMenu only when that count is non-zero.
     */
    private class MutesSlot extends Slot {
        private static String[] labels;
        private static int[] constants;

        static {
            MutesSlot.initConstants();
            MutesSlot.initStrings();
        }

        @Override
        public ItemStack getItem(final Player p) {
            final ItemBuilder item = new ItemBuilder(AMaterial.retrieveWoolFromData(MutesSlot.constants[0]));
            item.setName(MutesSlot.labels[MutesSlot.constants[1]]);
            item.addLoreLine(MutesSlot.labels[MutesSlot.constants[2]]);
            final List<Punishment> mutes = CheckMenu.this.punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.MUTE).collect(Collectors.toList());
            // The not-muted wording is stored at constants[0], the same entry that chose the wool
            // data value for this item.
            item.addLoreLine(String.valueOf(PunishmentUtil.MAIN_COLOR + MutesSlot.labels[MutesSlot.constants[3]] + (CheckMenu.this.punishData.isMuted() ? MutesSlot.labels[MutesSlot.constants[4]] : MutesSlot.labels[MutesSlot.constants[0]])));
            item.addLoreLine(String.valueOf(PunishmentUtil.MAIN_COLOR + MutesSlot.labels[MutesSlot.constants[5]] + PunishmentUtil.SECONDARY_COLOR + mutes.size() + PunishmentUtil.MAIN_COLOR + MutesSlot.labels[MutesSlot.constants[6]]));
            item.addLoreLine(MutesSlot.labels[MutesSlot.constants[7]]);
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            // Inventory index for this button, taken from constants[8].
            return MutesSlot.constants[8];
        }

        @Override
        public void onClick(final Player p, final int slotClicked, final ClickType clickType) {
            final List<Punishment> mutes = CheckMenu.this.punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.MUTE).collect(Collectors.toList());
            // Skips opening when there are no mute records, matching the other punishment buttons.
            if (mutes.size() == 0) {
                return;
            }
            new MutesMenu(CheckMenu.this.punishData).open(p);
        }

        public MutesSlot() {}

        /**
         * Eight labels in an array of length constants[9]. Five use decryptDes, one uses
         * decryptDefault and two use decodeXor.
         */
        private static void initStrings() {
            (MutesSlot.labels = new String[MutesSlot.constants[9]])[MutesSlot.constants[1]] = decryptDes("", "");
            MutesSlot.labels[MutesSlot.constants[2]] = decryptDes("", "");
            MutesSlot.labels[MutesSlot.constants[3]] = decryptDes("", "");
            MutesSlot.labels[MutesSlot.constants[4]] = decryptDes("", "");
            MutesSlot.labels[MutesSlot.constants[0]] = decryptDefault("", "");
            MutesSlot.labels[MutesSlot.constants[5]] = decodeXor("", "");
            MutesSlot.labels[MutesSlot.constants[6]] = decodeXor("", "");
            MutesSlot.labels[MutesSlot.constants[7]] = decryptDes("", "");
        }

        private static String decryptDes(final String encoded, final String key) {
            try {
                // The key length comes from MutesSlot.constants[9], the same value that sizes
                // labels.
                final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), MutesSlot.constants[9]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(MutesSlot.constants[3], keySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static String decryptDefault(final String encoded, final String key) {
            try {
                final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                // The cipher mode is constants[3], which also indexes the status-prefix label used
                // in getItem.
                cipher.init(MutesSlot.constants[3], keySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        // Base64-decodes the text and XORs it with the repeating key
        private static String decodeXor(final String encoded, final String key) {
            final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder builder = new StringBuilder();
            final char[] keyChars = key.toCharArray();
            // Same cycling scheme as the other decodeXor copies, starting from this class's
            // constants[1].
            int keyIndex = MutesSlot.constants[1];
            final char[] chars = decoded.toCharArray();
            final int length = chars.length;
            int i = MutesSlot.constants[1];
            while (i < length) {
                final char c = chars[i];
                builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
                ++keyIndex;
                ++i;
            }
            return String.valueOf(builder);
        }

        private static void initConstants() {
            // Ten entries. Entry 0 is the wool value and the not-muted label, entries 1 to 7 are
            // labels, entry 8 is the button index and entry 9 is the array length and DES key
            // length.
            MutesSlot.constants = new int[10];
            MutesSlot.constants[0] = ((0xA1 ^ 0xA6) ^ "   ".length());
            MutesSlot.constants[1] = ((0xC9 ^ 0xC3) & ~(0x1F ^ 0x15));
            MutesSlot.constants[2] = " ".length();
            MutesSlot.constants[3] = "  ".length();
            MutesSlot.constants[4] = "   ".length();
            MutesSlot.constants[5] = (0x66 ^ 0x63);
            MutesSlot.constants[6] = (0x2A ^ 0x2C);
            MutesSlot.constants[7] = (0x61 ^ 0x3F ^ (0x70 ^ 0x29));
            MutesSlot.constants[8] = (0xCD ^ 0xC3);
            MutesSlot.constants[9] = 82 + 12 - 1 + 48 ^ 10 + 65 - 31 + 89;
        }
    }

    /**
     * Blacklists button. Its status line comes from isBlacklisted(), its count from BLACKLIST
     * records, and a click opens BlacklistsMenu only for a non-empty list.
     */
    private class BlacklistsSlot extends Slot {
        private static String[] labels;
        private static int[] constants;

        static {
            BlacklistsSlot.initConstants();
            BlacklistsSlot.initStrings();
        }

        @Override
        public ItemStack getItem(final Player p) {
            final ItemBuilder item = new ItemBuilder(AMaterial.retrieveWoolFromData(BlacklistsSlot.constants[0]));
            // Also sets the item's durability to the same value that chose the wool, constants[0].
            // This slot is the only one that calls setDurability.
            item.setDurability(BlacklistsSlot.constants[0]);
            item.setName(BlacklistsSlot.labels[BlacklistsSlot.constants[1]]);
            item.addLoreLine(BlacklistsSlot.labels[BlacklistsSlot.constants[2]]);
            final List<Punishment> blacklists = CheckMenu.this.punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.BLACKLIST).collect(Collectors.toList());
            // The status label is constants[4] when blacklisted and constants[5] otherwise.
            // Neither is entry 0, which here serves only the item type and durability.
            item.addLoreLine(String.valueOf(PunishmentUtil.MAIN_COLOR + BlacklistsSlot.labels[BlacklistsSlot.constants[3]] + (CheckMenu.this.punishData.isBlacklisted() ? BlacklistsSlot.labels[BlacklistsSlot.constants[4]] : BlacklistsSlot.labels[BlacklistsSlot.constants[5]])));
            item.addLoreLine(String.valueOf(PunishmentUtil.MAIN_COLOR + BlacklistsSlot.labels[BlacklistsSlot.constants[6]] + PunishmentUtil.SECONDARY_COLOR + blacklists.size() + PunishmentUtil.MAIN_COLOR + BlacklistsSlot.labels[BlacklistsSlot.constants[7]]));
            item.addLoreLine(BlacklistsSlot.labels[BlacklistsSlot.constants[8]]);
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            // Inventory index for this button, taken from constants[9].
            return BlacklistsSlot.constants[9];
        }

        @Override
        public void onClick(final Player p, final int slotClicked, final ClickType clickType) {
            final List<Punishment> blacklists = CheckMenu.this.punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.BLACKLIST).collect(Collectors.toList());
            // No blacklist records means no sub-menu, so the click is ignored.
            if (blacklists.size() == 0) {
                return;
            }
            new BlacklistsMenu(CheckMenu.this.punishData).open(p);
        }

        public BlacklistsSlot() {}

        /**
         * Eight labels in an array of length constants[10]. There are three decryptDefault
         * entries, three decryptDes entries and two decodeXor entries.
         */
        private static void initStrings() {
            (BlacklistsSlot.labels = new String[BlacklistsSlot.constants[10]])[BlacklistsSlot.constants[1]] = decryptDefault("", "");
            BlacklistsSlot.labels[BlacklistsSlot.constants[2]] = decryptDes("", "");
            BlacklistsSlot.labels[BlacklistsSlot.constants[3]] = decryptDefault("", "");
            BlacklistsSlot.labels[BlacklistsSlot.constants[4]] = decodeXor("", "");
            BlacklistsSlot.labels[BlacklistsSlot.constants[5]] = decryptDes("", "");
            BlacklistsSlot.labels[BlacklistsSlot.constants[6]] = decodeXor("", "");
            BlacklistsSlot.labels[BlacklistsSlot.constants[7]] = decryptDefault("", "");
            BlacklistsSlot.labels[BlacklistsSlot.constants[8]] = decryptDes("", "");
        }

        private static String decryptDefault(final String encoded, final String key) {
            try {
                final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                // The cipher mode is BlacklistsSlot.constants[3], shared with the status-prefix
                // label index.
                cipher.init(BlacklistsSlot.constants[3], keySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        // Base64-decodes the text and XORs it with the repeating key
        private static String decodeXor(final String encoded, final String key) {
            final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder builder = new StringBuilder();
            final char[] keyChars = key.toCharArray();
            // Starts from constants[1], the same entry that keys the item name label.
            int keyIndex = BlacklistsSlot.constants[1];
            final char[] chars = decoded.toCharArray();
            final int length = chars.length;
            int i = BlacklistsSlot.constants[1];
            while (i < length) {
                final char c = chars[i];
                builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
                ++keyIndex;
                ++i;
            }
            return String.valueOf(builder);
        }

        private static String decryptDes(final String encoded, final String key) {
            try {
                // The DES key length is constants[10], the entry that also sizes labels.
                final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), BlacklistsSlot.constants[10]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(BlacklistsSlot.constants[3], keySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static void initConstants() {
            // Eleven entries. Entry 0 is the wool value and durability, entries 1 to 8 are labels,
            // entry 9 is the button index and entry 10 is the label array length and DES key
            // length.
            BlacklistsSlot.constants = new int[11];
            BlacklistsSlot.constants[0] = (0xCA ^ 0x91 ^ (0x75 ^ 0x20));
            BlacklistsSlot.constants[1] = ((0x25 ^ 0x14) & ~(0xF0 ^ 0xC1));
            BlacklistsSlot.constants[2] = " ".length();
            BlacklistsSlot.constants[3] = "  ".length();
            BlacklistsSlot.constants[4] = "   ".length();
            BlacklistsSlot.constants[5] = (102 + 5 - 67 + 103 ^ 133 + 129 - 212 + 89);
            BlacklistsSlot.constants[6] = (0xC ^ 0x4C ^ (0x43 ^ 0x6));
            BlacklistsSlot.constants[7] = (0xBD ^ 0xBB);
            BlacklistsSlot.constants[8] = 151 + 159 - 207 + 85 ^ 95 + 44 - -42 + 6;
            BlacklistsSlot.constants[9] = (0xA8 ^ 0xA5);
            BlacklistsSlot.constants[10] = (0x62 ^ 0x6A);
        }
    }

    /**
     * Alternate-accounts button. The item name carries the alt count, the lore lists up to five
     * alts by colored name, and only a right click opens AltsMenu.
     */
    private class AltsSlot extends Slot {
        private static String[] labels;
        private static int[] constants;

        static {
            AltsSlot.initConstants();
            AltsSlot.initStrings();
        }

        @Override
        public ItemStack getItem(final Player p) {
            final ItemBuilder item = new ItemBuilder(AMaterial.MAP.parseMaterial());
            item.setSkullOwner(CheckMenu.this.punishData.getPlayerName());
            // Example: with 2 alts, the name is MAIN_COLOR, the first label, SECONDARY_COLOR, 2
            // and then the second label. The count comes from getAlts().size(), not from a
            // punishment filter.
            item.setName(PunishmentUtil.MAIN_COLOR + AltsSlot.labels[AltsSlot.constants[0]] + PunishmentUtil.SECONDARY_COLOR + CheckMenu.this.punishData.getAlts().size() + AltsSlot.labels[AltsSlot.constants[1]]);
            item.addLoreLine(AltsSlot.labels[AltsSlot.constants[2]]);
            item.addLoreLine(AltsSlot.labels[AltsSlot.constants[3]]);
            item.addLoreLine(String.valueOf(PunishmentUtil.SECONDARY_COLOR + AltsSlot.labels[AltsSlot.constants[4]]));
            // With no alts, a single placeholder line replaces the list.
            if (CheckMenu.this.punishData.getAlts().size() == 0) {
                item.addLoreLine(String.valueOf(PunishmentUtil.MIDDLE_COLOR + AltsSlot.labels[AltsSlot.constants[5]]));
            }
            else {
                // limit(5L) caps the list at the first five alts in getAlts() order. Each line is
                // MIDDLE_COLOR, the label at constants[11], then the alt's own name color and
                // name.
                CheckMenu.this.punishData.getAlts().stream().limit(5L).forEach(alt -> item.addLoreLine(PunishmentUtil.MIDDLE_COLOR + AltsSlot.labels[AltsSlot.constants[11]] + alt.getNameColor() + alt.getName()));
            }
            item.addLoreLine(AltsSlot.labels[AltsSlot.constants[6]]);
            item.addLoreLine(String.valueOf(PunishmentUtil.MIDDLE_COLOR + AltsSlot.labels[AltsSlot.constants[7]]));
            item.addLoreLine(String.valueOf(PunishmentUtil.MIDDLE_COLOR + AltsSlot.labels[AltsSlot.constants[8]]));
            item.addLoreLine(AltsSlot.labels[AltsSlot.constants[9]]);
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            // Inventory index for this button, taken from constants[10].
            return AltsSlot.constants[10];
        }

        @Override
        public void onClick(final Player p, final int slotClicked, final ClickType clickType) {
            // Left clicks and other click types are ignored. There is no empty check here, so a
            // right click opens AltsMenu even with zero alts.
            if (clickType == ClickType.RIGHT) {
                new AltsMenu(CheckMenu.this.punishData).open(p);
            }
        }

        public AltsSlot() {}

        /**
         * Eleven labels are filled, keyed by table entries 0 to 9 and 11. Entry 10 is the button
         * index and is not used as a label key.
         */
        private static void initStrings() {
            // index 11 is the highest one stored, so the array needs one more slot than constants[12]
            (AltsSlot.labels = new String[AltsSlot.constants[12] + 1])[AltsSlot.constants[0]] = decryptDefault("", "");
            AltsSlot.labels[AltsSlot.constants[1]] = decryptDes("", "");
            AltsSlot.labels[AltsSlot.constants[2]] = decodeXor("", "");
            AltsSlot.labels[AltsSlot.constants[3]] = decodeXor("", "");
            AltsSlot.labels[AltsSlot.constants[4]] = decodeXor("", "");
            AltsSlot.labels[AltsSlot.constants[5]] = decodeXor("", "");
            AltsSlot.labels[AltsSlot.constants[6]] = decodeXor("", "");
            AltsSlot.labels[AltsSlot.constants[7]] = decryptDefault("", "");
            AltsSlot.labels[AltsSlot.constants[8]] = decryptDes("", "");
            AltsSlot.labels[AltsSlot.constants[9]] = decryptDefault("", "");
            AltsSlot.labels[AltsSlot.constants[11]] = decryptDefault("", "");
        }

        private static String decryptDefault(final String encoded, final String key) {
            try {
                final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                // The cipher mode here comes from constants[2], not constants[3] as in the other
                // slots, and that entry also indexes a lore line.
                cipher.init(AltsSlot.constants[2], keySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static String decryptDes(final String encoded, final String key) {
            try {
                // The DES key length is constants[8], which also indexes one of the closing lore
                // lines.
                final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), AltsSlot.constants[8]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(AltsSlot.constants[2], keySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        // Base64-decodes the text and XORs it with the repeating key
        private static String decodeXor(final String encoded, final String key) {
            final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder builder = new StringBuilder();
            final char[] keyChars = key.toCharArray();
            // Starts from constants[0], the same entry that keys the name prefix label.
            int keyIndex = AltsSlot.constants[0];
            final char[] chars = decoded.toCharArray();
            final int length = chars.length;
            int i = AltsSlot.constants[0];
            while (i < length) {
                final char c = chars[i];
                builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
                ++keyIndex;
                ++i;
            }
            return String.valueOf(builder);
        }

        private static void initConstants() {
            // Thirteen entries. Entries 0 to 9 and 11 key labels, entry 10 is the button index and
            // entry 12 plus one sizes labels. Entry 2 doubles as the cipher mode, entry 8 as the
            // DES key length and entry 0 as the start of decodeXor.
            AltsSlot.constants = new int[13];
            AltsSlot.constants[0] = ((0x3D ^ 0x4) & ~(0xE ^ 0x37));
            AltsSlot.constants[1] = " ".length();
            AltsSlot.constants[2] = "  ".length();
            AltsSlot.constants[3] = "   ".length();
            AltsSlot.constants[4] = (120 + 54 - 142 + 141 ^ 150 + 27 - 42 + 34);
            AltsSlot.constants[5] = (0x74 ^ 0x71);
            AltsSlot.constants[6] = (27 + 88 - 76 + 100 ^ 81 + 22 - 65 + 103);
            AltsSlot.constants[7] = (150 + 87 - 198 + 139 ^ 36 + 75 - 67 + 137);
            AltsSlot.constants[8] = (0x6B ^ 0x63);
            AltsSlot.constants[9] = (0x66 ^ 0x5B ^ (0x22 ^ 0x16));
            AltsSlot.constants[10] = (0x9B ^ 0x8C);
            AltsSlot.constants[11] = (0x24 ^ 0x2E);
            AltsSlot.constants[12] = (0x2A ^ 0x42 ^ (0x36 ^ 0x55));
        }
    }

    /**
     * Bans button. Its status line comes from isBanned(), its count from BAN records, and a click
     * opens BansMenu only when a ban exists.
     */
    private class BansSlot extends Slot {
        private static String[] labels;
        private static int[] constants;

        static {
            BansSlot.initConstants();
            BansSlot.initStrings();
        }

        @Override
        public ItemStack getItem(Player p) {
            final ItemBuilder item = new ItemBuilder(AMaterial.retrieveWoolFromData(BansSlot.constants[0]));
            item.setName(BansSlot.labels[BansSlot.constants[1]]);
            item.addLoreLine(BansSlot.labels[BansSlot.constants[2]]);
            final List<Punishment> bans = CheckMenu.this.punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.BAN).collect(Collectors.toList());
            // The banned wording is stored at constants[0], the same entry as the wool data value,
            // while the not-banned wording is at constants[4].
            item.addLoreLine(String.valueOf(PunishmentUtil.MAIN_COLOR + BansSlot.labels[BansSlot.constants[3]] + (CheckMenu.this.punishData.isBanned() ? BansSlot.labels[BansSlot.constants[0]] : BansSlot.labels[BansSlot.constants[4]])));
            item.addLoreLine(String.valueOf(PunishmentUtil.MAIN_COLOR + BansSlot.labels[BansSlot.constants[5]] + PunishmentUtil.SECONDARY_COLOR + bans.size() + PunishmentUtil.MAIN_COLOR + BansSlot.labels[BansSlot.constants[6]]));
            item.addLoreLine(BansSlot.labels[BansSlot.constants[7]]);
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            // Inventory index for this button, taken from constants[8].
            return BansSlot.constants[8];
        }

        @Override
        public void onClick(Player p, int slotClicked, final ClickType clickType) {
            final List<Punishment> bans = CheckMenu.this.punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.BAN).collect(Collectors.toList());
            // Returns early when there are no ban records, so BansMenu never opens empty from
            // here.
            if (bans.size() == 0) {
                return;
            }
            new BansMenu(CheckMenu.this.punishData).open(p);
        }

        public BansSlot() {}

        /**
         * Eight labels in an array of length constants[9]. There are three decodeXor entries,
         * three decryptDes entries and two decryptDefault entries.
         */
        private static void initStrings() {
            (BansSlot.labels = new String[BansSlot.constants[9]])[BansSlot.constants[1]] = decodeXor("", "");
            BansSlot.labels[BansSlot.constants[2]] = decodeXor("", "");
            BansSlot.labels[BansSlot.constants[3]] = decryptDes("", "");
            BansSlot.labels[BansSlot.constants[0]] = decodeXor("", "");
            BansSlot.labels[BansSlot.constants[4]] = decryptDes("", "");
            BansSlot.labels[BansSlot.constants[5]] = decryptDefault("", "");
            BansSlot.labels[BansSlot.constants[6]] = decryptDes("", "");
            BansSlot.labels[BansSlot.constants[7]] = decryptDefault("", "");
        }

        // Base64-decodes the text and XORs it with the repeating key
        private static String decodeXor(final String encoded, final String key) {
            final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder builder = new StringBuilder();
            final char[] keyChars = key.toCharArray();
            // Starts from constants[1] and advances the key position with the text, as in the
            // other copies.
            int keyIndex = BansSlot.constants[1];
            final char[] chars = decoded.toCharArray();
            final int length = chars.length;
            int i = BansSlot.constants[1];
            while (i < length) {
                final char c = chars[i];
                builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
                ++keyIndex;
                ++i;
            }
            return String.valueOf(builder);
        }

        private static String decryptDefault(final String encoded, final String key) {
            try {
                final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                // The cipher mode is BansSlot.constants[3], the same entry that indexes the
                // status-prefix label.
                cipher.init(BansSlot.constants[3], keySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static String decryptDes(final String encoded, final String key) {
            try {
                // The DES key length is constants[9], the value that also sizes labels.
                final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), BansSlot.constants[9]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(BansSlot.constants[3], keySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static void initConstants() {
            // Ten entries. Entry 0 is the wool value and the banned label, entries 1 to 7 are
            // labels, entry 8 is the button index and entry 9 is the array length and DES key
            // length. Entry 3 doubles as the cipher mode.
            BansSlot.constants = new int[10];
            BansSlot.constants[0] = ("   ".length());
            BansSlot.constants[1] = ((0xF1 ^ 0xBA) & ~(0xFE ^ 0xB5));
            BansSlot.constants[2] = " ".length();
            BansSlot.constants[3] = "  ".length();
            BansSlot.constants[4] = (0x87 ^ 0x83);
            BansSlot.constants[5] = (0xA7 ^ 0xC0 ^ (0x1C ^ 0x7E));
            BansSlot.constants[6] = (0x2 ^ 0x4);
            BansSlot.constants[7] = (0x39 ^ 0x1E ^ (0x20 ^ 0x0));
            BansSlot.constants[8] = (0x9C ^ 0x90);
            BansSlot.constants[9] = (0xD0 ^ 0x86 ^ (0x72 ^ 0x2C));
        }
    }
}
