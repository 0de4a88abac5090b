/*
 * Implements the repair staff command. Depending on a first argument, matched ignoring case
 * against three decrypted keywords, it resets the damage of the held item, of every inventory and
 * armor item, or of armor alone. The static initializer fills indices before messages, because
 * both the array size and the slots are read from indices. Every branch applies the same
 * eligibility test: not null, not air, a potion, a golden apple or a block, and a maximum
 * durability of at least 1. It then writes the new damage value and calls updateInventory so the
 * client sees the change.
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
import me.activated.core.enums.AMaterial;
import me.activated.core.enums.Language;
import me.activated.core.utilities.chat.CC;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class RepairCommand extends AquaCommand {

    private static String[] messages;
    private static int[] indices;

    static {
        initIndices();
        initMessages();
    }

    @Override
    @CommandArgs(name = "repair", permission = "aqua.command.repair", aliases = "fix")
    public void execute(CommandArguments args) {
        Player player = args.getPlayer();
        String[] arg = args.getArgs();

        // No argument sends the first stored message and ends; an argument matching none of the
        // three keywords reaches the final else and gets the fifth stored message.
        if (arg.length == 0) {
            player.sendMessage(CC.translate(messages[indices[0]]));
            return;
        }

        if (arg[indices[0]].equalsIgnoreCase(messages[indices[1]])) {
            ItemStack stack = player.getItemInHand();

            // The held item is refused when empty, a potion, a golden apple or a block. It is also
            // refused when its type's maximum durability is below indices[1], which is 1, so a
            // type with maximum durability 0, which cannot take damage, is rejected here.
            if (stack == null || stack.getType() == AMaterial.AIR.parseMaterial() || stack.getType() == AMaterial.POTION.parseMaterial() ||
                    stack.getType() == AMaterial.GOLDEN_APPLE.parseMaterial() || stack.getType().isBlock() || stack.getType().getMaxDurability() < indices[1]) {
                player.sendMessage(Language.REPAIR_ITEM_NULL.toString());
                return;
            }

            // Bukkit durability counts damage taken, so 0 means the item is already fully repaired
            // and nothing is written.
            if (stack.getDurability() == 0) {
                player.sendMessage(Language.REPAIR_ALREADY_REPAIRED.toString());
                return;
            }

            // The damage value is overwritten first and the inventory resent afterwards, so the
            // client shows the repaired item.
            stack.setDurability((short) indices[0]);
            player.updateInventory();
            player.sendMessage(Language.REPAIR_ITEM_REPAIRED.toString());
        }
        else if (arg[indices[0]].equalsIgnoreCase(messages[indices[2]])) {
            // Unlike the hand branch, ineligible items are skipped silently rather than ending the
            // command, so one pass repairs whatever qualifies and still sends one success message.
            for (ItemStack content : player.getInventory().getContents()) {
                if (content == null || content.getType() == AMaterial.AIR.parseMaterial() || content.getType() == AMaterial.POTION.parseMaterial() ||
                        content.getType() == AMaterial.GOLDEN_APPLE.parseMaterial() || content.getType().isBlock()) {
                    continue;
                }

                // Types whose maximum durability is 0 are skipped, the same threshold as the hand
                // branch.
                if (content.getType().getMaxDurability() < indices[1]) continue;

                content.setDurability((short) indices[0]);
            }

            // Armor slots are walked as a second pass after the main contents, under the same
            // test.
            for (ItemStack armorContent : player.getInventory().getArmorContents()) {
                if (armorContent == null || armorContent.getType() == AMaterial.AIR.parseMaterial() || armorContent.getType() == AMaterial.POTION.parseMaterial() ||
                        armorContent.getType() == AMaterial.GOLDEN_APPLE.parseMaterial() || armorContent.getType().isBlock()) {
                    continue;
                }

                if (armorContent.getType().getMaxDurability() < indices[1]) continue;

                armorContent.setDurability((short) indices[0]);
            }

            player.updateInventory();
            player.sendMessage(Language.REPAIR_REPAIRED.toString());
        }
        else if (arg[indices[0]].equalsIgnoreCase(messages[indices[3]])) {
            // Only armor slots are touched here; held and stored items keep their damage.
            for (ItemStack armorContent : player.getInventory().getArmorContents()) {
                if (armorContent == null || armorContent.getType() == AMaterial.AIR.parseMaterial() || armorContent.getType() == AMaterial.POTION.parseMaterial() ||
                        armorContent.getType() == AMaterial.GOLDEN_APPLE.parseMaterial() || armorContent.getType().isBlock()) {
                    continue;
                }

                if (armorContent.getType().getMaxDurability() < indices[1]) continue;

                armorContent.setDurability((short) indices[0]);
            }

            player.updateInventory();
            player.sendMessage(Language.REPAIR_ARMOR_REPAIRED.toString());
        } else {
            player.sendMessage(CC.translate(messages[indices[4]]));
        }
    }

    private static void initMessages() {
        // messages gets indices[5] slots, and five are written, from indices[0] to indices[4];
        // slots 1 to 3 hold the keywords compared in execute.
        messages = new String[indices[5]];
        messages[indices[0]] = decryptCipher("", "");
        messages[indices[1]] = xorDecode("", "");
        messages[indices[2]] = xorDecode("", "");
        messages[indices[3]] = decryptDesKeyed("", "");
        messages[indices[4]] = decryptDesKeyed("", "");
    }

    // Decodes a Base64 DES-encrypted constant using a digest of the key text truncated to 8 bytes
    private static String decryptDesKeyed(String encryptedText, String keyText) {
        try {
            // The digest length here comes from indices[6], an entry that only this method reads,
            // which is why the table has seven entries.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), indices[6]), "DES");
            Cipher desCipher = Cipher.getInstance("DES");
            // indices[2] is 2, the value of Cipher.DECRYPT_MODE.
            desCipher.init(indices[2], secretKey);
            byte[] decryptedBytes = desCipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // Decodes a Base64 constant XOR-ed with the repeating key text
    private static String xorDecode(String encryptedText, String keyText) {
        encryptedText = new String(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder buffer = new StringBuilder();
        char[] keyArray = keyText.toCharArray();
        int keyIndex = indices[0];
        for (char c : encryptedText.toCharArray()) {
            // The key repeats: with a three-character key, the fourth and fifth characters reuse
            // key characters 0 and 1.
            buffer.append((char) (c ^ keyArray[keyIndex % keyArray.length]));
            ++keyIndex;
        }
        return String.valueOf(buffer);
    }

    // Decodes a Base64 encrypted constant using the full digest of the key text as key
    private static String decryptCipher(String encryptedText, String keyText) {
        try {
            // Unlike decryptDesKeyed, the full digest is used as the key without truncation.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(indices[2], secretKey);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Entries 1 to 3 are the lengths of one-, two- and three-space strings, that is 1, 2 and 3;
     * the rest come from XOR expressions.
     */
    private static void initIndices() {
        indices = new int[7];
        indices[0] = (0x15 ^ 0x5E) & ~(0xE5 ^ 0xAE);
        indices[1] = " ".length();
        indices[2] = "  ".length();
        indices[3] = "   ".length();
        indices[4] = 0x4B ^ 0x4F;
        indices[5] = 0x63 ^ 0x69 ^ (0x22 ^ 0x2D);
        indices[6] = 0x41 ^ 0x77 ^ (0x23 ^ 0x1D);
    }
}
