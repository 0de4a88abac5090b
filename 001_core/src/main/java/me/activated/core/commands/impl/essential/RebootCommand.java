/*
 * Handles the reboot command. With no argument it sends three stored lines to the sender. An
 * argument equal to messages[3], ignoring case, stops a running reboot. A whole number starts a
 * RebootTask for that count, sometimes after a server-wide broadcast. A static block fills the
 * constants table and then the messages table, and every method depends on both being filled.
 */
package me.activated.core.commands.impl.essential;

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
import me.activated.core.tasks.RebootTask;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class RebootCommand extends AquaCommand {

    @CommandArgs(name = "reboot", permission = "aqua.command.reboot", inGameOnly = false)
    @Override
    public void execute(CommandArguments args) {
        final CommandSender sender = args.getSender();
        final String[] arguments = args.getArgs();

        if (arguments.length == 0) {
            sender.sendMessage(CC.translate(messages[constants[0]]));
            sender.sendMessage(CC.translate(messages[constants[1]]));
            sender.sendMessage(CC.translate(messages[constants[2]]));
            return;
        }

        // Only the first argument is read, and any further arguments are ignored.
        if (arguments[constants[0]].equalsIgnoreCase(messages[constants[3]])) {
            if (!plugin.getServerManagement().isServerRebooting()) {
                sender.sendMessage(Language.REBOOT_NOT_RUNNING.toString());
                return;
            }

            // The task is cancelled first and then cleared from server management, so no reference
            // to a stopped task is left behind.
            plugin.getServerManagement().getRebootTask().cancel();
            plugin.getServerManagement().setRebootTask(null);

            sender.sendMessage(Language.REBOOT_STOPPED.toString());
            return;
        }

        // The number check comes before the already-running check, so a non-numeric argument gets
        // USE_NUMBERS even while a reboot is in progress.
        if (!Utilities.isInteger(arguments[constants[0]])) {
            sender.sendMessage(Language.USE_NUMBERS.toString());
            return;
        }

        if (plugin.getServerManagement().isServerRebooting()) {
            sender.sendMessage(Language.REBOOT_ALREADY_RUNNING.toString());
            return;
        }

        // The placeholder replaced in each broadcast is messages[4] for minutes and messages[5]
        // for seconds. The minute broadcast divides by 60, so 180 is announced as 3. A value in
        // neither list, such as 45, starts the task without any broadcast.
        final int number = Integer.parseInt(arguments[constants[0]]);
        // Announce only when the countdown starts on a whole minute mark or a short seconds mark
        if (!Arrays.asList(new Integer[]{
                constants[5], constants[6], constants[7], constants[8], constants[10]
        }).contains(number)) {
            if (Arrays.asList(new Integer[]{
                    constants[12], constants[13], constants[14], constants[4], constants[9], constants[3], constants[2], constants[1]
            }).contains(number)) Bukkit.broadcastMessage(Language.REBOOT_SECONDS.toString().replace(messages[constants[4]], String.valueOf(number)));
        } else Bukkit.broadcastMessage(Language.REBOOT_MINUTES.toString().replace(messages[constants[9]], String.valueOf(number / constants[10])));

        // The new task is not stored here. The argument is parsed again with the same value as
        // number.
        new RebootTask(plugin, Integer.parseInt(arguments[constants[0]]));
        sender.sendMessage(Language.REBOOT_STARTED.toString());
    }

    private static String[] messages;

    /**
     * Hashes the key with MessageDigest and uses the whole digest as the secret key. The message
     * is Base64-decoded, decrypted and read as UTF-8. Any exception prints a stack trace and
     * returns null, which ends up in the messages slot.
     */
    private static String decrypt(String message, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static String decryptDes(String message, String key) {
        try {
            // The digest is cut or padded to constants[11], which is 8 bytes, the key length DES
            // takes.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[11]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Base64-decodes the message and XORs each character with the key character at keyIndex modulo
     * the key length. With a three-character key, message characters 0, 1, 2 and 3 use key
     * characters 0, 1, 2 and 0.
     */
    private static String decodeXor(String message, String key) {
        final StringBuilder builder = new StringBuilder();
        int keyIndex = constants[0];
        final char[] keyChars = key.toCharArray();
        message = new String(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final char[] messageChars;
        int length = (messageChars = message.toCharArray()).length;

        for (int i = constants[0]; i < length; ++i) {
            final char current = messageChars[i];
            builder.append((char) (current ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }

        return String.valueOf(builder);
    }

    static {
        // Constants must come first, because initMessages and all three decoders index into the
        // constants array.
        initConstants();
        initMessages();
    }

    private static void initMessages() {
        // The size is constants[15], which is 6, matching the six slots 0 to 5 filled below.
        messages = new String[constants[15]];
        messages[constants[0]] = decodeXor("", "");
        messages[constants[1]] = decodeXor("", "");
        messages[constants[2]] = decryptDes("", "");
        messages[constants[3]] = decrypt("", "");
        messages[constants[9]] = decryptDes("", "");
        messages[constants[4]] = decodeXor("", "");
    }

    private static int[] constants;

    private static void initConstants() {
        // The indices do not match the values: constants[4] holds 5 and constants[9] holds 4. Code
        // that reads the table relies on these exact slots.
        constants = new int[17];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 5;
        constants[5] = 300;
        constants[6] = 240;
        constants[7] = 180;
        constants[8] = 120;
        constants[9] = 4;
        constants[10] = 60;
        constants[11] = 8;
        constants[12] = 30;
        constants[13] = 20;
        constants[14] = 10;
        constants[15] = 6;
        constants[16] = 7;
    }
}
