/*
 * Builds a paged inventory menu that lists the ranks a player may disguise as, one book per rank.
 * Clicking a book passes the stored disguise name, a value read from the stored skin JSON and that
 * rank to the plugin's disguise handler, then closes the inventory. The outer class and its inner
 * slot class each keep a private static string table and int table, filled once by a static block.
 * The int table must be built first, because it sizes and indexes the string table and supplies
 * the cipher mode used while decrypting the strings.
 */
package me.activated.core.menus.disguise;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.rank.RankData;
import me.activated.core.enums.AMaterial;
import me.activated.core.enums.RankType;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class RankChooseMenu extends SwitchableMenu
{

    /**
     * Held only so a click can pass one of its members to the disguise handler; the menu does not
     * change it.
     */
    private JsonObject skinData;
    private String name;

    @Override
    public String getPagesTitle(Player player) {
        // The title is read from the string table, so it is null if its decryption failed and
        // returned null.
        return strings[ints[0]];
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> toReturn = new ArrayList<>();
        // The first filter picks one of two int-table entries by whether the rank type is HIDDEN,
        // and keeps the rank only when that entry's low bit is set. The second filter keeps ranks
        // whose permission node, a table prefix plus the lower-cased rank name, the player holds.
        // Ranks are then ordered by weight, heaviest first.
        List<RankData> ranksData = plugin.getRankManagement().getRanks().values().stream().filter(rank -> ((rank.getRankType() != RankType.HIDDEN ? ints[3] : ints[0]) & 1) != 0).filter(rank -> player.hasPermission(strings[ints[3]] + rank.getName().toLowerCase())).sorted(Comparator.comparingInt(RankData::getWeight).reversed()).collect(Collectors.toList());
        ranksData.forEach(rank -> toReturn.add(new RankSlot(rank)));
        return toReturn;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        List<Slot> another = new ArrayList<>();
        // These two glass slots appear on every page, at slot indexes taken from the int table.
        another.add(Slot.getGlass(ints[1]));
        another.add(Slot.getGlass(ints[2]));
        return another;
    }

    /**
     * Both values are stored as given and only read later, when a rank is clicked.
     */
    public RankChooseMenu(JsonObject skinData, String name) {
        this.skinData = skinData;
        this.name = name;
    }

    private class RankSlot extends Slot {

        private RankData data;
        private static String[] slotStrings;
        private static int[] slotInts;

        static {
            initSlotConstants();
            initSlotStrings();
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder builder = new ItemBuilder(AMaterial.BOOK.parseMaterial());
            builder.setName(data.getDisplayName());
            builder.addLoreLine(slotStrings[slotInts[0]]);
            // The rank's display name is wrapped between two table strings to form the middle lore
            // line.
            builder.addLoreLine(slotStrings[slotInts[1]] + data.getDisplayName() + slotStrings[slotInts[2]]);
            builder.addLoreLine(slotStrings[slotInts[3]]);
            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            // Every RankSlot returns this same table entry.
            return slotInts[0];
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // The skin value comes from a JSON member whose key is a table string. In Gson, a
            // missing member makes get return null, so getAsString would then throw before the
            // disguise is applied.
            RankChooseMenu.this.plugin.getDisguiseHandler().disguisePlayer(player, RankChooseMenu.this.name, RankChooseMenu.this.skinData.get(slotStrings[slotInts[4]]).getAsString(), data);
            // Closing only happens if the disguise call returns without throwing.
            player.closeInventory();
        }

        public RankSlot(RankData data) {
            this.data = data;
        }

        private static void initSlotStrings()
        {
            slotStrings = new String[slotInts[5]];
            slotStrings[slotInts[0]] = xorDecode("", "");
            slotStrings[slotInts[1]] = decryptSlotDes("", "");
            slotStrings[slotInts[2]] = xorDecode("", "");
            slotStrings[slotInts[3]] = decryptSlotCipher("", "");
            slotStrings[slotInts[4]] = xorDecode("", "");
        }

        private static String decryptSlotCipher(String string, String key)
        {
            try
            {
                // The key is hashed and the whole digest is used as the secret key. Any failure,
                // from the algorithm lookup to the Base64 decode or the final cipher step, is
                // printed and ends as a null result.
                SecretKeySpec secret = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
                Cipher cipher = Cipher.getInstance("");
                cipher.init(slotInts[2], secret);
                return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        // Base64-decodes the input, then XORs it with the repeating key.
        private static String xorDecode(String string, String KEY) {
            string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            StringBuilder decoded = new StringBuilder();
            char[] KEY_ARRAY = KEY.toCharArray();
            // The key position starts at this table entry and wraps by the key length, so the key
            // repeats over inputs longer than itself.
            int index = slotInts[0];
            for (char a : string.toCharArray()) {
                decoded.append((char) (a ^ KEY_ARRAY[index % KEY_ARRAY.length]));
                index++;
            }
            return String.valueOf(decoded);
        }

        private static String decryptSlotDes(String string, String key)
        {
            try
            {
                // DES needs a key of a fixed length, so the digest is cut to slotInts[6] bytes
                // before it is wrapped.
                SecretKeySpec secret = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), slotInts[6]), "DES");
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(slotInts[2], secret);
                return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        private static void initSlotConstants()
        {
            slotInts = new int[7];
            slotInts[0] = ((0x52 ^ 0x77) & ~(0x40 ^ 0x65));
            slotInts[1] = " ".length();
            slotInts[2] = "  ".length();
            slotInts[3] = "   ".length();
            slotInts[4] = 125 + 37 - 96 + 71 ^ 79 + 110 - 154 + 106;
            slotInts[5] = 0x54 ^ 0x51;
            slotInts[6] = 107 + 18 - 18 + 29 ^ 42 + 120 - 124 + 90;
        }
    }

    private static void initConstants()
    {
        ints = new int[6];
        ints[0] = ((0x39 ^ 0x7B) & ~(0x7D ^ 0x3F));
        ints[1] = 0x8E ^ 0x84 ^ (0xA ^ 4);
        ints[2] = 0xA1 ^ 0x89;
        ints[3] = " ".length();
        ints[4] = "  ".length();
        ints[5] = 0x7F ^ 0x77;
    }
    private static String[] strings;
    private static int[] ints;
    static {
        initConstants();
        initStrings();
    }
    private static void initStrings()
    {
        strings = new String[ints[4]];
        strings[ints[0]] = decryptCipher("", "");
        strings[ints[3]] = decryptDes("", "");
    }


    private static String decryptCipher(String string, String key)
    {
        try
        {
            SecretKeySpec secret = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // The cipher mode comes from the int table, so this method depends on initConstants
            // having run.
            cipher.init(ints[4], secret);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptDes(String string, String key)
    {
        try
        {
            // Like decryptCipher, but the digest is truncated to ints[5] bytes to form the DES
            // key.
            SecretKeySpec secret = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[5]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[4], secret);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }


}
