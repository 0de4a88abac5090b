/*
 * Pulls a named online player to the command sender. With no argument it prints usage, and with a
 * name that is not online it sends NOT_ONLINE. Otherwise it moves the target, confirms to the
 * sender and, if a settings flag allows, tells the target. The static block builds constants
 * before messages, since the array size, its indices and the decoders all read constants.
 */
package me.activated.core.commands.impl.essential.staff.teleport;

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
import me.activated.core.utilities.chat.CC;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TeleportHereCommand extends AquaCommand {
    private static String[] messages;
    private static int[] constants;

    static {
        initConstants();
        initMessages();
    }

    @Override
    @CommandArgs(name = "teleporthere", permission = "aqua.command.teleporthere", aliases = {"tphere", "s"})
    public void execute(CommandArguments commandArgs) {
        Player player = commandArgs.getPlayer();
        String[] args = commandArgs.getArgs();
        if (args.length == 0) {
            player.sendMessage(CC.translate(messages[0] + commandArgs.getLabel() + messages[1]));
            return;
        }

        // Only online players are looked up here; there is no offline-location fallback.
        Player target = Bukkit.getPlayer(args[constants[0]]);

        if (target == null) {
            player.sendMessage(Language.NOT_ONLINE.toString());
            return;
        }

        // The target is moved to the sender, so the direction is the reverse of the plain teleport
        // command.
        target.teleport(player);
        
        player.sendMessage(Language.TELEPORT_HERE_TO_SENDER.toString().replace(messages[2], target.getDisplayName()));
        
        // The flag's default is constants[1] != 0, which is true because constants[1] is the
        // length of a one-character string. The sender's confirmation above is sent either way.
        if (this.plugin.getSettings().getBoolean(messages[3], constants[1] != 0)) {
            target.sendMessage(Language.TELEPORT_HERE_TO_TARGET.toString().replace(messages[4], player.getDisplayName()));
        }
        
    }

    private static void initMessages() {
        messages = new String[constants[5]];
        messages[constants[0]] = decryptDes("", "");
        messages[constants[1]] = decodeXorString("", "");
        messages[constants[2]] = decryptDes("", "");
        messages[constants[3]] = decodeXorString("", "");
        messages[constants[4]] = decryptDes("", "");
    }
    
    /**
     * Hashes the key text and sizes the digest to constants[6] bytes for DES. It then decrypts the
     * Base64-decoded input in mode constants[2], which is two, Cipher.DECRYPT_MODE. On any
     * exception it prints the trace and returns null.
     */
    private static String decryptDes(String input_string, String secretKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), constants[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input_string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes to UTF-8 text, then XORs each character with the key character at the running
     * index modulo the key length.
     */
    private static String decodeXorString(String str, String key) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decodedString = new StringBuilder();
        char[] key_arr = key.toCharArray();
        int index = constants[0];

        for (char c : str.toCharArray()) {
            decodedString.append((char) (c ^ key_arr[index++ % key_arr.length]));
        }

        return String.valueOf(decodedString);
    }

    /**
     * Seven slots: constants[5] sizes the messages array, and the others act as indices, the
     * cipher mode and the DES key length.
     */
    private static void initConstants() {
        constants = new int[7];
        constants[0] = (0xbb ^ 0x8a) & ~(0x68 ^ 0x59);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = (0xab ^ 0xaf);
        constants[5] = (0x62 ^ 0x67);
        constants[6] = 136 + 57 - 126 + 100 ^ 152 + 154 - 179 + 48;
    }
}
