/*
 * Builds a paged inventory menu that lists one player's unexpired permissions, one paper item per
 * permission. The constructor stores the target's PlayerData. getSwitchableSlots wraps each live
 * permission in a PermissionSlot, whose getItem renders the node, server and expiry as the item's
 * name and lore. All display text comes from static string tables that are filled once at class
 * load by decrypting Base64 text. The index tables must be filled before the string tables,
 * because the decryption helpers read the cipher mode and key length from them.
 */
package me.activated.core.menus.permissions;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.enums.AMaterial;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.chat.Symbols;
import me.activated.core.utilities.item.ItemBuilder;
import me.activated.core.values.Permission;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerPermissionsMenu extends SwitchableMenu {

    private final PlayerData targetData;

    @Override
    public String getPagesTitle(Player player) {
        // The title is the first table string, then the target's name, then the second table
        // string; menuInts[0] and menuInts[1] are 0 and 1.
        return menuStrings[menuInts[0]] + targetData.getPlayerName() + menuStrings[menuInts[1]];
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        // Only permissions that have not expired are shown
        targetData.getPermissions().stream().filter(permission -> !permission.isExpired() & menuInts[1] != 0).forEach(permission -> {
            slots.add(new PermissionSlot(permission));
        });

        return slots;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        return null;
    }

    public PlayerPermissionsMenu(PlayerData data) {
        // This passes true, since menuInts[1] is 1.
        setUpdateInTask(menuInts[1] != 0);
        this.targetData = data;
    }

    private static String[] menuStrings;

    private static int[] menuInts;

    private static class PermissionSlot extends Slot {

        private Permission permission;

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(AMaterial.PAPER.parseMaterial());
            // The name joins slotStrings[0], a right arrow, slotStrings[1] and the permission
            // node.
            item.setName(slotStrings[slotInts[0]] + Symbols.ARROW_RIGHT + slotStrings[slotInts[1]] + permission.getPermission());
            item.addLoreLine(slotStrings[slotInts[2]]);
            // The server line shows the permission's server unless it is null or matches
            // slotStrings[4] ignoring case; in those two cases slotStrings[5] is shown instead.
            item.addLoreLine(slotStrings[slotInts[3]] + ((permission.getServer() != null && !permission.getServer().equalsIgnoreCase(slotStrings[slotInts[4]])) ? permission.getServer() : slotStrings[slotInts[5]]));
            item.addLoreLine(slotStrings[slotInts[6]] + permission.getExpire());
            item.addLoreLine(slotStrings[slotInts[7]]);
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            // slotInts[0] is 0, so every PermissionSlot reports slot index 0.
            return slotInts[0];
        }

        public PermissionSlot(Permission permission) {
            this.permission = permission;
        }

        private static String[] slotStrings;

        private static int[] slotInts;

        // Decrypts a Base64 string with a key made from the full digest of the second argument
        private static String decryptDesWithDigestKey(String str, String str2) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(str2.getBytes(StandardCharsets.UTF_8)), "");
                Cipher cipher = Cipher.getInstance("");
                cipher.init(slotInts[2], secretKeySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        // XORs the Base64-decoded string with the repeating key
        private static String xorDecode(String str, String str2) {
            String str3 = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder();
            char[] charArray = str2.toCharArray();
            // The key index starts at slotInts[0], which is 0, and wraps by modulo. With a
            // 3-character key, the fifth character (i = 4) is XORed with key[1].
            int i = slotInts[0];
            for (char c : str3.toCharArray()) {
                sb.append((char) (c ^ charArray[i % charArray.length]));
                i++;
            }
            return sb.toString();
        }

        private static String decryptDesTruncatedKey(String str, String str2) {
            try {
                // The digest is cut to slotInts[8], which is 8 bytes, the DES key length.
                SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(str2.getBytes(StandardCharsets.UTF_8)), slotInts[8]), "DES");
                Cipher cipher = Cipher.getInstance("DES");
                // slotInts[2] is 2, the value of Cipher.DECRYPT_MODE.
                cipher.init(slotInts[2], secretKeySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e2) {
                // Any failure prints its trace and yields null, so the matching table entry is
                // null.
                e2.printStackTrace();
                return null;
            }
        }

        static {
            // slotInts must be filled first, because initSlotStrings sizes its array from
            // slotInts[8] and the decrypt helpers read slotInts[2] and slotInts[8].
            initSlotInts();
            initSlotStrings();
        }

        private static void initSlotInts() {
            // Each entry holds its own index, so slotInts[n] is n for n from 0 to 8.
            slotInts = new int[9];
            slotInts[0] = 0;
            slotInts[1] = 1;
            slotInts[2] = 2;
            slotInts[3] = 3;
            slotInts[4] = 4;
            slotInts[5] = 5;
            slotInts[6] = 6;
            slotInts[7] = 7;
            slotInts[8] = 8;
        }

        private static void initSlotStrings() {
            // The array has eight entries, indices 0 to 7, matching the eight lookups in getItem.
            slotStrings = new String[slotInts[8]];
            slotStrings[slotInts[0]] = decryptDesWithDigestKey("", "");
            slotStrings[slotInts[1]] = xorDecode("", "");
            slotStrings[slotInts[2]] = decryptDesTruncatedKey("", "");
            slotStrings[slotInts[3]] = xorDecode("", "");
            slotStrings[slotInts[4]] = decryptDesWithDigestKey("", "");
            slotStrings[slotInts[5]] = xorDecode("", "");
            slotStrings[slotInts[6]] = decryptDesTruncatedKey("", "");
            slotStrings[slotInts[7]] = decryptDesTruncatedKey("", "");
        }
    }

    static {
        // The order matters, because initMenuStrings sizes its array from menuInts[2] and the
        // decrypt helper reads menuInts[2] and menuInts[3].
        initMenuInts();
        initMenuStrings();
    }

    private static void initMenuInts() {
        // The entries are 0, 1, 2 and 8. The first two are the title indices, 2 serves as both the
        // title array size and the cipher mode, and 8 is the DES key length.
        menuInts = new int[4];
        menuInts[0] = 0;
        menuInts[1] = 1;
        menuInts[2] = 2;
        menuInts[3] = 8;
    }

    private static void initMenuStrings() {
        menuStrings = new String[menuInts[2]];
        menuStrings[menuInts[0]] = decryptDesWithDigestKey("", "");
        menuStrings[menuInts[1]] = decryptDesWithDigestKey("", "");
    }

    private static String decryptDesWithDigestKey(String str, String str2) {
        try {
            // menuInts[3] = 8 truncates the digest to an 8-byte DES key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(str2.getBytes(StandardCharsets.UTF_8)), menuInts[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // menuInts[2] = 2 is Cipher.DECRYPT_MODE.
            cipher.init(menuInts[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // After printing the trace the helper returns null, which leaves that part of the
            // title null.
            e.printStackTrace();
            return null;
        }
    }
}
