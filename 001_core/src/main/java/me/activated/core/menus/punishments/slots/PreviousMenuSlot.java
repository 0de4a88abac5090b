/*
 * Supplies a menu button, shown as an arrow, that leads back to the menu the player last had open.
 * Both getItem and onClick look up the player's UUID in the menu manager's last-opened map. With
 * no entry, the button gets one name and a click closes the inventory; otherwise it gets the other
 * name and a click reopens that menu. Its labels and slot numbers come from static tables filled
 * once when the class loads.
 */
package me.activated.core.menus.punishments.slots;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.enums.AMaterial;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class PreviousMenuSlot extends Slot {

    /**
     * Read from the static INSTANCE each time a slot is constructed, so the plugin must already be
     * set before any PreviousMenuSlot is created.
     */
    private AquaCore plugin = AquaCore.INSTANCE;
    private static String[] stringConstants;
    private static int[] intConstants;

    static {
        // Integers go first because initStringConstants and decryptString both index intConstants;
        // the reverse order would read a null array and fail class initialisation.
        initIntConstants();
        initStringConstants();
    }
    @Override
    public ItemStack getItem(Player player) {
        ItemBuilder builder = new ItemBuilder(AMaterial.ARROW.parseMaterial());

        // The cast expects every value in the last-opened map to be an AquaMenu; any other type
        // there throws ClassCastException.
        AquaMenu lastMenu = (AquaMenu) plugin.getMenuManager().getLastOpenedMenus().get(player.getUniqueId());

        if(lastMenu == null) {
            builder.setName(stringConstants[intConstants[0]]);
            "".length();
            "".length();
        } else {
            builder.setName(stringConstants[intConstants[1]]);
            "".length();
        }

        return builder.toItemStack();
    }

    @Override
    public int getSlot() {
        return intConstants[2];
    }

    @Override
    public int[] getSlots() {
        // Makes an array of length intConstants[1], which is " ".length(), i.e. 1. It then stores
        // intConstants[3] at index intConstants[0], so that index has to be 0.
        int[] slots = new int[intConstants[1]];
        slots[intConstants[0]] = intConstants[3];
        return slots;
    }

    @Override
    public void onClick(Player player, int slot, ClickType clickType) {
        AquaMenu lastMenu = (AquaMenu) plugin.getMenuManager().getLastOpenedMenus().get(player.getUniqueId());

        if(lastMenu == null) {
            player.closeInventory();
            "".length();
        } else {
            lastMenu.open(player);
        }
    }

    /////////
    // Decryption code

    private static void initStringConstants() {
        stringConstants = new String[2];
        stringConstants[intConstants[0]] = decryptString("", "");
        stringConstants[intConstants[1]] = decryptString("", "");
    }

    private static String decryptString(final String inputString, final String keyPhrase) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(keyPhrase.getBytes(StandardCharsets.UTF_8)), intConstants[5]), "DES");
            Cipher decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(intConstants[4], secretKey);
            return new String(decryptCipher.doFinal(Base64.getDecoder().decode(inputString.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception caughtException) {
            // Any failure is only printed, and the caller stores null as the label instead of
            // getting an exception.
            caughtException.printStackTrace();
            return null;
        }
    }

    private static void initIntConstants() {
        intConstants = new int[6];
        intConstants[0] = (0xC6 ^ 0x99 ^ (0x1D ^ 0x6A)) & (0xD6 ^ 0x87 ^ (0x5D ^ 0x24) ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = 0x53 ^ 0x69 ^ (0xAA ^ 0xB7);
        intConstants[3] = 0xAA ^ 0x83;
        intConstants[4] = "  ".length();
        intConstants[5] = 0xAC ^ 0xA4;
    }
}
