/*
 * Appends one lore line, built from the command's arguments, to the item in the sender's hand and
 * reports the new line. The static block runs initConstants before initMessages, because
 * initMessages sizes and indexes the messages array through constants. execute then reads messages
 * index 0 as the usage text and index 1 as the placeholder it replaces in the success message.
 * decryptWithKey and xorDecode each turn a Base64 string and a key into text, and decryptWithKey
 * returns null if any step throws.
 */
package me.activated.core.commands.impl.essential.staff.item;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.AMaterial;
import me.activated.core.enums.Language;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.StringUtils;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AddLoreCommand extends AquaCommand {

    @CommandArgs(name = "addlore", permission = "aqua.command.addlore", aliases = {"additemlore"})
    @Override
    public void execute(CommandArguments commandArgs) {
        Player player = commandArgs.getPlayer();
        String[] args = commandArgs.getArgs();

        // With no arguments there is no line to add, so the usage text is sent instead.
        if (args.length == 0) {
            player.sendMessage(CC.translate(messages[constants[0]]));
            return;
        }

        ItemStack item = player.getItemInHand();
        // A null stack and an AIR stack both count as an empty hand, and either one stops the
        // command before item meta is read.
        if (item == null || (item.getType() == AMaterial.AIR.parseMaterial())) {
            player.sendMessage(Language.LORE_ITEM_NULL.toString());
            return;
        }

        ItemMeta meta = item.getItemMeta();

        // Items without lore get an empty list first, so the getLore result below can be appended
        // to.
        if (!meta.hasLore()) meta.setLore(new ArrayList<>());

        // The arguments from index constants[0] (0) onward are joined, so every argument typed
        // goes into this single line.
        String loreLine = CC.translate(StringUtils.buildMessage(args, constants[0]));
        List<String> lore = meta.getLore();
        lore.add(loreLine);
        // The edited list is written back and the meta is reapplied to the stack, because Bukkit
        // applies meta changes to an item only through setItemMeta.
        meta.setLore(lore);
        item.setItemMeta(meta);
        player.updateInventory();
        // The placeholder at messages index 1 is replaced by the same translated line that was
        // just added.
        player.sendMessage(Language.LORE_SUCCESS.toString().replace(messages[constants[1]], CC.translate(StringUtils.buildMessage(args, constants[0]))));
    }
    private static String[] messages;
    private static int[] constants;
    static {
        initConstants();
        initMessages();
    }
    // Decodes the usage message and the placeholder replaced in the success message.
    private static void initMessages() {
        messages = new String[constants[2]];
        messages[constants[0]] = decryptWithKey("", "");
        messages[constants[1]] = xorDecode("", "");
    }
    /**
     * Hashes the key with MessageDigest, uses the digest as the secret key and decrypts the
     * Base64-decoded input. Mode constants[2] is 2, the value of Cipher.DECRYPT_MODE.
     */
    private static String decryptWithKey(String encryptedText, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            SecretKeySpec keySpec = new SecretKeySpec(sha.digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input, then XORs each character with the key character at its position
     * modulo the key length, so the key repeats; with a 3-character key, the 4th character uses
     * keys[0] again.
     */
    private static String xorDecode(final String s, final String key) {
        final String decodedBase64 = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decrypted = new StringBuilder();
        final char[] keys = key.toCharArray();
        int k = 0;
        for (final char c : decodedBase64.toCharArray()) {
            decrypted.append((char) (c ^ (keys[k % keys.length])));
            k++;
        }
        return String.valueOf(decrypted);
    }
    private static void initConstants() {
        constants = new int[3];
        // Evaluates to 0: the left group gives 26, the right group gives 1, and 26 & 1 is 0.
        constants[0] = (130 ^ 145 ^ 50 ^ 59) & ((94 ^ 58 ^ 93 ^ 57 ^ 119) & -(-1));
        constants[1] = 1;
        // 2 is both the length of the messages array and the cipher mode passed to Cipher.init.
        constants[2] = 2;
    }
}
