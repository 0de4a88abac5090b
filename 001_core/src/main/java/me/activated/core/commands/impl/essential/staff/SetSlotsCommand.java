/*
 * Sets the server slot count from an integer argument and accepts the command from a player or the
 * console. With no argument it sends the usage line from messages[0], and a non-integer gets
 * USE_NUMBERS. Otherwise it passes the parsed number and the plugin to Utilities.setSlots, then
 * reports the result by replacing two placeholder tokens in SET_SLOTS_EXECUTED. The messages are
 * decoded at class load, after initIndices fills the constants they are indexed by.
 */
package me.activated.core.commands.impl.essential.staff;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class SetSlotsCommand extends AquaCommand {

    /**
     * Three strings: the usage line, the placeholder for the new count and the placeholder for the
     * previous maximum.
     */
    private static String[] messages;
    private static int[] indices;

    static {
        initIndices();
        initMessages();
    }

    @Override
    @CommandArgs(name = "setslots", permission = "aqua.command.setslots", inGameOnly = false)
    public void execute(CommandArguments arguments) {
        // inGameOnly = false, so this uses getSender rather than getPlayer and the console can run
        // it.
        CommandSender sender = arguments.getSender();
        String[] args = arguments.getArgs();
        if (args.length == 0) {
            sender.sendMessage(CC.translate(messages[indices[0]]));
            return;
        }
        if (!Utilities.isInteger(args[indices[0]])) {
            sender.sendMessage(Language.USE_NUMBERS.toString());
            return;
        }
        // This is read before setSlots runs, so the second placeholder gets the value from before
        // the call: on a server reporting 100, "/setslots 200" fills in 200 and 100.
        int serverMaxSlots = Bukkit.getMaxPlayers();
        Utilities.setSlots(Integer.parseInt(args[indices[0]]),plugin);
        // The first replacement inserts the argument text as typed, not the parsed int.
        sender.sendMessage(Language.SET_SLOTS_EXECUTED.toString().replace(messages[indices[1]], args[indices[0]]).replace(messages[indices[2]], String.valueOf(serverMaxSlots)));
    }

    private static void initMessages() {
        messages = new String[indices[3]];
        messages[indices[0]] = cipherDecrypt("", "");
        messages[indices[1]] = cipherDecrypt("", "");
        messages[indices[2]] = xorDecrypt("", "");
    }
    /**
     * The digest of the key text becomes the key, and decryption uses mode indices[2] = 2
     * (Cipher.DECRYPT_MODE) on the Base64-decoded input. Any exception prints a stack trace and
     * returns null.
     */
    private static String cipherDecrypt(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher instance = Cipher.getInstance("");
            instance.init(indices[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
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
            // The key index wraps: with a 4-character key, character 5 (n = 4) is XORed with key
            // character 0.
            builder.append((char) (c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++j;
            "".length();
        }
        return String.valueOf(builder);
    }
    /**
     * Each slot holds its own index; indices[3] = 3 sets the size of messages.
     */
    private static void initIndices() {
        indices = new int[4];
        indices[0] = 0;
        indices[1] = 1;
        indices[2] = 2;
        indices[3] = 3;
    }

}
