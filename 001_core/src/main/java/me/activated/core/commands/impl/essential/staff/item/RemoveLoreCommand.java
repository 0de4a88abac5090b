/*
 * Removes the lore line at a zero-based index, given as the first argument, from the item in the
 * sender's hand. The static block fills constants before initMessages, which indexes messages
 * through it. execute uses messages index 0 as the usage text and index 1 as the placeholder in
 * the success message. decryptBlowfish and decryptDes decrypt Base64 text with a key made from a
 * hash of the key string, and each returns null on any exception.
 */
package me.activated.core.commands.impl.essential.staff.item;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.AMaterial;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RemoveLoreCommand extends AquaCommand {

    @CommandArgs(name = "removelore", permission = "aqua.command.removelore", aliases = {"removeitemlore"})
    @Override
    public void execute(CommandArguments commandArgs) {
        Player player = commandArgs.getPlayer();
        String[] args = commandArgs.getArgs();

        if (args.length == 0) {
            player.sendMessage(CC.translate(messages[constants[0]]));
            return;
        } else if (!Utilities.isInteger((args[constants[0]]))) {
            player.sendMessage(Language.USE_NUMBERS.toString());
            return;
        }

        ItemStack item = player.getItemInHand();
        // A null stack and an AIR stack both count as an empty hand.
        if (item == null || (item.getType() == AMaterial.AIR.parseMaterial())) {
            player.sendMessage(Language.LORE_REMOVE_ITEM_NULL.toString());
            return;
        }

        ItemMeta meta = item.getItemMeta();

        // hasLore is checked first, so getLore().size() is reached only when lore exists. The
        // index must lie between 0 and size - 1: with three lines, 0 to 2 pass, while -1 or 3 send
        // the failure text.
        if (!meta.hasLore() || Integer.parseInt(args[constants[0]]) < 0 || (Integer.parseInt(args[constants[0]]) >= meta.getLore().size())) {
            player.sendMessage(Language.LORE_REMOVE_FAIL.toString());
            return;
        }

        List<String> lore = meta.getLore();
        // parseInt yields a primitive int, so this calls List.remove(int) and deletes the line at
        // that position, not a line whose text matches.
        lore.remove(Integer.parseInt(args[constants[0]]));
        // The shortened list must be set back on the meta, and the meta reapplied to the stack,
        // for the removal to reach the item.
        meta.setLore(lore);
        item.setItemMeta(meta);
        player.updateInventory();
        // The success message shows the index exactly as the sender typed it.
        player.sendMessage(Language.LORE_REMOVE_SUCCESS.toString().replace(messages[constants[1]], args[constants[0]]));
    }
    private static String[] messages;
    private static int[] constants;
    static {
        initConstants();
        initMessages();
    }
    // Decodes the usage message and the placeholder replaced in the success message.
    private static void initMessages() {
        messages = new String[2];
        messages[constants[0]] = decryptBlowfish("", "");
        messages[constants[1]] = decryptDes("", "");
    }
    /**
     * The whole hash digest becomes the Blowfish key. Mode constants[2] is 2, which is
     * Cipher.DECRYPT_MODE.
     */
    private static String decryptBlowfish(String encryptedText, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            SecretKeySpec keySpec = new SecretKeySpec(sha.digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static String decryptDes(String encryptedText, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            // DES takes an 8-byte key, so Arrays.copyOf cuts the digest to constants[3] bytes (8),
            // or pads it with zeros if it is shorter.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(sha.digest(key.getBytes(StandardCharsets.UTF_8)), constants[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static void initConstants() {
        constants = new int[4];
        // Evaluates to 0: 119 ^ 102 is 17, 65 ^ 124 is 61, and both set bits of 17 are also set in
        // 61, so masking with ~61 clears them all.
        constants[0] = (119 ^ 102) & ~(65 ^ 124);
        // Evaluates to 1: the left group is 19, the right group is ~62, and 19 & ~62 keeps only
        // the lowest bit.
        constants[1] = (116 ^ 117 ^ 18) & (40 ^ 63 ^ 41 ^ -1);
        constants[2] = 2;
        // 200 ^ 192 is 8, the DES key length in bytes that decryptDes uses.
        constants[3] = 200 ^ 192;
    }
}
