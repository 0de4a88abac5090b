/*
 * Builds the inventory button that moves a SwitchableMenu forward one page. getItem draws a hopper
 * whose lore depends on whether the current page is still below the page count, and onClick
 * repeats that check, either sending a prefixed message or asking the menu to change page. All
 * display text comes from a static strings table that is filled once at class load from encoded
 * literals, with every index taken from the constants table. The static initializer must fill
 * constants before strings, because initStrings and the decoders index into constants.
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

public class NextPageSlot extends Slot {
 /**
  * Menu whose page state is read on every render and click and changed on click; it is set once by
  * the constructor.
  */
 private final SwitchableMenu switchableMenu;
 
 @Override
 public ItemStack getItem(Player player) {
     ItemBuilder builder = new ItemBuilder(AMaterial.HOPPER.parseMaterial());
     builder.setName(strings[constants[0]]);
     builder.addLoreLine(strings[constants[1]]);
     // A later page exists only while page < pages: for page 2 of 5 this branch runs, and for page
     // 5 of 5 the else branch runs.
     if (switchableMenu.getPage() < switchableMenu.getPages(player)) {
         builder.addLoreLine(strings[constants[2]]);
         builder.addLoreLine(strings[constants[3]]);
         builder.addLoreLine(strings[constants[4]]);
         // The current page and the total are joined between three text pieces, for example
         // strings[5] + 2 + strings[6] + 5 + strings[7].
         builder.addLoreLine(strings[constants[5]] + switchableMenu.getPage() + strings[constants[6]] + switchableMenu.getPages(player) + strings[constants[7]]);
     } else {
         builder.addLoreLine(strings[constants[8]]);
         builder.addLoreLine(strings[constants[9]]);
         builder.addLoreLine(strings[constants[10]]);
         builder.addLoreLine(strings[constants[11]] + switchableMenu.getPage() + strings[constants[12]] + switchableMenu.getPages(player) + strings[constants[13]]);
     }
     builder.addLoreLine(strings[constants[14]]);
     return builder.toItemStack();
 }
 
 @Override
 public void onClick(Player player, int slot, ClickType clickType) {
     // This is the same test as in getItem but inverted, so a click is rejected exactly when the
     // item shows the else-branch lore.
     if (switchableMenu.getPage() >= switchableMenu.getPages(player)) {
         player.sendMessage(CC.translate(Language.PREFIX + strings[constants[15]]));
         return;
     }
     // Passes constants[1], which is 1.
     switchableMenu.changePage(player, constants[1]);
 }
 
 @Override
 public int getSlot() {
     // constants[16] is 26, so the button sits at inventory slot index 26.
     return constants[16];
 }
 
 @Override
 public int[] getSlots() {
     return null;
 }
 
 public NextPageSlot(SwitchableMenu switchableMenu) {
     this.switchableMenu = switchableMenu;
 }
 
    /**
     * Display texts at indices 0 to 15, filled once by initStrings during static initialization.
     */
    private static String[] strings;
    /**
     * Holds 0 to 15 as identity values, plus 26 for the slot and 16 for the size of the strings
     * table.
     */
    private static int[] constants;
    
    // Decodes the encoded display texts used by this slot
    private static void initStrings() {
        // Sized by constants[17], which is 16, matching the indices 0 to 15 used below.
        strings = new String[constants[17]];
        strings[constants[0]] = decryptDes("", "");
        strings[constants[1]] = decodeXor("", "");
        strings[constants[2]] = decryptAes("", "");
        strings[constants[3]] = decryptDes("", "");
        strings[constants[4]] = decodeXor("", "");
        strings[constants[5]] = decryptDes("", "");
        strings[constants[6]] = decodeXor("", "");
        strings[constants[7]] = decryptDes("", "");
        strings[constants[8]] = decodeXor("", "");
        strings[constants[9]] = decryptAes("", "");
        strings[constants[10]] = decodeXor("", "");
        strings[constants[11]] = decodeXor("", "");
        strings[constants[12]] = decryptDes("", "");
        strings[constants[13]] = decryptDes("", "");
        strings[constants[14]] = decryptAes("", "");
        strings[constants[15]] = decryptAes("", "");
    }
    
    private static void initConstants() {
        constants = new int[18];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 15;
        constants[16] = 26;
        constants[17] = 16;
    }
    
    static {
        // Order matters: initStrings and every decoder read constants, so running them first would
        // hit a null array.
        initConstants();
        initStrings();
    }
    
    /**
     * Hashes the password, keeps the first constants[8] = 8 bytes as the DES key, and opens the
     * cipher in mode constants[2] = 2, which is Cipher.DECRYPT_MODE. It then Base64-decodes the
     * text, decrypts it and reads the result as UTF-8; any exception is printed and null is
     * returned.
     */
    private static String decryptDes(final String text, final String password) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(constants[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static String decryptAes(final String text, final String password) {
        try {
            // Unlike decryptDes, the whole digest becomes the key with no truncation; the mode,
            // decoding and null-on-failure handling are the same.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(constants[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Base64-decodes the text to UTF-8, then XORs each character with the key character at n % key
     * length, so the key repeats. For example, with a 3-character key the fourth character (n = 3)
     * uses key character 0.
     */
    private static String decodeXor(String the, final String hello) {
        the = new String(Base64.getDecoder().decode(the.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = hello.toCharArray();
        int n = constants[0];
        for (final char c : the.toCharArray()) {
            sb.append((char)(c ^ charArray[n % charArray.length]));
             "".length();
            ++n;
             "".length();
        }
        return String.valueOf(sb);
    }
}
