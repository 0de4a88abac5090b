/*
 * Clears a player's inventory and armor, either the sender's own or, given a name, another online
 * player's, and reports how many items were removed. The whole body runs inside Tasks.run.
 * getTotalItems counts stack amounts before anything is cleared, so the reported number reflects
 * what was lost. Decoded placeholders in Language messages are then replaced with names and that
 * count, using strings from static tables that are built constants first.
 */
package me.activated.core.commands.impl.essential.staff;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ClearCommand extends AquaCommand {

    /**
     * Decoded placeholders and a permission node, filled once at class load; a failed decode
     * leaves null.
     */
    private static String[] messages;
    private static int[] constants;

    static {
        // initMessages sizes and indexes its array with constants, so this order is required.
        initConstants();
        initMessages();
    }

    @Override
    @CommandArgs(name = "clear", permission = "aqua.command.clear", aliases = {"clearinv", "ci"})
    public void execute(CommandArguments commandArgs) {
        // All inventory changes and messages happen inside the task handed to Tasks.run rather
        // than directly in execute.
        Tasks.run(plugin, () -> {
            Player player = commandArgs.getPlayer();
            String[] args = commandArgs.getArgs();
            if (args.length == 0) {
                // Counted before clear(), since afterwards the slots are empty and the number
                // could not be recovered.
                int totalItems = this.getTotalItems(player);
                player.getInventory().clear();
                // clear() is followed by a separate armor reset so worn pieces go too;
                // updateInventory then pushes the change to the client.
                player.getInventory().setArmorContents(null);
                player.updateInventory();
                player.sendMessage(Language.INVENTORY_CLEAR_SELF.toString().replace(messages[constants[0]], String.valueOf(totalItems)));
                return;
            }
            // The first argument is treated as a player name; further arguments are ignored.
            Player other = Bukkit.getPlayer(args[constants[0]]);
            if (other == null) {
                player.sendMessage(Language.NOT_ONLINE.toString());
                return;
            }
            // The decoded permission is needed only to clear someone else; naming yourself,
            // compared case-insensitively, passes without it.
            if (!player.hasPermission(messages[constants[1]]) && !other.getName().equalsIgnoreCase(player.getName())) {
                player.sendMessage(Language.NO_PERMISSION.toString());
                return;
            }
            int totalItems = this.getTotalItems(other);
            other.getInventory().clear();
            other.getInventory().setArmorContents(null);
            other.updateInventory();
            // Sender and target each get their own Language message, with the other party's
            // display name and the same count.
            player.sendMessage(Language.INVENTORY_CLEAR_OTHER_SENDER.toString().replace(messages[constants[2]], other.getDisplayName()).replace(messages[constants[3]], String.valueOf(totalItems)));
            other.sendMessage(Language.INVENTORY_CLEAR_OTHER_TARGET.toString().replace(messages[constants[4]], player.getDisplayName()).replace(messages[constants[5]], String.valueOf(totalItems)));
        });
    }

    /**
     * Adds stack amounts over the main contents and then the armor slots, skipping null slots.
     * Example: a stack of 64, a stack of 16 and four worn armor pieces give 64 + 16 + 4 = 84.
     */
    private int getTotalItems(Player player) {
        int total = constants[0];
        for (ItemStack item : player.getInventory().getContents()) {
            if (item == null) continue;
            total += item.getAmount();
        }
        for (ItemStack armor : player.getInventory().getArmorContents()) {
            if (armor == null) continue;
            total += armor.getAmount();
        }
        return total;
    }

    /**
     * Six slots, each filled by one of the three decoders.
     */
    private static void initMessages() {
        messages = new String[constants[6]];
        messages[constants[0]] = decodeXor("", "");
        messages[constants[1]] = decryptDes("", "");
        messages[constants[2]] = decryptDes("", "");
        messages[constants[3]] = decryptDes("", "");
        messages[constants[4]] = decryptCipher("", "");
        messages[constants[5]] = decodeXor("", "");
    }

    /**
     * Hashes the key, uses the whole digest as key material, Base64-decodes the input and decrypts
     * it; algorithm names come from string arguments, and any exception is printed and returns
     * null.
     */
    private static String decryptCipher(String encryptedText, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input, then XORs each character with the key, cycling through the key by
     * index modulo its length.
     */
    private static String decodeXor(String ss, String key) {
        ss = new String(Base64.getDecoder().decode(ss.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keys = key.toCharArray();
        int i = constants[0];
        for (char d : ss.toCharArray()) {
            stringBuilder.append((char)(d ^ keys[i % keys.length]));
            ++i;
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * Like decryptCipher but for DES, with the digest truncated to constants[7] bytes to form the
     * key.
     */
    private static String decryptDes(String encryptedText, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Eight entries used as indexes, the messages array size, the cipher mode and the DES key
     * length.
     */
    private static void initConstants() {
        constants = new int[8];
        constants[0] = (0xAB ^ 0x8F ^ (0x68 ^ 0x42)) & ("   ".length() ^ (0x23 ^ 0x2E) ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x1E ^ 0x1A;
        constants[5] = 103 + 134 - 170 + 114 ^ 137 + 149 - 208 + 98;
        constants[6] = 0xA4 ^ 0xA2;
        constants[7] = 0x3D ^ 0x51 ^ (0xE9 ^ 0x8D);
    }
}
