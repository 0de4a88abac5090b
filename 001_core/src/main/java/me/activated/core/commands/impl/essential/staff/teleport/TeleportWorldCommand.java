/*
 * Handles the staff command that sends the player to another loaded world by name. It lands them
 * high above the world's column at x 0, z 0. A static block builds the integer table and then
 * decrypts the usage and success strings. execute rejects an empty argument list, an unknown world
 * and the world the player is already in before teleporting.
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
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class TeleportWorldCommand extends AquaCommand {
    /**
     * Three decrypted strings: indices 0 and 1 wrap the label in the usage line, and index 2 is
     * the placeholder replaced by the world name.
     */
    private static String[] stringConstants;
    /**
     * Holds {0, 1, 30, 2, 3, 8} after initIntConstants has run; the 30 is the height added above
     * the highest block.
     */
    private static int[] intConstants;

    static {
        // Must come first, because initStringConstants and both decrypt helpers read intConstants.
        initIntConstants();
        initStringConstants();
    }

    @Override
    @CommandArgs(name = "teleportworld", permission = "aqua.command.teleportworld", aliases = {"tpworld"})
    public void execute(final CommandArguments arguments) {
        final Player player = arguments.getPlayer();
        final String[] args = arguments.getArgs();
        // Only an empty argument list shows usage; any arguments after the world name are ignored.
        if (args.length == TeleportWorldCommand.intConstants[0]) {
            player.sendMessage(CC.translate(String.valueOf(new StringBuilder().append(TeleportWorldCommand.stringConstants[TeleportWorldCommand.intConstants[0]]).append(arguments.getLabel()).append(TeleportWorldCommand.stringConstants[TeleportWorldCommand.intConstants[1]]))));
            return;
        }
        // Bukkit.getWorld returns null for a name that matches no loaded world, and the next check
        // handles that case.
        final World world = Bukkit.getWorld(args[TeleportWorldCommand.intConstants[0]]);
        if (world == null) {
            player.sendMessage(Language.TELEPORT_WORLD_INVALID.toString());
            return;
        }
        // Names are compared without regard to case, so "World" counts as the world the player is
        // in when that world is named "world".
        if (world.getName().equalsIgnoreCase(player.getWorld().getName())) {
            player.sendMessage(Language.TELEPORT_WORLD_ALREADY_IN_WORLD.toString());
            return;
        }
        // Lands at x 0, z 0, intConstants[2] = 30 blocks above the highest block in column (0, 0);
        // a top block at 64 gives y 94.
        player.teleport(new Location(world, 0.0, world.getHighestBlockYAt(TeleportWorldCommand.intConstants[0], TeleportWorldCommand.intConstants[0]) + TeleportWorldCommand.intConstants[2], 0.0));
        // Every occurrence of stringConstants[2] is replaced by the target world's name.
        player.sendMessage(Language.TELEPORT_WORLD_SUCESS.toString().replace(TeleportWorldCommand.stringConstants[TeleportWorldCommand.intConstants[3]], world.getName()));
    }

    /**
     * Only three slots: the digest-key helper fills slots 0 and 2, and the DES helper fills slot
     * 1.
     */
    private static void initStringConstants() {
        (TeleportWorldCommand.stringConstants = new String[TeleportWorldCommand.intConstants[4]])[TeleportWorldCommand.intConstants[0]] = decryptWithDigestKey("", "");
        TeleportWorldCommand.stringConstants[TeleportWorldCommand.intConstants[1]] = decryptDes("", "");
        TeleportWorldCommand.stringConstants[TeleportWorldCommand.intConstants[3]] = decryptWithDigestKey("", "");
    }

    /**
     * Arrays.copyOf cuts or pads the digest to intConstants[5] = 8 bytes for the DES key; s is
     * Base64-decoded and decrypted in mode 2 (Cipher.DECRYPT_MODE), and failures print and return
     * null.
     */
    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), TeleportWorldCommand.intConstants[5]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(TeleportWorldCommand.intConstants[3], keySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Decrypts a Base64 string with a key derived from the digest of the second argument
    private static String decryptWithDigestKey(final String s, final String s2) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            // Mode intConstants[3] is 2, the value of Cipher.DECRYPT_MODE, and the full digest
            // serves as the key.
            instance.init(TeleportWorldCommand.intConstants[3], keySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 0xfb^0xc3 and 0xaf^0x97 are both 0x38, so x & ~x gives 0 for index 0; 0x4e^0x50 gives 30 for
     * index 2.
     */
    private static void initIntConstants() {
        TeleportWorldCommand.intConstants = new int[6];
        TeleportWorldCommand.intConstants[0] = (0xfb ^ 0xc3) & ~(0xaf ^ 0x97);
        TeleportWorldCommand.intConstants[1] = " ".length();
        TeleportWorldCommand.intConstants[2] = 0x4e ^ 0x50;
        TeleportWorldCommand.intConstants[3] = "  ".length();
        TeleportWorldCommand.intConstants[4] = "   ".length();
        TeleportWorldCommand.intConstants[5] = 0x2a ^ 0x2e ^ (0x11 ^ 0x1d);
    }
}
