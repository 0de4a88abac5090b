/*
 * Builds the hopper item that takes a player back one page in a SwitchableMenu, and handles clicks
 * on it. The item name and lore come from a static table of strings that three decoders (Base64
 * with XOR, a digest-keyed cipher, and DES) fill when the class loads. Both getItem and onClick
 * use the same test, whether the menu is on page 1. getItem picks one of two lore blocks by that
 * test, and onClick either sends a message or steps the page back by one. Every index, the slot
 * and the page step are read from a numeric table that must be filled before the strings.
 */
package me.activated.core.menu.slots.pages;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.enums.AMaterial;
import me.activated.core.enums.Language;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class PreviousPageSlot extends Slot {

    private final SwitchableMenu switchableMenu;
    /**
     * Static tables shared by all instances; CONSTANTS entries 0 to 15 each evaluate to their own
     * index, so LORE_STRINGS[CONSTANTS[k]] is simply entry k.
     */
    private static String[] LORE_STRINGS;
    private static int[] CONSTANTS;

    @Override
    public ItemStack getItem(Player player) {
        final ItemBuilder builder = new ItemBuilder(AMaterial.HOPPER.parseMaterial());

        // The name and the first lore line are the same on every page; only the next four lines
        // depend on the page.
        builder.setName(LORE_STRINGS[CONSTANTS[0]]);
        builder.addLoreLine(LORE_STRINGS[CONSTANTS[1]]);

        // CONSTANTS[1] is 1, so this branch runs whenever the menu is not on its first page, and
        // uses entries 2 to 7.
        if (this.switchableMenu.getPage() != CONSTANTS[1]) {
            builder.addLoreLine(LORE_STRINGS[CONSTANTS[2]]);
            builder.addLoreLine(LORE_STRINGS[CONSTANTS[3]]);
            builder.addLoreLine(LORE_STRINGS[CONSTANTS[4]]);
            // Builds one line from a prefix, the current page, a separator, the total page count
            // and a suffix; for example page 3 of 5 gives entry 5, "3", entry 6, "5", entry 7.
            builder.addLoreLine(LORE_STRINGS[CONSTANTS[5]] + this.switchableMenu.getPage() + LORE_STRINGS[CONSTANTS[6]] + this.switchableMenu.getPages(player) + LORE_STRINGS[CONSTANTS[7]]);
        }
        else {
            // On page 1 the same four-line layout is built from entries 8 to 13 instead.
            builder.addLoreLine(LORE_STRINGS[CONSTANTS[8]]);
            builder.addLoreLine(LORE_STRINGS[CONSTANTS[9]]);
            builder.addLoreLine(LORE_STRINGS[CONSTANTS[10]]);
            builder.addLoreLine(LORE_STRINGS[CONSTANTS[11]] + this.switchableMenu.getPage() + LORE_STRINGS[CONSTANTS[12]] + this.switchableMenu.getPages(player) + LORE_STRINGS[CONSTANTS[13]]);
        }
        // Entry 14 closes the lore in both branches.
        builder.addLoreLine(LORE_STRINGS[CONSTANTS[14]]);

        return builder.toItemStack();
    }

    @Override
    public void onClick(Player player, int slot, ClickType clickType) {
        // On page 1 the click only sends entry 15 after Language.PREFIX, run through CC.translate,
        // and returns before any page change.
        if (this.switchableMenu.getPage() == CONSTANTS[1]) {
            player.sendMessage(CC.translate(Language.PREFIX + PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[15]]));
            return;
        }
        // CONSTANTS[16] is -" ".length(), that is -1, so changePage gets a step of one page back.
        this.switchableMenu.changePage(player, PreviousPageSlot.CONSTANTS[16]);
    }

    @Override
    public int getSlot() {
        // The slot is fixed: 60 + 151 - 122 + 100 = 189 and 103 + 79 - 158 + 151 = 175, and 189 ^
        // 175 = 18.
        return PreviousPageSlot.CONSTANTS[17];
    }

    @Override
    public int[] getSlots() {
        return null;
    }

    public PreviousPageSlot(SwitchableMenu switchableMenu) {
        this.switchableMenu = switchableMenu;
    }

    // Fills the encoded string table used for the item name, lore and messages
    private static void initStrings() {
        // CONSTANTS[18] works out to 16: (0x36 ^ 0x7b) and (0x38 ^ 0x75) are both 0x4d, so the &
        // part is 0, and 0 ^ 0x10 is 16, one slot for each of entries 0 to 15.
        LORE_STRINGS = new String[PreviousPageSlot.CONSTANTS[18]];
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[0]] = decryptDesString("", "");
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[1]] = xorDecode("", "");
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[2]] = decryptCipherString("", "");
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[3]] = decryptDesString("", "");
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[4]] = xorDecode("", "");
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[5]] = decryptCipherString("", "");
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[6]] = decryptDesString("", "");
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[7]] = decryptDesString("", "");
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[8]] = xorDecode("", "");
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[9]] = xorDecode("", "");
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[10]] = decryptCipherString("", "");
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[11]] = decryptCipherString("", "");
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[12]] = decryptCipherString("", "");
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[13]] = decryptCipherString("", "");
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[14]] = xorDecode("", "");
        PreviousPageSlot.LORE_STRINGS[PreviousPageSlot.CONSTANTS[15]] = decryptDesString("", "");
    }

    static {
        // Order matters: initStrings and all three decoders index CONSTANTS, so filling the
        // strings first would throw NullPointerException while the class initializes.
        initConstants();
        initStrings();
    }

    private static String decryptCipherString(final String encoded, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            // CONSTANTS[2] is 2, the value of Cipher.DECRYPT_MODE; a failure in any step is caught
            // below and leaves a null in the table.
            instance.init(PreviousPageSlot.CONSTANTS[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(final String encoded, final String key) {
        final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = PreviousPageSlot.CONSTANTS[0];
        final char[] chars = decoded.toCharArray();
        final int length = chars.length;
        int i = PreviousPageSlot.CONSTANTS[0];
        while (i < length) {
            // The key repeats via modulo; the result has exactly as many chars as the decoded
            // input.
            sb.append((char)(chars[i] ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(sb);
    }

    private static String decryptDesString(final String encoded, final String key) {
        try {
            // The digest is cut to CONSTANTS[8] bytes, 0xa5 ^ 0xad = 8, which is the key length
            // DES requires.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), PreviousPageSlot.CONSTANTS[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(PreviousPageSlot.CONSTANTS[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // A failed decode prints its stack trace and returns null, which is stored as that
            // table entry.
            ex.printStackTrace();
            return null;
        }
    }

    // Fills the table of numeric constants used for indices, slot and page step
    private static void initConstants() {
        (CONSTANTS = new int[19])[0] = ((94 + 30 - -4 + 8 ^ 70 + 5 - 26 + 126) & (55 + 142 - 50 + 33 ^ 119 + 6 - 2 + 24 ^ -" ".length()));
        // Entries 1 to 3 come from string lengths; entries 4 to 15 each reduce by XOR to their own
        // index, for example 0x44 ^ 0x40 = 4.
        PreviousPageSlot.CONSTANTS[1] = " ".length();
        PreviousPageSlot.CONSTANTS[2] = "  ".length();
        PreviousPageSlot.CONSTANTS[3] = "   ".length();
        PreviousPageSlot.CONSTANTS[4] = (0x44 ^ 0x40);
        PreviousPageSlot.CONSTANTS[5] = 23 + 37 - 39 + 109 ^ 14 + 99 - -20 + 2;
        PreviousPageSlot.CONSTANTS[6] = (0x2e ^ 0x28);
        PreviousPageSlot.CONSTANTS[7] = (0xaa ^ 0xad);
        PreviousPageSlot.CONSTANTS[8] = (0xa5 ^ 0xad);
        PreviousPageSlot.CONSTANTS[9] = (0xe ^ 7);
        PreviousPageSlot.CONSTANTS[10] = (105 + 0 - -2 + 94 ^ 104 + 139 - 194 + 146);
        PreviousPageSlot.CONSTANTS[11] = (0x64 ^ 0x6f);
        PreviousPageSlot.CONSTANTS[12] = (0xf1 ^ 0xa0 ^ (0xcb ^ 0x96));
        PreviousPageSlot.CONSTANTS[13] = (41 + 34 - -37 + 78 ^ 57 + 4 - -55 + 63);
        PreviousPageSlot.CONSTANTS[14] = (0x3d ^ 0x33);
        PreviousPageSlot.CONSTANTS[15] = (0x31 ^ 0x3e);
        PreviousPageSlot.CONSTANTS[16] = -" ".length();
        PreviousPageSlot.CONSTANTS[17] = 60 + 151 - 122 + 100 ^ 103 + 79 - 158 + 151;
        PreviousPageSlot.CONSTANTS[18] = ((0x36 ^ 0x7b) & ~(0x38 ^ 0x75) ^ (0x90 ^ 0x80));
    }
}
