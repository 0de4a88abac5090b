/*
 * Gives the issuing player a player-head item whose owner is the first argument, provided the
 * inventory has an empty slot. With no argument it sends the usage line from messages[0]; with a
 * full inventory it sends SKULL_INV_FULL and adds nothing. The confirmation puts the name into
 * SKULL_GIVEN through the placeholder in messages[1]. Both strings are decoded in the static
 * initializer, after initIndices has filled the constants.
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
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class SkullCommand extends AquaCommand {

    /**
     * Two entries: the usage line at 0 and the name placeholder at 1, which is reached through
     * indices[2].
     */
    private static String[] messages;
    private static int[] indices;
    
    static {
        initIndices();
        initMessages();
    }

    @Override
    @CommandArgs(name = "skull", permission = "aqua.command.skull", aliases = {"head", "getskull", "gethead"})
    public void execute(CommandArguments arguments) {
        Player player = arguments.getPlayer();
        String[] args = arguments.getArgs();
        if (args.length == 0) {
            player.sendMessage(CC.translate(messages[indices[0]]));
            return;
        }

        // Bukkit's firstEmpty returns -1 (indices[1]) when no slot is free, so a full inventory is
        // caught here before any item is built.
        if (player.getInventory().firstEmpty() == indices[1]) {
            player.sendMessage(Language.SKULL_INV_FULL.toString());
        } else {
            PlayerInventory inv = player.getInventory();
            // Only args[0] is used as the owner; any further arguments are ignored.
            ItemStack itemStack = new ItemBuilder(AMaterial.PLAYER_HEAD.parseMaterial())
                    .setDurability(3)
                    .setSkullOwner(args[0])
                    .toItemStack();
            inv.addItem(itemStack);
            "".length();
            // The placeholder is replaced with the raw first argument, so the message echoes the
            // name exactly as typed.
            player.sendMessage(Language.SKULL_GIVEN.toString().replace(messages[indices[2]], args[0]));
        }
    }

    private static void initMessages() {
        // The array is sized by indices[4] = 2 and holds slots 0 and 1.
        messages = new String[indices[4]];
        messages[indices[0]] = desDecrypt("", "");
        messages[indices[2]] = xorDecrypt("", "");
    }
    // Base64-decodes the input, then XORs it with the repeating key
    private static String xorDecrypt(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = indices[0];
        int length;
        char c;
        char[] array = encoded.toCharArray();
        length = array.length;
        int j = indices[0];
        while (j < length) {
            c = array[j];
            // The key position wraps modulo key length: with a 2-character key, characters 0, 2, 4
            // use key character 0.
            builder.append((char) (c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++j;
            "".length();
        }
        return String.valueOf(builder);
    }
    private static String desDecrypt(String encoded, String key) {
        try {
            // The digest is cut to indices[5] = 8 bytes for the DES key, and the cipher is
            // initialized with indices[4] = 2 (Cipher.DECRYPT_MODE). A failure returns null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), indices[5]), "DES");
            Cipher instance = Cipher.getInstance("DES");
            instance.init(indices[4], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    /**
     * Here the values differ from their slots: slot 1 is -1, slot 2 is 1, slot 4 is 2 and slot 5
     * is 8, so check each use before changing one.
     */
    private static void initIndices() {
        indices = new int[6];
        indices[0] = 0;
        indices[1] = -1;
        indices[2] = 1;
        indices[3] = 3;
        indices[4] = 2;
        indices[5] = 8;
    }

}
