/*
 * Builds an inventory menu with one wool button per punishment type (ban, blacklist, mute, kick,
 * warn); clicking a button strips every punishment of that type from every stored player record.
 * The click closes the menu, then on an async task loads all player documents from MongoDB or flat
 * files, rebuilds each player, removes matching punishments, saves only the changed players and
 * reports how many were changed. Every other index from 0 to 26 is filled with glass. Labels, lore
 * and messages come from static string tables decoded in static initialisers, and those decoders
 * read the matching int tables, so each int table is filled before its string table.
 */
package me.activated.core.menus.punishments;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.database.DatabaseType;
import me.activated.core.enums.AMaterial;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.shade.bson.Document;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.Tasks;
import me.activated.core.utilities.general.WoolUtil;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class WipeMenu extends AquaMenu {

    @Override
    public String getName(Player player) {
        // Index lookupInts[11] is 5, the last entry written by initLookupStrings.
        return lookupStrings[lookupInts[11]];
    }

    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        // Labels use lookupStrings 0 to 4 through the even lookupInts entries, and slot numbers
        // come from the odd entries 1, 3, 5, 7 and 9. The chat colour later picks the wool colour.
        slots.add(new WipeSlot(lookupStrings[lookupInts[0]], ChatColor.GREEN, lookupInts[1], PunishmentType.BAN)); // 11
        slots.add(new WipeSlot(lookupStrings[lookupInts[2]], ChatColor.RED, lookupInts[3], PunishmentType.BLACKLIST)); // 12
        slots.add(new WipeSlot(lookupStrings[lookupInts[4]], ChatColor.YELLOW, lookupInts[5], PunishmentType.MUTE)); // 13
        slots.add(new WipeSlot(lookupStrings[lookupInts[6]], ChatColor.DARK_PURPLE, lookupInts[7], PunishmentType.KICK)); // 14
        slots.add(new WipeSlot(lookupStrings[lookupInts[8]], ChatColor.LIGHT_PURPLE, lookupInts[9], PunishmentType.WARN)); // 15

        // Runs i from 0 to 26 (lookupInts[10] is 27, three rows of nine). The buttons are added
        // before this loop so hasSlot sees them and glass only fills the gaps.
        for (int i = lookupInts[0]; i < lookupInts[10]; i++) {
            if (!Slot.hasSlot(slots, i)) {
                slots.add(Slot.getGlass(i));
            }
        }

        return slots;
    }

    /**
     * One menu button, holding its label, colour, inventory index and the punishment type it
     * wipes.
     */
    private class WipeSlot extends Slot {

        private String name; private ChatColor color; private int slot; private PunishmentType punishmentType;

        @Override
        public ItemStack getItem(Player player) {
            // The wool block is derived from the chat colour, so each button shows wool in its own
            // text colour.
            ItemBuilder builder = new ItemBuilder(AMaterial.retrieveWoolFromData(WoolUtil.convertChatColorToWoolData(color)));

            // Four lore lines are added; only the third has the button label appended.
            builder.setNameWithArrows(String.valueOf(color) + name).addLoreLine(slotStrings[slotInts[0]]).addLoreLine(slotStrings[slotInts[1]]).addLoreLine(slotStrings[slotInts[2]] + name).addLoreLine(slotStrings[slotInts[3]]);

            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            return slot;
        }

        @Override
        public void onClick(Player player, int i, ClickType clickType) {
            player.closeInventory();

            // The whole scan and every save run off the main server thread, and the chat messages
            // are sent from that async thread too.
            Tasks.runAsync(plugin, () -> {
                player.sendMessage(String.valueOf(ChatColor.GREEN) + slotStrings[slotInts[4]]);

                // Starts at slotInts[0], which is 0. An AtomicInteger is used because the forEach
                // lambda below cannot reassign a local counter.
                AtomicInteger count = new AtomicInteger(slotInts[0]);

                // MongoDB is read in full into a list with find().into; any other database type
                // falls back to the flat-file manager's player documents.
                List<Document> documents = plugin.getDatabaseType() == DatabaseType.MONGO ?
                        plugin.getMongoManager().getDocumentation().find().into(new ArrayList<>())
                        :
                        plugin.getFlatFileManager().getAllPlayerDocuments();

                documents.forEach(document -> {
                    // The UUID and name are read from the document fields keyed by slotStrings[8]
                    // and slotStrings[9]. An unparsable UUID makes UUID.fromString throw, which
                    // ends the forEach, so later documents are not processed.
                    PlayerData playerData = new PlayerData(UUID.fromString(document.getString(slotStrings[slotInts[8]])), document.getString(slotStrings[slotInts[9]]));

                    playerData.load(document);

                    // Only players that actually lost a punishment are saved and counted
                    if (playerData.getPunishments().removeIf(punishment -> (punishment.getType() == punishmentType ? slotInts[1] : slotInts[0]) != 0)) {
                        playerData.save();

                        count.getAndIncrement();
                    }
                });

                // Builds the message from a prefix, the lowercased label, a middle part, the
                // changed-player count and a suffix, then CC.translate converts its colour codes.
                player.sendMessage(CC.translate(slotStrings[slotInts[5]] + name.toLowerCase() + slotStrings[slotInts[6]] + count.get() + slotStrings[slotInts[7]]));
            });
        }

        public WipeSlot(String name, ChatColor color, int slot, PunishmentType punishmentType) {
            this.name = name; this.color = color; this.slot = slot; this.punishmentType = punishmentType;
        }
        /**
         * Identity table where slotInts[n] is n. It supplies the indices, the cipher mode and the
         * DES key length used in this class.
         */
        private static int[] slotInts;

        private static String[] slotStrings;

        static {
            initSlotInts();
            initSlotStrings();
        }

        private static void initSlotStrings() {
            slotStrings = new String[10];
            slotStrings[0] = decryptAes("", "");
            slotStrings[1] = decryptAes("", "");
            slotStrings[2] = decryptAes("", "");
            slotStrings[3] = decryptXor("", "");
            slotStrings[4] = decryptXor("", "");
            slotStrings[5] = decryptDes("", "");
            slotStrings[6] = decryptDes("", "");
            slotStrings[7] = decryptDes("", "");
            slotStrings[8] = decryptAes("", "");
            slotStrings[9] = decryptXor("", "");
        }
        /**
         * Hashes the key with MessageDigest to make the key bytes and starts the cipher in mode
         * slotInts[2], which is 2, the value of Cipher.DECRYPT_MODE. The Base64-decoded text is
         * then decrypted and read as UTF-8. Any exception is printed and null is returned, so that
         * table entry stays null.
         */
        private static String decryptAes(final String encryptedText, final String key) {
            try {
                final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                cipher.init(slotInts[2], secretKey);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        /**
         * Base64-decodes the text and XORs each character with the key character at keyIndex
         * modulo the key length, cycling through the key. For example, with a three-character key,
         * text character 4 uses key character 1.
         */
        private static String decryptXor(final String encryptedText, final String key) {
            final String text = new String(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder output = new StringBuilder();
            final char[] kC = key.toCharArray();
            int keyIndex = slotInts[0];
            for (final char c : text.toCharArray()) {
                output.append((char) (c ^ kC[keyIndex % kC.length]));
                ++keyIndex;
            }
            return String.valueOf(output);
        }
        private static String decryptDes(final String encryptedText, final String key) {
            try {
                // Arrays.copyOf cuts or pads the digest to slotInts[8] bytes, which is 8, the key
                // length DES takes.
                final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), slotInts[8]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(slotInts[2], secretKey);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        private static void initSlotInts() {
            slotInts = new int[11];
            slotInts[0] = 0;
            slotInts[1] = 1;
            slotInts[2] = 2;
            slotInts[3] = 3;
            slotInts[4] = 4;
            slotInts[5] = 5;
            slotInts[6] = 6;
            slotInts[7] = 7;
            slotInts[8] = 8;
            slotInts[9] = 9;
            slotInts[10] = 10;
        }
    }

    /**
     * Unlike slotInts, these values are not their own indices: even entries 0 to 8 index the
     * button labels, and odd entries 1 to 9 are the inventory slots 11 to 15.
     */
    private static int[] lookupInts;
    private static String[] lookupStrings;

    static {
        initLookupInts();
        initLookupStrings();
    }

    private static void initLookupInts() {
        lookupInts = new int[14];
        lookupInts[0] = 0;
        lookupInts[1] = 11;
        lookupInts[2] = 1;
        lookupInts[3] = 12;
        lookupInts[4] = 2;
        lookupInts[5] = 13;
        lookupInts[6] = 3;
        lookupInts[7] = 14;
        lookupInts[8] = 4;
        lookupInts[9] = 15;
        // 27 is the exclusive upper bound of the glass-filling loop.
        lookupInts[10] = 27;
        // 5 is the index of the menu title in lookupStrings.
        lookupInts[11] = 5;
        // 6 sets the size of lookupStrings, covering five labels and the title.
        lookupInts[12] = 6;
        // 8 is the DES key length in bytes used by decryptDes.
        lookupInts[13] = 8;
    }

    private static void initLookupStrings() {
        lookupStrings = new String[lookupInts[12]];
        lookupStrings[lookupInts[0]] = decryptDes("", "");
        lookupStrings[lookupInts[2]] = decryptDes("", "");
        lookupStrings[lookupInts[4]] = decryptAes("", "");
        lookupStrings[lookupInts[6]] = decryptAes("", "");
        lookupStrings[lookupInts[8]] = decryptAes("", "");
        lookupStrings[lookupInts[11]] = decryptXor("", "");
    }

    private static String decryptAes(final String encryptedText, final String key) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // lookupInts[4] is 2, Cipher.DECRYPT_MODE. It works the same way as the nested class's
            // decryptAes but reads the outer table.
            cipher.init(lookupInts[4], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(final String encryptedText, final String key) {
        final String text = new String(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder output = new StringBuilder();
        final char[] kC = key.toCharArray();
        // Starts at lookupInts[0], which is 0, so the first text character pairs with the first
        // key character.
        int keyIndex = lookupInts[0];
        for (final char c : text.toCharArray()) {
            output.append((char) (c ^ kC[keyIndex % kC.length]));
            ++keyIndex;
        }
        return String.valueOf(output);
    }

    private static String decryptDes(final String encryptedText, final String key) {
        try {
            // The digest is trimmed to lookupInts[13] bytes, which is 8, as DES requires. On any
            // failure the stack trace is printed and null is stored.
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), lookupInts[13]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(lookupInts[4], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
