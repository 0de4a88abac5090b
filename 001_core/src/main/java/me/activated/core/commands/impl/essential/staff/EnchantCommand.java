/*
 * Handles a staff command that adds or removes one enchantment on the item in the sender's hand,
 * and offers enchantment names as tab completions. Before changing anything it checks, in order,
 * the argument count, the held item, the level's format, its sign, the per-player ceiling and the
 * enchantment name. Message texts and placeholders come from the static strings array, and every
 * array index comes from the static constants array; the static initializer fills both once. Each
 * string slot is produced by one of three Base64-based decoders.
 */
package me.activated.core.commands.impl.essential.staff;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.AMaterial;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EnchantCommand extends AquaCommand
{
    /**
     * Decoded message and placeholder texts, indexed through constants; a slot holds null if its
     * decoder failed.
     */
    private static String[] strings;
    /**
     * Index and size table; it resolves to constants[i] == i except [0] = 2, [1] = 0 and [2] = 1,
     * so args[constants[1]] is the first argument and args[constants[2]] the second.
     */
    private static int[] constants;

    @Override
    @CommandArgs(name = "enchant", permission = "aqua.command.enchant", async = true)
    public void execute(final CommandArguments commandArgs) {
        final Player player = commandArgs.getPlayer();
        final String[] args = commandArgs.getArgs();
        // With constants[0] = 2, fewer than two arguments sends the usage text and stops.
        if (args.length < EnchantCommand.constants[0]) {
            player.sendMessage(CC.translate(EnchantCommand.strings[EnchantCommand.constants[1]]));
            return;
        }
        final ItemStack item = player.getItemInHand();
        if (item == null || item.getType() == AMaterial.AIR.parseMaterial()) {
            player.sendMessage(Language.ENCHANT_MUST_HOLD_ITEM.toString());
            return;
        }
        // The second argument is the level; checking it first keeps parseInt from throwing on
        // non-numeric input.
        if (!Utilities.isInteger(args[EnchantCommand.constants[2]])) {
            player.sendMessage(Language.USE_NUMBERS.toString());
            return;
        }
        final int level = Integer.parseInt(args[EnchantCommand.constants[2]]);
        if (level < 0) {
            player.sendMessage(Language.ENCHANT_ENCHANT_MUST_BE_POSITIVE.toString());
            return;
        }
        // The ceiling is looked up per player and fills placeholder strings[1] in the refusal,
        // e.g. a ceiling of 10 and a request of 12 reports 10.
        if (level > Utilities.getMaxEnchantLevel(player)) {
            player.sendMessage(Language.ENCHANT_MAXIMUM_LEVEL_EXCEEDED.toString().replace(EnchantCommand.strings[EnchantCommand.constants[2]], String.valueOf(Utilities.getMaxEnchantLevel(player))));
            return;
        }
        // The first argument names the enchantment; an unknown name gives null and stops here.
        final Enchantment enchantment = Utilities.getEnchantmentByName(args[EnchantCommand.constants[1]]);
        if (enchantment == null) {
            player.sendMessage(Language.ENCHANT_WRONG_ENCHANTMENT.toString());
            return;
        }
        // A level of zero removes the enchantment instead of adding it
        if (level == 0) {
            // Removing an enchantment the item lacks is reported to the sender rather than
            // ignored.
            if (!item.containsEnchantment(enchantment)) {
                player.sendMessage(Language.ENCHANT_ITEM_DOESNT_HAVE_ENCHANT.toString());
                return;
            }
            item.removeEnchantment(enchantment);
            "".length();
            // The name is upper-cased and strings[3] is swapped for strings[4] before it fills
            // placeholder strings[2]; strings[5] and the level, always 0 on this branch, are
            // appended.
            player.sendMessage(Language.ENCHANT_REMOVED.toString().replace(EnchantCommand.strings[EnchantCommand.constants[0]], String.valueOf(enchantment.getName().toUpperCase().replace(EnchantCommand.strings[EnchantCommand.constants[3]], EnchantCommand.strings[EnchantCommand.constants[4]])) + EnchantCommand.strings[EnchantCommand.constants[5]] + level));
        }
        else {
            // addUnsafeEnchantment skips Bukkit's level and item-type checks, so only the ceiling
            // above limits the level and any enchantment can be put on any item.
            item.addUnsafeEnchantment(enchantment, level);
            player.sendMessage(Language.ENCHANT_ADDED.toString().replace(EnchantCommand.strings[EnchantCommand.constants[6]], enchantment.getName().toUpperCase().replace(EnchantCommand.strings[EnchantCommand.constants[7]], EnchantCommand.strings[EnchantCommand.constants[8]])));
        }
    }
    
    @Override
    public List<String> onTabComplete(final CommandArguments commandArgs) {
        final String[] args = commandArgs.getArgs();
        final List<String> completions = new ArrayList<String>();
        if (args.length == EnchantCommand.constants[2]) {
            final List<String> enchantNames = Arrays.stream(Enchantment.values()).map(Enchantment::getName).map(String::toUpperCase).collect(Collectors.toList());
            // Text equal to strings[9], ignoring case, gets the full list; any other text filters
            // names by case-insensitive prefix, e.g. "dur" keeps names starting with DUR.
            if (!args[EnchantCommand.constants[1]].equalsIgnoreCase(EnchantCommand.strings[EnchantCommand.constants[9]])) {
                enchantNames.forEach(name -> {
                    if (name.toLowerCase().startsWith(args[EnchantCommand.constants[1]].toLowerCase())) {
                        completions.add(name);
                        "".length();
                    }
                    return;
                });
                "".length();
            }
            else {
                completions.addAll(enchantNames);
                "".length();
            }
        }
        // Any argument count other than one returns the empty list.
        return completions;
    }
    
    /**
     * Sizes the array with constants[10] = 10 and fills slots 0 through 9, each through one of the
     * three decoders.
     */
    private static void initStrings() {
        (EnchantCommand.strings = new String[EnchantCommand.constants[10]])[EnchantCommand.constants[1]] = decryptCipher("", "");
        EnchantCommand.strings[EnchantCommand.constants[2]] = xorDecode("", "");
        EnchantCommand.strings[EnchantCommand.constants[0]] = decryptDes("", "");
        EnchantCommand.strings[EnchantCommand.constants[3]] = xorDecode("", "");
        EnchantCommand.strings[EnchantCommand.constants[4]] = xorDecode("", "");
        EnchantCommand.strings[EnchantCommand.constants[5]] = decryptCipher("", "");
        EnchantCommand.strings[EnchantCommand.constants[6]] = xorDecode("", "");
        EnchantCommand.strings[EnchantCommand.constants[7]] = decryptDes("", "");
        EnchantCommand.strings[EnchantCommand.constants[8]] = decryptCipher("", "");
        EnchantCommand.strings[EnchantCommand.constants[9]] = decryptCipher("", "");
    }
    
    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(String input, final String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder output = new StringBuilder();
        int i = EnchantCommand.constants[1];
        // The key index i advances with position, so key characters repeat cyclically; a non-empty
        // input with an empty key makes i % keyLength divide by zero.
        for (int keyLength = key.toCharArray().length, length = (input.toCharArray()).length, position = EnchantCommand.constants[1]; position < length; ++position) {
            final char c = input.toCharArray()[position];
            output.append((char)(c ^ key.toCharArray()[i % keyLength]));
            "".length();
            ++i;
            "".length();
        }
        return String.valueOf(output);
    }
    
    /**
     * Keeps the first constants[8] = 8 bytes of a digest of salt as the DES key, then decrypts the
     * Base64 payload in mode constants[0] = 2, which is Cipher.DECRYPT_MODE; any exception is
     * printed and gives null.
     */
    private static String decryptDes(final String data, final String salt) {
        try {
            final SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(salt.getBytes(StandardCharsets.UTF_8)), EnchantCommand.constants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(EnchantCommand.constants[0], spec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    
    /**
     * Same Base64 decrypt flow as decryptDes, but the whole digest becomes the key; errors are
     * printed and give null.
     */
    private static String decryptCipher(final String data, final String salt) {
        try {
            final SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("").digest(salt.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(EnchantCommand.constants[0], spec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    
    /**
     * Fills the 11 index slots by arithmetic, e.g. slot 5 is (104+29-18+51) ^ (65+140-150+108) =
     * 166 ^ 163 = 5.
     */
    private static void initIntConstants() {
        (EnchantCommand.constants = new int[11])[0] = "  ".length();
        EnchantCommand.constants[1] = ((0x9a ^ 0x8e) & ~(0x92 ^ 0x86));
        EnchantCommand.constants[2] = " ".length();
        EnchantCommand.constants[3] = "   ".length();
        EnchantCommand.constants[4] = (0x18 ^ 0x58 ^ (1 ^ 0x45));
        EnchantCommand.constants[5] = (104 + 29 - 18 + 51 ^ 65 + 140 - 150 + 108);
        EnchantCommand.constants[6] = (0x87 ^ 0x96 ^ (0xb9 ^ 0xae));
        EnchantCommand.constants[7] = (0x4d ^ 0x4a);
        EnchantCommand.constants[8] = (13 ^ 5);
        EnchantCommand.constants[9] = (0x13 ^ 0x1a);
        EnchantCommand.constants[10] = (0xb6 ^ 0x87 ^ (0x80 ^ 0xbb));
    }
    
    static {
        // Constants must exist first, because initStrings reads the array size and every slot
        // index from them.
        initIntConstants();
        initStrings();
    }
}
