/*
 * Console-only staff command that looks up a player's stored data by name and prints their current
 * address followed by every address recorded for them. execute turns away player senders and empty
 * arguments, then asks the player management for offline-loaded data. The texts it prints come
 * from the static strings array, and every index into that array is read from the constants array.
 * The static block fills constants before strings because initStrings and the decrypt helpers
 * index constants, so running them in the other order would read a null array.
 */
package me.activated.core.commands.impl.essential.staff;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.chat.CC;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IPsCommand extends AquaCommand {
    private static String[] strings;
    private static int[] constants;

    @Override
    @CommandArgs(name = "getips", inGameOnly = false, permission = "aqua.command.ips", aliases = {"getip"}, async = true)
    public void execute(CommandArguments command) {
        // Players are turned away with strings[0], so only non-player senders such as the console
        // get past; this matches inGameOnly = false.
        if (command.getSender() instanceof Player) {
            command.getSender().sendMessage(CC.translate(strings[constants[0]]));
            return;
        }

        CommandSender sender = command.getSender();
        String[] args = command.getArgs();

        // constants[0] is 0, so the usage text strings[1] is shown when no name is given.
        if (args.length == constants[0]) {
            sender.sendMessage(CC.translate(strings[constants[1]]));
            return;
        }

        // args[0] is the target name, and the second argument is constants[1] != 0, which is true
        // because constants[1] is 1; a null result means no data could be found.
        PlayerData data = plugin.getPlayerManagement().getOfflineLoadedData(args[constants[0]], constants[1] != 0);

        if (data == null) {
            sender.sendMessage(Language.DOESNT_HAVE_DATA.toString());
            return;
        }

        sender.sendMessage(CC.translate(strings[constants[2]]));
        // The header line is built from strings[3], the stored player name and strings[4], in that
        // order.
        sender.sendMessage(CC.translate(String.valueOf(new StringBuilder().append(strings[constants[3]]).append(data.getPlayerName()).append(strings[constants[4]]))));
        sender.sendMessage(strings[constants[5]]);
        sender.sendMessage(CC.translate(String.valueOf(new StringBuilder().append(strings[constants[6]]).append(data.getAddress()))));
        sender.sendMessage(CC.translate(strings[constants[7]]));
        // Each recorded address is printed on its own line with the prefix strings[9]; an empty
        // collection prints nothing between the two surrounding lines.
        data.getAddresses().forEach(address -> sender.sendMessage(CC.translate(String.valueOf(new StringBuilder().append(strings[constants[9]]).append(address)))));
        sender.sendMessage(CC.translate(strings[constants[8]]));
    }

    static {
        initConstants();
        initStrings();
    }

    // Decodes the encrypted message texts used by this command
    private static void initStrings() {
        // constants[10] is 10, giving slots 0 to 9, one for each message index used in execute.
        strings = new String[constants[10]];
        strings[constants[0]] = decryptXor("", "");
        strings[constants[1]] = decryptDigestKey("", "");
        strings[constants[2]] = decryptDes("", "");
        strings[constants[3]] = decryptDes("", "");
        strings[constants[4]] = decryptDigestKey("", "");
        strings[constants[5]] = decryptXor("", "");
        strings[constants[6]] = decryptDigestKey("", "");
        strings[constants[7]] = decryptDes("", "");
        strings[constants[8]] = decryptDes("", "");
        strings[constants[9]] = decryptDes("", "");
    }

    private static String decryptDes(String object, String password) {
        try {
            // The password digest is cut to constants[8] = 8 bytes, the key length DES requires.
            SecretKeySpec k = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], k);
            return new String(cipher.doFinal(Base64.getDecoder().decode(object.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String decryptDigestKey(String object, String password) {
        try {
            SecretKeySpec k = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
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
            // Each character is XORed with the key character at the same position modulo the key
            // length, so the key repeats; with a three-character key, character 4 uses key
            // character 1.
            result.append((char) (text ^ keys[arrayPosition % keys.length]));
            ++arrayPosition;
            "".length();
        }

        return String.valueOf(result);
    }

    private static void initConstants() {
        // Each entry equals its own index: for example 85 >>> 3 is 10 and 10 ^ 2 is 8, and 150 >>>
        // 5 is 4 and 4 ^ 13 is 9.
        constants = new int[11];
        constants[0] = " ".length() & ~" ".length();
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 10 ^ 14;
        constants[5] = " ".length() << "  ".length() ^ " ".length();
        constants[6] = 54 ^ 48;
        constants[7] = 106 ^ 109;
        constants[8] = 85 >>> "   ".length() ^ 2;
        constants[9] = 150 >>> 5 ^ 13;
        constants[10] = 83 ^ 89;
    }
}
