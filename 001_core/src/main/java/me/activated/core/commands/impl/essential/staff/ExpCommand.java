/*
 * Sets a named online player's experience level. It first checks that two arguments are given,
 * that the target is online and that the level is an integer. The confirmation fills two
 * placeholders with the target's name and the level argument as typed. Those placeholders and the
 * usage text are decoded into the strings array at class load, after the constants array that
 * supplies every index.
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
import org.bukkit.entity.Player;

public class ExpCommand extends AquaCommand
{
    private static String[] strings;
    /**
     * Resolves to 2, 0, 1, 3, so args[0] is the target name, args[1] the level, and slot 3 sizes
     * strings.
     */
    private static int[] constants;

    @Override
    @CommandArgs(name = "exp", permission = "aqua.command.exp", aliases = { "setexp", "setlevel" }, async = true)
    public void execute(final CommandArguments commandArgs) {
        final Player player = commandArgs.getPlayer();
        final String[] args = commandArgs.getArgs();
        if (args.length < ExpCommand.constants[0]) {
            player.sendMessage(CC.translate(ExpCommand.strings[ExpCommand.constants[1]]));
            return;
        }
        final Player target = Bukkit.getPlayer(args[ExpCommand.constants[1]]);
        if (target == null) {
            player.sendMessage(Language.NOT_ONLINE.toString());
            return;
        }
        // Only the number's format is checked here; no range is enforced before setLevel.
        if (!Utilities.isInteger(args[ExpCommand.constants[2]])) {
            player.sendMessage(Language.USE_NUMBERS.toString());
            return;
        }
        target.setLevel(Integer.parseInt(args[ExpCommand.constants[2]]));
        // The reply echoes the argument text as typed, not the level read back from the target.
        player.sendMessage(Language.EXP_SET.toString().replace(ExpCommand.strings[ExpCommand.constants[2]], target.getName()).replace(ExpCommand.strings[ExpCommand.constants[0]], args[ExpCommand.constants[2]]));
    }
    
    private static void initStrings() {
        (ExpCommand.strings = new String[ExpCommand.constants[3]])[ExpCommand.constants[1]] = xorDecode("", "");
        ExpCommand.strings[ExpCommand.constants[2]] = decryptCipher("", "");
        ExpCommand.strings[ExpCommand.constants[0]] = decryptCipher("", "");
    }
    
    /**
     * Decrypts the Base64 payload with a key digested from salt, in mode constants[0] = 2, which
     * is Cipher.DECRYPT_MODE; errors are printed and give null, leaving that string slot null.
     */
    private static String decryptCipher(final String data, final String salt) {
        try {
            final SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("").digest(salt.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(ExpCommand.constants[0], spec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    
    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(String input, final String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder output = new StringBuilder();
        int i = ExpCommand.constants[1];
        // Key characters cycle through i % keyLength, so an empty key with non-empty input divides
        // by zero.
        for (int keyLength = key.toCharArray().length, length = (input.toCharArray()).length, position = ExpCommand.constants[1]; position < length; ++position) {
            final char c = input.toCharArray()[position];
            output.append((char)(c ^ key.toCharArray()[i % keyLength]));
            "".length();
            ++i;
            "".length();
        }
        return String.valueOf(output);
    }
    
    private static void initIntConstants() {
        (ExpCommand.constants = new int[4])[0] = "  ".length();
        // The left operand is 0x36 and the right is its complement (0x36 ^ -1), so the slot
        // becomes 0.
        ExpCommand.constants[1] = ((0x6b ^ 0x28 ^ (0x4f ^ 0x3a)) & (0xd7 ^ 0xae ^ (0 ^ 0x4f) ^ -" ".length()));
        ExpCommand.constants[2] = " ".length();
        ExpCommand.constants[3] = "   ".length();
    }
    
    static {
        // initStrings reads sizes and indices from constants, so this order is required.
        initIntConstants();
        initStrings();
    }
}
