/*
 * Shows an inventory menu for the duration step of a player's grant procedure. One slot marks the
 * grant permanent; another cycles through a fixed list of duration texts on left and right clicks,
 * records the selection on shift-left and switches to typed entry on shift-right. The current
 * selection lives in the instance field duration, which the cycling slot reads and writes before
 * asking the menu to update. Each confirming click checks the player's PlayerData for an active
 * procedure, writes into it, moves its state on and closes the inventory with a prompt. Labels,
 * slot positions and indices come from static String and int tables that each class fills in its
 * static initializer, ints before strings, because the string setup indexes by the int table.
 */
package me.activated.core.menus.grant.procedure;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.data.grant.GrantProcedureState;
import me.activated.core.enums.AMaterial;
import me.activated.core.enums.Language;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.DateUtils;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class ChooseGrantDurationMenu extends AquaMenu {

    /**
     * The selection starts at index 0 of the string table. That table is allocated by the class's
     * static block before any instance exists.
     */
    private String duration = strings[0];

    public ChooseGrantDurationMenu() {
        // ints[1] is " ".length(), which is 1, so this passes true.
        setUpdateInTask(ints[1] != 0);
    }

    @Override
    public List<Slot> getSlots(Player player) {
        // A fresh slot list is built on each call, so ChooseDuration gets a new list of choices
        // each time. The selected text stays in the menu's field.
        List<Slot> slots = new ArrayList<>();
        slots.add(new Permanent());
        // These twelve table entries form the cycle order. Their position in this list, not their
        // table index, decides what left and right clicks step to. The last argument comes from
        // ints[2], out of sequence with the others.
        slots.add(new ChooseDuration(Arrays.asList(strings[ints[1]], strings[ints[3]], strings[ints[4]], strings[ints[5]], strings[ints[6]], strings[ints[7]], strings[ints[8]], strings[ints[9]], strings[ints[10]], strings[ints[11]], strings[ints[12]], strings[ints[2]])));
        // Pads the index range given by the int table with glass panes, skipping any index that
        // Slot.hasSlot reports as taken, so the two working slots keep their places.
        for (int i = ints[0]; i < ints[13]; i++) {

            if (!Slot.hasSlot(slots, i)) {
                slots.add(Slot.getGlass(i));
            }
        }
        return slots;
    }

    @Override
    public String getName(Player player) {
        return CC.translate(strings[ints[14]]);
    }

    /**
     * Slot that, when clicked, marks the grant procedure permanent and goes straight to asking for
     * a reason.
     */
    private class Permanent extends Slot {

        @Override
        public ItemStack getItem(Player player) {
            // permanentInts[0] serves both as the wool data value here and as a lore string index
            // further down, so changing it affects both.
            ItemBuilder builder = new ItemBuilder(AMaterial.retrieveWoolFromData(permanentInts[0]));
            builder.setName(permanentStrings[permanentInts[1]]);
            builder.addLoreLine(permanentStrings[permanentInts[2]]);
            builder.addLoreLine(permanentStrings[permanentInts[3]]);
            builder.addLoreLine(permanentStrings[permanentInts[0]]);
            builder.addLoreLine(permanentStrings[permanentInts[4]]);
            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            // Position in the inventory, taken from the int table; getSlots keeps glass off it.
            return permanentInts[5];
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {

            PlayerData playerData = ChooseGrantDurationMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            // Without an active procedure there is nothing to write into, so the menu just closes.
            // The same guard opens both confirming branches of ChooseDuration.
            if (playerData.getGrantProcedure() == null) {
                player.closeInventory();
                return;
            }

            // permanentInts[2] is " ".length(), so the flag set here is true.
            playerData.getGrantProcedure().setPermanent(permanentInts[2] != 0);
            // A fixed entered duration of 1 is stored with the permanent flag. The state then
            // moves to REASON before the inventory closes and the reason prompt is sent.
            playerData.getGrantProcedure().setEnteredDuration(1L);
            playerData.getGrantProcedure().setGrantProcedureState(GrantProcedureState.REASON);

            player.closeInventory();
            player.sendMessage(Language.GRANT_PROCEDURE_ENTER_REASON.toString());
        }

        /**
         * permanentStrings holds the slot's name and lore. permanentInts holds the indices, the
         * wool data value, the slot position, the cipher mode and the key length used in this
         * class.
         */
        private static String[] permanentStrings;
        private static int[] permanentInts;

        static {
            // Ints must come first, since initPermanentStrings sizes its array and picks its
            // indices from them.
            initPermanentInts();
            initPermanentStrings();
        }

        /**
         * Eight constants built from string lengths and XOR expressions. Some entries serve
         * unrelated roles: index 3 is both a lore index and the cipher mode, and index 0 is both
         * the wool data value and a lore index.
         */
        private static void initPermanentInts() {
            permanentInts = new int[8];
            permanentInts[0] = "   ".length();
            permanentInts[1] = (0x94 ^ 0x99) & ~(0x99 ^ 0x94);
            permanentInts[2] = " ".length();
            permanentInts[3] = "  ".length();
            permanentInts[4] = 0xf7 ^ 0x92 ^ (0xcd ^ 0xac);
            permanentInts[5] = 0x55 ^ 0x5e;
            permanentInts[6] = 0x1a ^ 0x1f;
            permanentInts[7] = 0x6d ^ 0x65;

        }

        private static void initPermanentStrings() {
            // The array length comes from permanentInts[6]. The five assignments below use
            // permanentInts entries 1, 2, 3, 0 and 4 as indices, the same entries getItem reads.
            permanentStrings = new String[permanentInts[6]];
            permanentStrings[permanentInts[1]] = decodePermanentXor("", "");
            permanentStrings[permanentInts[2]] = decryptPermanentDes("", "");
            permanentStrings[permanentInts[3]] = decryptPermanentDes("", "");
            permanentStrings[permanentInts[0]] = decryptPermanentDes("", "");
            permanentStrings[permanentInts[4]] = decryptPermanentString("", "");
        }

        /**
         * Hashes the key text with MessageDigest and cuts or zero-pads the digest to
         * permanentInts[7] bytes with Arrays.copyOf to make a DES key. It then runs the
         * Base64-decoded input through the cipher in the mode from permanentInts[3]. Any exception
         * is printed and null returned, so a failed entry gives a null name or lore line.
         */
        private static String decryptPermanentDes(String input, String keyText) {
            try {
                SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), permanentInts[7]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(permanentInts[3], key);
                return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Same flow, but the whole digest becomes the key, and the algorithm names go straight to
         * SecretKeySpec and Cipher.getInstance. Failures are printed and yield null.
         */
        private static String decryptPermanentString(String input, String keyText) {
            try {
                final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                cipher.init(permanentInts[3], secretKeySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        /**
         * Base64-decodes the input to UTF-8 text and XORs each character with the key character at
         * the current position modulo the key length. Both the input and key positions start at
         * permanentInts[1], so input characters before it are not emitted. With a two-character
         * key and start s, key positions alternate s%2, (s+1)%2, (s+2)%2.
         */
        private static String decodePermanentXor(String input, String key) {
            input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder builder = new StringBuilder();
            final char[] keyChars = key.toCharArray();
            int keyIndex = permanentInts[1];
            final char[] inputChars = input.toCharArray();
            final int length = inputChars.length;
            for (int i = permanentInts[1]; i < length; ++i) {
                builder.append((char)(inputChars[i] ^ keyChars[keyIndex % keyChars.length]));
                "".length();
                ++keyIndex;
            }
            return String.valueOf(builder);
        }
    }

    /**
     * Slot that cycles through the duration list passed in by getSlots. Shift clicks either
     * confirm the selection or switch to typed entry.
     */
    private class ChooseDuration extends Slot {
        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder builder = new ItemBuilder(AMaterial.PUMPKIN.parseMaterial());
            builder.setName(durationStrings[durationInts[0]]);
            builder.addLoreLine(durationStrings[durationInts[1]]);
            // In each of these four lines, every occurrence of the current selection gets another
            // table string in front of it. Only lines containing the selected text change as the
            // player cycles.
            builder.addLoreLine(durationStrings[durationInts[2]].replace(ChooseGrantDurationMenu.this.duration, durationStrings[durationInts[3]] + ChooseGrantDurationMenu.this.duration));
            builder.addLoreLine(durationStrings[durationInts[4]].replace(ChooseGrantDurationMenu.this.duration, durationStrings[durationInts[5]] + ChooseGrantDurationMenu.this.duration));
            builder.addLoreLine(durationStrings[durationInts[6]].replace(ChooseGrantDurationMenu.this.duration, durationStrings[durationInts[7]] + ChooseGrantDurationMenu.this.duration));
            builder.addLoreLine(durationStrings[durationInts[8]].replace(ChooseGrantDurationMenu.this.duration, durationStrings[durationInts[9]] + ChooseGrantDurationMenu.this.duration));
            builder.addLoreLine(durationStrings[durationInts[10]]);
            builder.addLoreLine(durationStrings[durationInts[11]]);
            builder.addLoreLine(durationStrings[durationInts[12]]);
            builder.addLoreLine(durationStrings[durationInts[13]]);
            builder.addLoreLine(durationStrings[durationInts[14]]);
            builder.addLoreLine(durationStrings[durationInts[15]]);
            builder.addLoreLine(durationStrings[durationInts[16]]);
            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            // The slot position reuses durationInts[15], the same entry that picks a lore line in
            // getItem.
            return durationInts[15];
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Right and left clicks step through the list and call update to redraw. Click types
            // other than the four handled here do nothing.
            if (clickType == ClickType.RIGHT) {

                // durationInts[1] is " ".length(), so this steps one entry forward. With twelve
                // entries and the selection at position 11, newIndex becomes 12, which is not
                // below the size, so it resets to position durationInts[0]. A selection missing
                // from the list gives indexOf -1, so newIndex becomes 0.
                int newIndex = durations.indexOf(ChooseGrantDurationMenu.this.duration) + durationInts[1];
                if (newIndex >= durations.size()) {
                    newIndex = durationInts[0];
                }

                ChooseGrantDurationMenu.this.duration = durations.get(newIndex);
                ChooseGrantDurationMenu.this.update(player);
            } else if (clickType == ClickType.LEFT) {
                // Steps one entry back. Any result at or below zero, including stepping back from
                // position 1 or a missing selection giving -2, resets to position durationInts[0].
                int newIndex = durations.indexOf(ChooseGrantDurationMenu.this.duration) - durationInts[1];
                if (newIndex <= 0) {
                    newIndex = durationInts[0];
                }
                ChooseGrantDurationMenu.this.duration = durations.get(newIndex);
                ChooseGrantDurationMenu.this.update(player);
            } else if (clickType == ClickType.SHIFT_LEFT) {


                PlayerData playerData = ChooseGrantDurationMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
                if (playerData.getGrantProcedure() == null) {
                    player.closeInventory();
                    return;
                }


                // The inventory closes before the selection is parsed and stored.
                player.closeInventory();

                // DateUtils.parseDateDiff turns the selected text into a number, with a flag that
                // is true only if durationInts[0] is non-zero. The stored entered duration is the
                // current time minus that result.
                long durationMillis = DateUtils.parseDateDiff(ChooseGrantDurationMenu.this.duration, durationInts[0] != 0);
                durationMillis = System.currentTimeMillis() - durationMillis;

                playerData.getGrantProcedure().setEnteredDuration(durationMillis);
                playerData.getGrantProcedure().setGrantProcedureState(GrantProcedureState.REASON);

                // The table string at durationInts[17] in the recorded message is replaced with
                // the procedure's getNiceDuration text. The reason prompt follows.
                player.sendMessage(CC.translate(Language.GRANT_PROCEDURE_DURATION_RECORDED.toString().replace(durationStrings[durationInts[17]], playerData.getGrantProcedure().getNiceDuration())));
                player.sendMessage(Language.GRANT_PROCEDURE_ENTER_REASON.toString());

            } else if (clickType == ClickType.SHIFT_RIGHT) {

                // Shift-right hands over to typed input by setting the DURATION state and
                // prompting. Neither the stored duration nor the selection changes.
                PlayerData playerData = ChooseGrantDurationMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
                if (playerData.getGrantProcedure() == null) {
                    player.closeInventory();
                    return;
                }

                player.closeInventory();

                playerData.getGrantProcedure().setGrantProcedureState(GrantProcedureState.DURATION);

                player.sendMessage(Language.GRANT_PROCEDURE_ENTER_DURATION.toString());
            }

        }

        /**
         * Keeps the given list without copying it; getSlots passes a new Arrays.asList list on
         * each call.
         */
        public ChooseDuration(List<String> durations) {
            this.durations = durations;
        }

        private List<String> durations;

        /**
         * Same table pattern as the other classes. durationInts[18] sizes durationStrings, and
         * durationInts[2] and [8] also serve as the cipher mode and the DES key length.
         */
        private static String[] durationStrings;
        private static int[] durationInts;

        static {
            // Ints first, since initDurationStrings reads them for its array size and indices.
            initDurationInts();
            initDurationStrings();
        }

        /**
         * Uses the full digest of the key text as the key and runs the Base64-decoded input
         * through Cipher in the mode from durationInts[2]. Exceptions are printed and give null.
         */
        private static String decryptDurationString(String input, String keyText) {
            try {
                final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                cipher.init(durationInts[2], secretKeySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        private static String decryptDurationDes(String input, String keyText) {
            try {
                // The digest is cut or zero-padded to durationInts[8] bytes before becoming the
                // DES key.
                final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), durationInts[8]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(durationInts[2], secretKeySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        /**
         * Same XOR decoding as in Permanent, with the input and key start positions taken from
         * durationInts[0].
         */
        private static String decodeDurationXor(String input, String key) {
            input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder builder = new StringBuilder();
            final char[] keyChars = key.toCharArray();
            int keyIndex = durationInts[0];
            final char[] inputChars = input.toCharArray();
            final int length = inputChars.length;
            for (int i = durationInts[0]; i < length; ++i) {
                builder.append((char)(inputChars[i] ^ keyChars[keyIndex % keyChars.length]));
                "".length();
                ++keyIndex;
            }
            return String.valueOf(builder);
        }

        /**
         * Nineteen constants; several serve two roles, such as durationInts[15] as both a lore
         * index and the slot position.
         */
        private static void initDurationInts() {
            durationInts = new int[19];
            durationInts[0] = (0x19 ^ 0x79) & ~(0xdc ^ 0xbc);
            durationInts[1] = " ".length();
            durationInts[2] = "  ".length();
            durationInts[3] = "   ".length();
            durationInts[4] = 0x9f ^ 0x9b;
            durationInts[5] = 0xde ^ 0xa0 ^ (0xf ^ 0x74);
            durationInts[6] = 0x52 ^ 0x54;
            durationInts[7] = 13 + 74 - 76 + 121 ^ 0 + 74 - 40 + 97;
            durationInts[8] = 55 + 35 - 70 + 121 ^ 119 + 111 - 98 + 1;
            durationInts[9] = 0x59 ^ 0x50;
            durationInts[10] = 0x5b ^ 0x51;
            durationInts[11] = 0xb9 ^ 0xb2;
            durationInts[12] = 0xa9 ^ 0xbf ^ (0x2c ^ 0x36);
            durationInts[13] = 0x17 ^ 0x57 ^ (0x2e ^ 0x63);
            durationInts[14] = 0x2b ^ 0x3e ^ (0x71 ^ 0x6a);
            durationInts[15] = 0x52 ^ 0x5d;
            durationInts[16] = 0x87 ^ 0xaa ^ (0x5f ^ 0x62);
            durationInts[17] = 28 + 106 - 23 + 26 ^ 47 + 48 - 89 + 146;
            durationInts[18] = 0x8d ^ 0x9f;
        }

        private static void initDurationStrings() {
            // Entries durationInts[0] to [17] supply the indices, matching those that getItem and
            // onClick read.
            durationStrings = new String[durationInts[18]];
            durationStrings[durationInts[0]] = decryptDurationString("", "");
            durationStrings[durationInts[1]] = decryptDurationString("", "");
            durationStrings[durationInts[2]] = decryptDurationDes("", "");
            durationStrings[durationInts[3]] = decryptDurationDes("", "");
            durationStrings[durationInts[4]] = decryptDurationString("", "");
            durationStrings[durationInts[5]] = decodeDurationXor("", "");
            durationStrings[durationInts[6]] = decodeDurationXor("", "");
            durationStrings[durationInts[7]] = decodeDurationXor("", "");
            durationStrings[durationInts[8]] = decryptDurationString("", "");
            durationStrings[durationInts[9]] = decryptDurationDes("", "");
            durationStrings[durationInts[10]] = decryptDurationString("", "");
            durationStrings[durationInts[11]] = decryptDurationString("", "");
            durationStrings[durationInts[12]] = decodeDurationXor("", "");
            durationStrings[durationInts[13]] = decryptDurationString("", "");
            durationStrings[durationInts[14]] = decryptDurationDes("", "");
            durationStrings[durationInts[15]] = decryptDurationString("", "");
            durationStrings[durationInts[16]] = decryptDurationString("", "");
            durationStrings[durationInts[17]] = decryptDurationString("", "");
        }
    }

    /**
     * Outer tables, filled by the static block below before any menu is constructed. Both the
     * duration field initializer and the constructor read them.
     */
    private static String[] strings;
    private static int[] ints;

    static {
        // initIntConstants runs first because initStrings sizes its array with ints[15] and takes
        // every index from the table.
        initIntConstants();
        initStrings();
    }

    private static void initStrings() {
        // Fourteen entries are assigned, at ints[0] to ints[12] and ints[14]. ints[13] is not used
        // here; getSlots uses it as the end of the glass range.
        strings = new String[ints[15]];
        strings[ints[0]] = decryptString("", "");
        strings[ints[1]] = decodeXorString("", "");
        strings[ints[3]] = decryptDesString("", "");
        strings[ints[4]] = decryptString("", "");
        strings[ints[5]] = decryptDesString("", "");
        strings[ints[6]] = decryptString("", "");
        strings[ints[7]] = decryptDesString("", "");
        strings[ints[8]] = decryptDesString("", "");
        strings[ints[9]] = decodeXorString("", "");
        strings[ints[10]] = decryptDesString("", "");
        strings[ints[11]] = decryptString("", "");
        strings[ints[12]] = decryptString("", "");
        strings[ints[2]] = decryptString("", "");
        strings[ints[14]] = decryptString("", "");
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decodeXorString(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        final StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // Unlike the inner classes' versions, every input character is emitted; only the key
        // position starts at ints[0].
        int keyIndex = ints[0];

        for (char inputChar : input.toCharArray()) {
            builder.append((char) (inputChar ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }

    private static String decryptDesString(String encryptedMessage, String decryptionKey) {
        try {
            // The digest of the key text, cut or zero-padded to ints[9] bytes, becomes the DES
            // key; the mode comes from ints[3]. After any exception is printed, null is returned.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(decryptionKey.getBytes(StandardCharsets.UTF_8)), ints[9]), "DES");
            final Cipher decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(ints[3], secretKey);
            return new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedMessage.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptString(String encryptedMessage, String decryptionKey) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(decryptionKey.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher decryptCipher = Cipher.getInstance("");
            // Unlike the inner classes, the mode here is the named constant Cipher.DECRYPT_MODE
            // rather than a table entry.
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedMessage.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sixteen constants from XOR and length expressions. ints[1], ints[3] and ints[4] are the
     * lengths of one-, two- and three-space strings: 1, 2 and 3.
     */
    private static void initIntConstants() {
        ints = new int[16];
        ints[0] = (0x6c ^ 0x27) & ~(0x4e ^ 5);
        ints[1] = " ".length();
        ints[2] = 0x4d ^ 0x7a ^ (0x8b ^ 0xb0);
        ints[3] = "  ".length();
        ints[4] = "   ".length();
        ints[5] = 151 + 51 - 139 + 112 ^ 28 + 136 - 34 + 41;
        ints[6] = 5 ^ 0x22 ^ (0x6b ^ 0x49);
        ints[7] = 0x3c ^ 0x3a;
        ints[8] = 0x44 ^ 0x43;
        ints[9] = 4 ^ 0xc;
        ints[10] = 41 + 151 - 104 + 64 ^ 24 + 115 - 98 + 104;
        ints[11] = 0xf ^ 5;
        ints[12] = 0x7f ^ 0x1f ^ (0x4b ^ 0x20);
        ints[13] = 0x5b ^ 0x40;
        ints[14] = 0x35 ^ 0x38;
        ints[15] = 0 ^ 0xe;
    }
}
