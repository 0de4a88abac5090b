/*
 * Handles the staff command that teleports the player to whole-number x, y, z coordinates in their
 * current world. A static block first builds the integer table and then decrypts the message
 * strings that the command uses. execute checks the argument count and that each argument is an
 * integer, then teleports the player. It replaces the x, y and z placeholders in the confirmation
 * message with the values given.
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
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TeleportPositionCommand extends AquaCommand {
    /**
     * Filled once when the class loads. Indices 0 and 1 wrap the command label in the usage line,
     * and indices 2 to 4 are the placeholders swapped for x, y and z.
     */
    private static String[] stringConstants;
    /**
     * Small integers used as array indices, array lengths and the cipher mode; after intConstant
     * has run it holds {3, 0, 1, 2, 4, 5, 8}.
     */
    private static int[] intConstants;

    static {
        // Must run first, because initStringConstants and every decrypt helper index into
        // intConstants.
        intConstant();
        initStringConstants();
    }

    @Override
    @CommandArgs(name = "teleportposition", permission = "aqua.command.teleportposition", aliases = {"tppos"})
    public void execute(final CommandArguments arguments) {
        final Player player = arguments.getPlayer();
        final String[] args = arguments.getArgs();
        // With fewer than three arguments the usage line is stringConstants[0] plus the typed
        // label plus stringConstants[1]; any arguments past the third are ignored.
        if (args.length < TeleportPositionCommand.intConstants[0]) {
            player.sendMessage(CC.translate(String.valueOf(new StringBuilder().append(TeleportPositionCommand.stringConstants[TeleportPositionCommand.intConstants[1]]).append(arguments.getLabel()).append(TeleportPositionCommand.stringConstants[TeleportPositionCommand.intConstants[2]]))));
            return;
        }

        // args[0], args[1] and args[2] must all pass Utilities.isInteger before any parsing, so
        // parseInt below only sees checked input and decimal values are turned away here.
        if (!Utilities.isInteger(args[TeleportPositionCommand.intConstants[1]]) || !Utilities.isInteger(args[TeleportPositionCommand.intConstants[2]]) || !Utilities.isInteger(args[TeleportPositionCommand.intConstants[3]])) {
            player.sendMessage(Language.TELEPORT_INVALID_COORD.toString());
            return;
        }

        final int x = Integer.parseInt(args[TeleportPositionCommand.intConstants[1]]);
        final int y = Integer.parseInt(args[TeleportPositionCommand.intConstants[2]]);
        final int z = Integer.parseInt(args[TeleportPositionCommand.intConstants[3]]);
        // Whole numbers put the player on the block corner, so "10 64 -5" gives Location(10.0,
        // 64.0, -5.0); this constructor also resets yaw and pitch to 0.
        player.teleport(new Location(player.getWorld(), x, y, z));
        // The placeholders stringConstants[2], [3] and [4] are replaced by x, y and z in that
        // order, and replace swaps every occurrence of each one.
        player.sendMessage(Language.TELELPORT_TO_COORDS.toString().replace(TeleportPositionCommand.stringConstants[TeleportPositionCommand.intConstants[3]], String.valueOf(x)).replace(TeleportPositionCommand.stringConstants[TeleportPositionCommand.intConstants[0]], String.valueOf(y)).replace(TeleportPositionCommand.stringConstants[TeleportPositionCommand.intConstants[4]], String.valueOf(z)));
    }

    /**
     * Fills all five slots of a length-5 array: slots 0 and 3 come from the DES helper, slots 1
     * and 4 from the XOR helper, and slot 2 from the digest-key helper.
     */
    private static void initStringConstants() {
        (TeleportPositionCommand.stringConstants = new String[TeleportPositionCommand.intConstants[5]])[TeleportPositionCommand.intConstants[1]] = decryptDes("", "");
        TeleportPositionCommand.stringConstants[TeleportPositionCommand.intConstants[2]] = decryptXor("", "");
        TeleportPositionCommand.stringConstants[TeleportPositionCommand.intConstants[3]] = decryptWithDigestKey("", "");
        TeleportPositionCommand.stringConstants[TeleportPositionCommand.intConstants[0]] = decryptDes("", "");
        TeleportPositionCommand.stringConstants[TeleportPositionCommand.intConstants[4]] = decryptXor("", "");
    }

    // Decrypts a Base64 string with a key derived from the digest of the second argument
    private static String decryptWithDigestKey(final String s, final String s2) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            // Unlike decryptDes, the whole digest is used as the key; mode intConstants[3] is 2,
            // the value of Cipher.DECRYPT_MODE.
            instance.init(TeleportPositionCommand.intConstants[3], keySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // Any failure prints the stack trace and returns null, which the caller stores in
            // stringConstants unchanged.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Arrays.copyOf cuts or pads the UTF-8 digest of s2 to intConstants[6] = 8 bytes, the key size
     * DES takes; s is then Base64-decoded and decrypted in mode 2, and any failure prints and
     * returns null.
     */
    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), TeleportPositionCommand.intConstants[6]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(TeleportPositionCommand.intConstants[3], keySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Decodes a Base64 string and XORs each character with the repeating key
    private static String decryptXor(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        // The key position starts at the same value as i (0) and moves with it, so character i is
        // XORed with key[i % key length]; with a 3-character key, character 4 uses key[1].
        int intConstants = TeleportPositionCommand.intConstants[1];
        final char[] charArray2 = s.toCharArray();
        for (int length = charArray2.length, i = TeleportPositionCommand.intConstants[1]; i < length; ++i) {
            sb.append((char)(charArray2[i] ^ charArray[intConstants % charArray.length]));
            ++intConstants;
        }
        return String.valueOf(sb);
    }

    /**
     * The seven expressions give 3, 0, 1, 2, 4, 5 and 8; for example 0x22^0x1d is 0x3f and
     * 0x25^0x1e is 0x3b, and XORing those two gives 4.
     */
    private static void intConstant() {
        TeleportPositionCommand.intConstants = new int[7];
        TeleportPositionCommand.intConstants[0] = "   ".length();
        TeleportPositionCommand.intConstants[1] = (0x3e ^ 0x67 ^ (0x28 ^ 0x68)) & (0xc ^ 0x3b ^ (0x68 ^ 0x46) ^ -" ".length());
        TeleportPositionCommand.intConstants[2] = " ".length();
        TeleportPositionCommand.intConstants[3] = "  ".length();
        TeleportPositionCommand.intConstants[4] = 0x22 ^ 0x1d ^ (0x25 ^ 0x1e);
        TeleportPositionCommand.intConstants[5] = 0xd9 ^ 0xaf ^ (0x64 ^ 0x17);
        TeleportPositionCommand.intConstants[6] = 0x92 ^ 0x9e ^ (0x8d ^ 0x89);
    }
}
