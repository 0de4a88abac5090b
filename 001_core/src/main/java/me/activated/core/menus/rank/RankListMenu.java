/*
 * Shows every rank as a paged list of nether-star buttons ordered by weight, and opens that rank's
 * edit menus on click. getSwitchableSlots wraps each rank held by the rank management in a
 * RankSlot. Each RankSlot builds its lore from a list of lines in the plugin settings, filling
 * placeholders with the rank's colour, name, prefix, suffix, inheritance, permission count and
 * weight. The outer class and RankSlot each keep their own static string and int tables, filled
 * when each class loads.
 */
package me.activated.core.menus.rank;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.rank.RankData;
import me.activated.core.enums.AMaterial;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.chat.Replacement;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class RankListMenu extends SwitchableMenu {

    @Override
    public String getPagesTitle(Player player) {
        // Reads the outer class's one-entry string table. Inside RankSlot, the same field names
        // are shadowed by RankSlot's own tables.
        return stringConstants[intConstants[0]];
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        // comparingInt sorts in ascending order, so the lowest weight is listed first: weights 10,
        // 0 and 5 give buttons in the order 0, 5, 10.
        plugin.getRankManagement().getRanks().values().stream().sorted(Comparator.comparingInt(RankData::getWeight)).forEach(rank -> {
            slots.add(new RankSlot(rank));
            "".length();
        });

        return slots;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        return null;
    }

    /**
     * Inner, non-static class, so getItem can reach the enclosing menu's plugin through
     * RankListMenu.this.
     */
    private class RankSlot extends Slot {

        /**
         * The rank this button shows and hands to the edit menus; set only by the constructor.
         */
        private RankData rankData;

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder builder = new ItemBuilder(AMaterial.NETHER_STAR.parseMaterial());
            builder.setName(rankData.getDisplayName());
            "".length();
            // Each configured line yields exactly one lore line, in the same order, after its
            // placeholders are filled. An empty list gives an item with a name and no lore.
            RankListMenu.this.plugin.getSettings().getStringList(stringConstants[intConstants[0]]).forEach(line -> {
                // A fresh Replacement for each line, so values added for one line never carry over
                // to the next.
                Replacement replacement = new Replacement(line);

                replacement.add(stringConstants[intConstants[1]], rankData.getColor().toString());
                "".length();
                replacement.add(stringConstants[intConstants[2]], rankData.getName());
                "".length();
                String prefixKey = stringConstants[intConstants[3]];
                String color;
                // A prefix equal to the table string at index 4 counts as unset and is shown as
                // the fallback at index 7. Any other prefix is shown with the substring at index 5
                // swapped for the one at index 6.
                if (!(rankData.getPrefix().equals(stringConstants[intConstants[4]]))) {
                    color = rankData.getPrefix().replace(stringConstants[intConstants[5]], stringConstants[intConstants[6]]);
                    "".length();
                } else {
                    color = stringConstants[intConstants[7]];
                }
                replacement.add(prefixKey, color);
                "".length();
                String suffixKey = stringConstants[intConstants[8]];
                String suffix;
                // Same unset test as the prefix, against index 9 with fallback 10, but a set
                // suffix is shown unchanged.
                if (!(rankData.getSuffix().equals(stringConstants[intConstants[9]]))) {
                    suffix = rankData.getSuffix();
                    "".length();
                } else {
                    suffix = stringConstants[intConstants[10]];
                }
                replacement.add(suffixKey, suffix);
                "".length();
                String inheritanceKey = stringConstants[intConstants[11]];
                String inheritance;
                // With no inherited ranks a fallback string is shown; otherwise StringUtils turns
                // the whole list into one string.
                if (rankData.getInheritance().size() == 0) {
                    inheritance = stringConstants[intConstants[12]];
                    "".length();
                } else {
                    inheritance = StringUtils.getStringFromList(rankData.getInheritance());
                }
                replacement.add(inheritanceKey, inheritance);
                "".length();
                // Only the number of permissions is filled in, not the permissions themselves.
                replacement.add(stringConstants[intConstants[13]], rankData.getPermissions().size());
                "".length();
                replacement.add(stringConstants[intConstants[14]], rankData.getWeight());
                "".length();
                // A last substring swap runs on the finished line after every placeholder is
                // filled. It therefore also touches text that came from the rank's own values.
                builder.addLoreLine(replacement.toString().replace(stringConstants[intConstants[15]],stringConstants[intConstants[16]]));
                "".length();
            });
            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            return intConstants[0];
        }

        /**
         * A right click edits the rank's servers, any other its permissions.
         */
        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            if (clickType == ClickType.RIGHT) {
                new RankServerEditMenu(rankData).open(player);
            } else {
                new RankPermissionsEditMenu(rankData).open(player);
            }
        }

        public RankSlot(RankData rankData) {
            this.rankData = rankData;
        }

        private static String[] stringConstants;
        private static int[] intConstants;

        static {
            // Same order rule as the outer class: the string table and all three decoders read
            // intConstants, so it must be filled first.
            initIntConstants();
            initStringConstants();
        }

        private static void initStringConstants() {
            // Seventeen entries, at positions intConstants[0] to intConstants[16]. The two
            // cipher-based decoders leave null in an entry when they fail.
            stringConstants = new String[17];
            stringConstants[intConstants[0]] = decryptDes("", "");
            stringConstants[intConstants[1]] = decryptDes("", "");
            stringConstants[intConstants[2]] = decryptDes("", "");
            stringConstants[intConstants[3]] = decryptDesTruncated("", "");
            stringConstants[intConstants[4]] = decryptDesTruncated("", "");
            stringConstants[intConstants[5]] = decryptDes("", "");
            stringConstants[intConstants[6]] = decryptXor("", "");
            stringConstants[intConstants[7]] = decryptDes("", "");
            stringConstants[intConstants[8]] = decryptXor("", "");
            stringConstants[intConstants[9]] = decryptXor("", "");
            stringConstants[intConstants[10]] = decryptDes("", "");
            stringConstants[intConstants[11]] = decryptDesTruncated("", "");
            stringConstants[intConstants[12]] = decryptXor("", "");
            stringConstants[intConstants[13]] = decryptDes("", "");
            stringConstants[intConstants[14]] = decryptDesTruncated("", "");
            stringConstants[intConstants[15]] = decryptXor("", "");
            stringConstants[intConstants[16]] = decryptXor("", "");
        }

        private static String decryptDesTruncated(final String inputString, final String keyPhrase) {
            try {
                // Unlike decryptDes, the digest is resized with Arrays.copyOf to intConstants[8]
                // bytes before it is used as a DES key.
                SecretKeySpec secretKey = new SecretKeySpec(
                        Arrays.copyOf(MessageDigest.getInstance("").digest(keyPhrase.getBytes(StandardCharsets.UTF_8)), intConstants[8]),
                        "DES");
                Cipher decryptCipher = Cipher.getInstance("DES");
                // intConstants[2] is "  ".length(), i.e. 2, the value Cipher.init reads as
                // DECRYPT_MODE.
                decryptCipher.init(intConstants[2], secretKey);
                return new String(decryptCipher.doFinal(Base64.getDecoder().decode(inputString.getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8);
            } catch (Exception caughtException) {
                caughtException.printStackTrace();
                return null;
            }
        }

        /**
         * Base64-decodes the input to UTF-8 text, then XORs each char with a key char, wrapping
         * around the key. For a 3-char key, input char 4 uses key char 4 % 3 = 1. Nothing is
         * caught here, so malformed Base64 throws while the class initialises.
         */
        private static String decryptXor(final String inputString, final String keyPhrase) {
            String input = new String(Base64.getDecoder().decode(inputString.getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            StringBuilder outputString = new StringBuilder();
            char[] keyChars = keyPhrase.toCharArray();
            int keyIndex = intConstants[0];
            char[] array;
            int length = (array = input.toCharArray()).length;
            int i = intConstants[0];
            // keyIndex and i start from the same constant and step together, so both always hold
            // the current position.
            while (i < length) {
                char c = array[i];
                outputString.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
                "".length();
                ++keyIndex;
                ++i;
                "".length();
            }
            return String.valueOf(outputString);
        }

        private static String decryptDes(final String inputString, final String keyPhrase) {
            try {
                // The whole digest is the key, with no resizing, so the key length equals the
                // digest length.
                SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(keyPhrase.getBytes(StandardCharsets.UTF_8)),
                        "");
                Cipher decryptCipher = Cipher.getInstance("");
                decryptCipher.init(intConstants[2], secretKey);
                return new String(decryptCipher.doFinal(Base64.getDecoder().decode(inputString.getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8);
            } catch (Exception caughtException) {
                // Errors are printed and swallowed, and the caller stores null.
                caughtException.printStackTrace();
                return null;
            }
        }

        private static void initIntConstants() {
            // Indexes 0 to 16 serve as positions in the string table. Indexes 2 and 8 also feed
            // the cipher mode and the copyOf length in the helpers above.
            intConstants = new int[18];
            intConstants[0] = (0x5E ^ 0x52 ^ (0x1 ^ 0x6F)) & (0x65 ^ 0x7F ^ (0x3E ^ 0x46) ^ -" ".length());
            intConstants[1] = " ".length();
            intConstants[2] = "  ".length();
            intConstants[3] = "   ".length();
            intConstants[4] = 0x28 ^ 0x2C;
            intConstants[5] = 0x41 ^ 0x44;
            intConstants[6] = 0x41 ^ 0x60 ^ (0x98 ^ 0xBF);
            intConstants[7] = 0x18 ^ 0x1F;
            intConstants[8] = 108 + 169 - 169 + 93 ^ 155 + 71 - 172 + 139;
            intConstants[9] = 0x60 ^ 0x7C ^ (0x7 ^ 0x12);
            intConstants[10] = 0x94 ^ 0x9E;
            intConstants[11] = 0x31 ^ 0x3A;
            intConstants[12] = 56 + 53 - 1 + 25 ^ 123 + 44 - 132 + 102;
            intConstants[13] = 0x45 ^ 0x48;
            intConstants[14] = 0x4 ^ 0x5D ^ (0x63 ^ 0x34);
            intConstants[15] = 0x30 ^ 0x3F;
            intConstants[16] = 0xA3 ^ 0xC4 ^ (0x5B ^ 0x2C);
            intConstants[17] = 171 + 2 - 39 + 79 ^ 33 + 120 - -3 + 40;
        }
    }

    /////////
    // Decryption code

    private static String[] stringConstants;
    private static int[] intConstants;

    static {
        initIntConstants();
        initStringConstants();
    }

    private static void initStringConstants() {
        // A single entry, which getPagesTitle returns as the page title.
        stringConstants = new String[1];
        stringConstants[intConstants[0]] = decryptString("", "");
    }

    private static String decryptString(final String inputString, final String keyPhrase) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(keyPhrase.getBytes(StandardCharsets.UTF_8)),
                    "");
            Cipher decryptCipher = Cipher.getInstance("");
            // intConstants[2] is "  ".length(), i.e. 2, the decrypt mode for Cipher.init.
            decryptCipher.init(intConstants[2], secretKey);
            return new String(decryptCipher.doFinal(Base64.getDecoder().decode(inputString.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception caughtException) {
            caughtException.printStackTrace();
            return null;
        }
    }

    private static void initIntConstants() {
        // Index 0 positions the title in the string table, and index 2 supplies the cipher mode.
        intConstants = new int[3];
        intConstants[0] = (0x52 ^ 0x5E) & ~(0x22 ^ 0x2E);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
    }
}
