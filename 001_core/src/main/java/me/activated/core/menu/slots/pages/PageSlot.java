/*
 * Builds a book item that shows the menu's page title and the current and total page counts for a
 * player. The strings for the lore come from a static table that the static initializer fills from
 * encoded text. The numbers used for indices and the slot come from a second static table. getItem
 * asks the SwitchableMenu for the title and page counts on every call, so the item shows whatever
 * page the menu is on when it is drawn.
 */
package me.activated.core.menu.slots.pages;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.enums.AMaterial;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PageSlot extends Slot {

    private final SwitchableMenu switchableMenu;
    private final int slot;
    /**
     * Both tables are shared by every instance and filled once, when the class loads; every lookup
     * into LORE_STRINGS goes through CONSTANTS.
     */
    private static String[] LORE_STRINGS;
    private static int[] CONSTANTS;

    @Override
    public ItemStack getItem(Player player) {
        final ItemBuilder item = new ItemBuilder(AMaterial.BOOK.parseMaterial());

        item.setName(this.switchableMenu.getPagesTitle(player));

        item.addLoreLine(LORE_STRINGS[CONSTANTS[0]]);
        // CONSTANTS[0] to [3] evaluate to 0, 1, 2 and 3, so the lore is table entries 0 to 3 in
        // order; the middle two lines get the current page and the total page count appended.
        item.addLoreLine(LORE_STRINGS[CONSTANTS[1]] + this.switchableMenu.getPage());
        item.addLoreLine(LORE_STRINGS[CONSTANTS[2]] + this.switchableMenu.getPages(player));
        item.addLoreLine(LORE_STRINGS[CONSTANTS[3]]);

        return item.toItemStack();
    }

    @Override
    public int getSlot() {
        return this.slot;
    }

    @Override
    public int[] getSlots() {
        // Returns a one-element array (length CONSTANTS[1] = 1) whose element 0 holds
        // CONSTANTS[4]; it does not use the slot field that getSlot returns.
        final int[] slots = new int[CONSTANTS[1]];
        slots[CONSTANTS[0]] = CONSTANTS[4];
        return slots;
    }

    public PageSlot(SwitchableMenu switchableMenu, int slot) {
        this.switchableMenu = switchableMenu;
        this.slot = slot;
    }

    // Fills the encoded string table used by the lore lines
    private static void initStrings() {
        // CONSTANTS[5] is 0x9f ^ 0x9b = 4, which matches the four indices written below; a smaller
        // size would throw ArrayIndexOutOfBoundsException while the class initializes.
        LORE_STRINGS = new String[CONSTANTS[5]];
        LORE_STRINGS[CONSTANTS[0]] = decryptCipherString("", "");
        LORE_STRINGS[CONSTANTS[1]] = xorDecode("", "");
        LORE_STRINGS[CONSTANTS[2]] = decryptCipherString("", "");
        LORE_STRINGS[CONSTANTS[3]] = xorDecode("", "");
    }

    static {
        // The constants must be filled first, because initStrings and both decoders index
        // CONSTANTS; in the other order they would hit a null array.
        initConstants();
        initStrings();
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(final String encoded, final String key) {
        final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = PageSlot.CONSTANTS[0];
        final char[] chars = decoded.toCharArray();
        final int length = chars.length;
        int i = PageSlot.CONSTANTS[0];
        while (i < length) {
            // keyIndex % keyChars.length cycles through the key; with a two-char key, chars 0, 1,
            // 2 use key chars 0, 1, 0. An empty key with non-empty input throws
            // ArithmeticException.
            sb.append((char)(chars[i] ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(sb);
    }

    private static String decryptCipherString(final String encoded, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            // CONSTANTS[2] is 2, the value of Cipher.DECRYPT_MODE, so the cipher decrypts the
            // Base64-decoded bytes with a key taken from the digest of the key string.
            instance.init(PageSlot.CONSTANTS[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // Any failure is printed and turns into a null entry in LORE_STRINGS, not an exception
            // out of the static initializer.
            ex.printStackTrace();
            return null;
        }
    }

    // Fills the table of numeric constants used for indices and slots
    private static void initConstants() {
        (CONSTANTS = new int[6])[0] = ((0x1d ^ 9) & ~(0xad ^ 0xb9));
        PageSlot.CONSTANTS[1] = " ".length();
        PageSlot.CONSTANTS[2] = "  ".length();
        PageSlot.CONSTANTS[3] = "   ".length();
        PageSlot.CONSTANTS[4] = (0x65 ^ 0x4d);
        PageSlot.CONSTANTS[5] = (0x9f ^ 0x9b);
    }
}
