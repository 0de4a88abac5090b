/*
 * Makes an online player send a chat line or command, then reports what was sent back to the
 * sender, who may be a player or the console. The first argument names the target and the
 * remaining arguments form the text. The chat call is handed to Tasks.run while the report is sent
 * at once. Usage text, the command prefix and the placeholder tokens come from the static messages
 * array, indexed by constants and filled in the static initializer by three helpers.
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
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SudoCommand extends AquaCommand {
    @Override
    @CommandArgs(name = "sudo", permission = "aqua.command.sudo", aliases = "sudoplayer", inGameOnly = false, async = true)
    public void execute(CommandArguments commandArgs) {
        CommandSender sender = commandArgs.getSender();
        String[] args = commandArgs.getArgs();

        // Slot 0 holds the usage text, which is sent when no target is named.
        if (args.length == 0) {
            sender.sendMessage(CC.translate(SudoCommand.messages[constants[0]]));
            return;
        }

        // constants[0] is 0, so the first argument names the target. Bukkit.getPlayer searches
        // only online players.
        Player target = Bukkit.getPlayer(args[constants[0]]);

        if (target == null) {
            sender.sendMessage(Language.NOT_ONLINE.toString());
            return;
        }

        // Words from index 1 onward form the text, so '/sudo Bob hello there' makes Bob send
        // 'hello there'.
        String command = StringUtils.buildMessage(args, constants[1]);

        // The chat call goes through Tasks.run with the plugin instead of running inline in this
        // async handler. The reply below does not wait for it.
        Tasks.run(plugin, () -> target.chat(command));

        // Text starting with the prefix in slot 1 is reported as a command, and anything else as
        // chat. Both reports substitute the target's name and the sent text.
        if (command.startsWith(SudoCommand.messages[constants[1]])) {
            sender.sendMessage(Language.SUDO_USED_COMMAND.toString().replace(SudoCommand.messages[constants[2]], target.getName()).replace(SudoCommand.messages[constants[3]], command));
        } else {
            sender.sendMessage(Language.SUDO_USED_CHAT.toString().replace(SudoCommand.messages[constants[4]], target.getName()).replace(SudoCommand.messages[constants[5]], command));
        }
    }

    private static String[] messages;
    private static int[] constants;
    private static void initMessages() {
        // constants[6] is 6, which matches slots 0 to 5 filled below.
        SudoCommand.messages = new String[SudoCommand.constants[6]];
        SudoCommand.messages[SudoCommand.constants[0]] = SudoCommand.decryptBase64Cipher("", "");
        SudoCommand.messages[SudoCommand.constants[1]] = SudoCommand.decryptDes("", "");
        SudoCommand.messages[SudoCommand.constants[2]] = SudoCommand.decodeXor("", "");
        SudoCommand.messages[SudoCommand.constants[3]] = SudoCommand.decryptDes("", "");
        SudoCommand.messages[SudoCommand.constants[4]] = SudoCommand.decryptBase64Cipher("", "");
        SudoCommand.messages[SudoCommand.constants[5]] = SudoCommand.decryptBase64Cipher("", "");
    }

    private static void initIntConstants() {
        // Eight entries, indices 0 to 7. Index 7 holds 8, the DES key length.
        SudoCommand.constants = new int[7 + 1];
        SudoCommand.constants[0] = (0x8C ^ 0xB9) & ~(0xA0 ^ 0x95);
        SudoCommand.constants[1] = 1;
        SudoCommand.constants[2] = 1 + 1;
        SudoCommand.constants[3] = 1 + 1 + 1;
        SudoCommand.constants[4] = 0x2D ^ 0x29;
        // This is 0x5A ^ 0x5F, which gives 5.
        SudoCommand.constants[5] = 0x4C ^ 0x16 ^ (0x67 ^ 0x38);
        // This is 0x40 ^ 0x46, which gives 6.
        SudoCommand.constants[6] = 0x59 ^ 0x19 ^ (0x8 ^ 0x4E);
        SudoCommand.constants[7] = 0x60 ^ 0x68;
    }
    // Decrypts a Base64 string literal with a key derived from the digest of the given key
    private static String decryptBase64Cipher(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE. The full digest serves as the
            // key, and any failure returns null.
            cipher.init(SudoCommand.constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    // Decrypts a Base64 DES-encrypted string literal
    private static String decryptDes(String encoded, final String key) {
        try {
            // The digest is cut or zero-padded to 8 bytes before it is used as a DES key. Any
            // failure is printed and returns null.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), SudoCommand.constants[7]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(SudoCommand.constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    // Decodes a Base64 string literal XORed with the key
    private static String decodeXor(String encoded, final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = SudoCommand.constants[0];
        final char[] encodedChars = encoded.toCharArray();
        for (int length = encodedChars.length, i = SudoCommand.constants[0]; i < length; ++i) {
            final char c = encodedChars[i];
            // The key repeats cyclically: with a three-character key, the fourth decoded character
            // uses key index 3 % 3, which is 0.
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(sb);
    }
    static {
        // initMessages sizes and indexes messages through constants, so constants must be
        // initialized first.
        initIntConstants();
        initMessages();
    }
}
