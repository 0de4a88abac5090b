/*
 * Staff command that makes every online player send the same chat line, built from the command
 * arguments, and then confirms this to the caller. execute joins the arguments from index 0 into
 * one message and has each online player chat it. It then reports success with a language message
 * whose placeholder, taken from strings, is replaced by that message. strings and constants are
 * static and set once at class load, constants first because setting up the strings indexes it.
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
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.StringUtils;

import org.bukkit.entity.Player;

public class MassayCommand extends AquaCommand {
    private static String[] strings;
    private static int[] constants;

    @Override
    @CommandArgs(name = "massay", permission = "aqua.command.massay")
    public void execute(CommandArguments command) {
        Player player = command.getPlayer();
        String[] args = command.getArgs();

        // With no arguments there is nothing to say, so the usage text strings[0] is shown.
        if (args.length == constants[0]) {
            player.sendMessage(CC.translate(strings[constants[0]]));
            return;
        }


        // buildMessage runs again for each player and once more for the confirmation, each time
        // joining args from index constants[0] = 0. Player.chat sends the text as if that player
        // typed it, so a line starting with a slash runs as a command for each player.
        Utilities.getOnlinePlayers().forEach((player1) -> {
            player1.chat(StringUtils.buildMessage(args, constants[0]));
        });

        // strings[1] is the placeholder in MASSAY_SUCCESS that is replaced by the joined message.
        player.sendMessage(Language.MASSAY_SUCCESS.toString().replace(strings[constants[1]], StringUtils.buildMessage(args, constants[0])));
    }

    static {
        initConstants();
        initStrings();
    }

    // Decodes the encrypted message texts used by this command
    private static void initStrings() {
        // constants[2] is 2, one slot for each string.
        strings = new String[constants[2]];
        strings[constants[0]] = decryptDes("", "");
        strings[constants[1]] = decryptXor("", "");
    }

    private static String decryptDes(String object, String password) {
        try {
            // The password digest is cut to constants[3] = 154 ^ 146 = 8 bytes, the DES key
            // length.
            SecretKeySpec k = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), constants[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], k);
            return new String(cipher.doFinal(Base64.getDecoder().decode(object.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String object, String password) {
        object = new String(Base64.getDecoder().decode(object.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder result = new StringBuilder();
        char[] keys = password.toCharArray();
        int arrayPosition = constants[0];

        for (char text : object.toCharArray()) {
            // Key characters repeat by position modulo the key length.
            result.append((char) (text ^ keys[arrayPosition % keys.length]));
            ++arrayPosition;
            "".length();
        }

        return String.valueOf(result);
    }

    private static void initConstants() {
        constants = new int[4];
        constants[0] = " ".length() & ~" ".length();
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = 154 ^ 146;
    }
}
