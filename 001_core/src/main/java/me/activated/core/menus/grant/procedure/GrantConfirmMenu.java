/*
 * Builds the 27-slot confirmation screen for a pending rank grant, driven by the GrantProcedure
 * stored on the viewing player's PlayerData. getSlots puts confirm buttons in the left three
 * columns, abort buttons in the right three, and a summary item at slot 13; the confirm and
 * summary slots share one procedure reference. Confirming looks the rank up again and hands the
 * procedure's fields to giveRank, while aborting only closes the inventory. onClose asks player
 * management to delete the grant target's data whenever a procedure is still set. Every display
 * string comes from static label arrays filled once per class by private decoding helpers.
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
import me.activated.core.api.rank.RankData;
import me.activated.core.data.grant.GrantProcedure;
import me.activated.core.enums.AMaterial;
import me.activated.core.enums.Language;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class GrantConfirmMenu extends AquaMenu {

    /**
     * Summary item listing the procedure's rank, target, duration, reason and server, plus the new
     * rank against the target's current highest rank.
     */
    private class InfoSlot extends Slot {

        /**
         * Kept as a reference and read on every getItem call, so the lore reflects the procedure's
         * values at render time.
         */
        private GrantProcedure grantProcedure;
        private int slot;

        public InfoSlot(GrantProcedure grantProcedure, int slot) {
            this.grantProcedure = grantProcedure;
            this.slot = slot;
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder itemBuilder = new ItemBuilder(AMaterial.PAPER.parseMaterial());
            itemBuilder.setName(labels[0]);
            itemBuilder.addLoreLine(labels[1]);
            itemBuilder.addLoreLine(labels[2] + grantProcedure.getRankName());
            itemBuilder.addLoreLine(labels[3] + grantProcedure.getTargetData().getPlayerName());
            // A permanent grant shows labels[5] in place of the formatted duration.
            itemBuilder.addLoreLine(labels[4] + (!grantProcedure.isPermanent() ? grantProcedure.getNiceDuration() : labels[5]));
            itemBuilder.addLoreLine(labels[6] + grantProcedure.getEnteredReason());
            itemBuilder.addLoreLine(labels[7] + grantProcedure.getServer());

            itemBuilder.addLoreLine(labels[8]);
            // If rank management no longer knows the rank, the raw entered name is shown instead
            // of a display name, so the item still renders.
            RankData rankData = plugin.getRankManagement().getRank(grantProcedure.getRankName());
            itemBuilder.addLoreLine(labels[9] + (rankData != null ? rankData.getDisplayName() : grantProcedure.getRankName()));
            // Shows the target's current highest rank so the viewer can compare it with the rank
            // being granted.
            itemBuilder.addLoreLine(labels[10] + grantProcedure.getTargetData().getHighestRank().getDisplayName());
            itemBuilder.addLoreLine(labels[11]);

            return itemBuilder.toItemStack();
        }

        @Override
        public int getSlot() {
            return slot;
        }

        /**
         * Shared by every InfoSlot and filled once during class initialization; indexes 0 to 11
         * follow the order of the name and lore lines in getItem.
         */
        private static String[] labels;

        static {
            initStringLabels();
        }

        /**
         * Each entry comes from one of three decoders. The two cipher decoders print the stack
         * trace and return null on failure, so an entry can be null; the XOR decoder has no catch,
         * so its exceptions leave the static initializer.
         */
        private static void initStringLabels()
        {
            labels = new String[12];
            labels[0] = InfoSlot.decryptDesString("", "");
            labels[1] = InfoSlot.decryptDesString("", "");
            labels[2] = InfoSlot.decryptCipherString("", "");
            labels[3] = InfoSlot.decryptDesString("", "");
            labels[4] = InfoSlot.decodeXorString("", "");
            labels[5] = InfoSlot.decodeXorString("", "");
            labels[6] = InfoSlot.decodeXorString("", "");
            labels[7] = InfoSlot.decodeXorString("", "");
            labels[8] = InfoSlot.decryptCipherString("", "");
            labels[9] = InfoSlot.decryptCipherString("", "");
            labels[10] = InfoSlot.decodeXorString("", "");
            labels[11] = InfoSlot.decodeXorString("", "");
        }

        /**
         * Base64-decodes the input, decrypts it with DES and reads the plaintext bytes as UTF-8;
         * any exception is printed and null is returned.
         */
        private static String decryptDesString(String input, String password) {
            try {
                // DES key taken from the first 8 bytes of the password digest
                SecretKeySpec digestedKey = new SecretKeySpec(
                        Arrays.copyOf(
                                MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)),
                                8
                        ),
                        "DES"
                );
                // The transformation names no mode or padding, so the provider's defaults for DES
                // apply.
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, digestedKey);
                String decryptedString = new String(
                        cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8
                );
                return decryptedString;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Works like the DES helper, but the whole digest is the key material instead of its first
         * 8 bytes, and the algorithm and transformation come from the strings passed in.
         */
        private static String decryptCipherString(String input, String password) {
            try {
                SecretKeySpec digestedKey = new SecretKeySpec(
                        MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)),
                        ""
                );
                Cipher cipher = Cipher.getInstance("");
                cipher.init(Cipher.DECRYPT_MODE, digestedKey);
                String decryptedString = new String(
                        cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8
                );
                return decryptedString;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // Base64-decodes the input and XORs it with the repeating key
        private static String decodeXorString(String input, String password)
        {
            // The decoded bytes become UTF-8 text first, so the XOR below runs per char, not per
            // byte.
            input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            StringBuilder result = new StringBuilder();
            char[] pswArray = password.toCharArray();
            int pswChar = 0;
            for (char ch : input.toCharArray())
            {
                // The key index wraps by modulo; with a 3-char key, input char 3 uses key char 3 %
                // 3 = 0, and char 4 uses key char 1.
                result.append((char) (ch ^ pswArray[pswChar % pswArray.length]));
                pswChar++;
            }
            return result.toString();
        }
    }

    /**
     * Wool item built from data value 14 that dismisses the screen without granting anything.
     */
    private class AbortSlot extends Slot {

        private int slot;

        public AbortSlot(int slot) {
            this.slot = slot;
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder itemBuilder = new ItemBuilder(AMaterial.retrieveWoolFromData(14));
            itemBuilder.setName(labels[0]);
            itemBuilder.setLore(labels[1], labels[2]);
            return itemBuilder.toItemStack();
        }

        @Override
        public int getSlot() {
            return slot;
        }

        @Override
        public void onClick(Player player, int i, ClickType clickType) {
            // No grant is made here; closing the inventory is the whole abort action.
            player.closeInventory();
        }

        /**
         * Name and two lore lines for the abort item.
         */
        private static String[] labels;

        static {
            initStringLabels();
        }

        private static void initStringLabels()
        {
            labels = new String[3];
            labels[0] = AbortSlot.decryptCipherString("", "");
            labels[1] = AbortSlot.decryptDesString("", "");
            labels[2] = AbortSlot.decryptDesString("", "");
        }

        /**
         * Same decoding as InfoSlot's cipher helper, repeated because each nested class keeps its
         * own copy.
         */
        private static String decryptCipherString(String input, String password) {
            try {
                SecretKeySpec digestedKey = new SecretKeySpec(
                        MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)),
                        ""
                );
                Cipher cipher = Cipher.getInstance("");
                cipher.init(Cipher.DECRYPT_MODE, digestedKey);
                String decryptedString = new String(
                        cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8
                );
                return decryptedString;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same DES decoding as InfoSlot's helper, using the first 8 digest bytes as the key.
         */
        private static String decryptDesString(String input, String password) {
            try {
                // DES key taken from the first 8 bytes of the password digest
                SecretKeySpec digestedKey = new SecretKeySpec(
                        Arrays.copyOf(
                                MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)),
                                8
                        ),
                        "DES"
                );
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, digestedKey);
                String decryptedString = new String(
                        cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8
                );
                return decryptedString;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Wool item built from data value 5 that carries out the grant when clicked.
     */
    private class ConfirmSlot extends Slot {

        private GrantProcedure grantProcedure;
        private int slot;

        public ConfirmSlot(GrantProcedure grantProcedure, int slot) {
            this.grantProcedure = grantProcedure;
            this.slot = slot;
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder itemBuilder = new ItemBuilder(AMaterial.retrieveWoolFromData(5));
            itemBuilder.setName(labels[0]);
            itemBuilder.setLore(labels[1], labels[2]);
            return itemBuilder.toItemStack();
        }

        @Override
        public int getSlot() {
            return slot;
        }

        @Override
        public void onClick(Player player, int i, ClickType clickType) {
            // The rank is looked up again at click time, and a null result is handled before any
            // grant is attempted.
            RankData rankData = plugin.getRankManagement().getRank(grantProcedure.getRankName());

            if (rankData == null) {
                player.closeInventory();
                // labels[3] is the placeholder in the RANK_NOT_EXISTS text that is swapped for the
                // entered rank name.
                player.sendMessage(Language.RANK_NOT_EXISTS.toString().replace(labels[3], grantProcedure.getRankName()));
                return;
            }

            // The inventory is closed on both paths before any further work.
            player.closeInventory();
            // The target is fetched again by player name through getOfflineLoadedData instead of
            // reusing the procedure's own target object.
            PlayerData targetData = plugin.getPlayerManagement().getOfflineLoadedData(grantProcedure.getTargetData().getPlayerName());
            // Arguments are the granting player, the target, the entered duration, the permanent
            // flag, the reason, the resolved rank and the server, in that order.
            plugin.getRankManagement().giveRank(
                    player,
                    targetData,
                    grantProcedure.getEnteredDuration(),
                    grantProcedure.isPermanent(),
                    grantProcedure.getEnteredReason(),
                    rankData,
                    grantProcedure.getServer()
            );
        }

        /**
         * Entries 0 to 2 build the item, and entry 3 is the message placeholder used in onClick.
         */
        private static String[] labels;

        static {
            initStringLabels();
        }

        private static void initStringLabels()
        {
            labels = new String[4];
            labels[0] = ConfirmSlot.decryptCipherString("", "");
            labels[1] = ConfirmSlot.decryptCipherString("", "");
            labels[2] = ConfirmSlot.decryptCipherString("", "");
            labels[3] = ConfirmSlot.decryptCipherString("", "");
        }

        private static String decryptCipherString(String input, String password) {
            try {
                SecretKeySpec digestedKey = new SecretKeySpec(
                        MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)),
                        ""
                );
                Cipher cipher = Cipher.getInstance("");
                cipher.init(Cipher.DECRYPT_MODE, digestedKey);
                String decryptedString = new String(
                        cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8
                );
                return decryptedString;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    static {
        // Static initializers run in text order; the later labels declaration has no initializer,
        // so it does not overwrite the array assigned here.
        initStringLabels();
    }

    private static String[] labels;

    private static void initStringLabels()
    {
        // Holds only the menu title.
        labels = new String[1];
        labels[0] = GrantConfirmMenu.decodeXorString("", "");
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decodeXorString(String input, String password)
    {
        // Same per-char XOR decoding as InfoSlot's copy.
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] pswArray = password.toCharArray();
        int pswChar = 0;
        for (char ch : input.toCharArray())
        {
            result.append((char) (ch ^ pswArray[pswChar % pswArray.length]));
            pswChar++;
        }
        return result.toString();
    }

    @Override
    public String getName(Player player) {
        // Every viewer gets the same title.
        return labels[0];
    }

    @Override
    public List<Slot> getSlots(Player player) {
        // Each index from 0 to 26 is tested against both lists; the lists do not overlap, so an
        // index gets at most one slot. For example, 10 becomes a confirm slot, 16 an abort slot,
        // and 4 gets nothing.
        List<Slot> slots = new ArrayList<>();

        // Assumes the viewer has PlayerData with a grant procedure set; that same procedure object
        // goes to every ConfirmSlot and to the InfoSlot.
        PlayerData pd = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

        for (int i = 0; i < 27; i++) {
            if (
                    Arrays.asList(new Integer[] {
                            0,
                            1,
                            2,
                            9,
                            10,
                            11,
                            18,
                            19,
                            20
                    }).contains(i)
            ) {
                slots.add(new ConfirmSlot(pd.getGrantProcedure(), i));
            }

            if (
                    Arrays.asList(new Integer[] {
                            6,
                            7,
                            8,
                            15,
                            16,
                            17,
                            24,
                            25,
                            26
                    }).contains(i)
            ) {
                slots.add(new AbortSlot(i));
            }
        }

        // Added after the loop, so the summary is the last slot in the list and fills the centre
        // index, which neither column list covers.
        slots.add(new InfoSlot(pd.getGrantProcedure(), 13));

        return slots;
    }

    @Override
    public void onClose(Player player) {
        // Only the target's data is deleted here; this method does not clear the procedure stored
        // on pd.
        PlayerData pd = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        if (pd.getGrantProcedure() != null) {
            plugin.getPlayerManagement().deleteData(pd.getGrantProcedure().getTargetData().getUniqueId());
        }
    }
}
