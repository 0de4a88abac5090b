/*
 * Sends the player to the server where a named global player currently is. It first shows usage if
 * no name was given, then refuses when the name does not resolve or the target is on this server.
 * Otherwise a connecting message with the target's name substituted is shown, followed by the
 * transfer through Utilities.sendPlayer. Text and indices come from two static tables, and the int
 * table must be built before the string table.
 */
package me.activated.core.commands.impl.essential;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

import org.bukkit.entity.Player;

public class JumpToCommand extends AquaCommand {

    static {
        // Order matters: initJumpToStrings sizes its array and picks its slots through jumpToInts.
        initJumpToInts();
        initJumpToStrings();
    }

    // Lookup tables filled once by the static initializer
    private static String[] jumpToStrings;
    private static int[] jumpToInts;

    @Override
    @CommandArgs(name = "jumpto", permission = "aqua.command.jumpto", aliases = "jt")
    public void execute(CommandArguments arguments) {
        final Player player = arguments.getPlayer();
        final String[] args = arguments.getArgs();

        if (args.length == 0) {
            player.sendMessage(CC.translate(jumpToStrings[jumpToInts[0]]));
            return;
        }

        // A null result means no global player matches the argument, which is reported instead of
        // connecting.
        final GlobalPlayer target = this.plugin.getServerManagement().getPlayerManagement().getGlobalPlayer(args[jumpToInts[0]]);

        if (target == null) {
            player.sendMessage(Language.JUMP_TO_COMMAND_CANT_FIND.toString());
            return;
        }

        // Server names are compared without regard to case, so names differing only in
        // capitalization count as the same server.
        if (target.getServer().equalsIgnoreCase(this.plugin.getEssentialsManagement().getServerName())) {
            player.sendMessage(Language.JUMP_TO_COMMAND_SAME_SERVER.toString());
            return;
        }

        player.sendMessage(Language.JUMP_TO_COMMAND_CONNECTING.toString().replace(jumpToStrings[jumpToInts[1]], target.getName()));
        Utilities.sendPlayer(player, target.getServer(), this.plugin);
    }

    private static void initJumpToStrings() {
        jumpToStrings = new String[jumpToInts[2]];
        jumpToStrings[jumpToInts[0]] = decryptDes("", "");
        jumpToStrings[jumpToInts[1]] = decryptDes("", "UZYPS");
    }

    /**
     * The secret's digest is cut to jumpToInts[3] bytes to form the DES key. Mode jumpToInts[2] is
     * 2, which is Cipher.DECRYPT_MODE. Any exception is printed and null is returned.
     */
    private static String decryptDes(String encrypted, String secret) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), jumpToInts[3]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");

            cipher.init(jumpToInts[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Slots 1 and 2 are 1 and 2 from string lengths. Slot 2 serves both as the string table size
     * and as the cipher mode.
     */
    private static void initJumpToInts() {
        jumpToInts = new int[4];
        jumpToInts[0] = (2 ^ 0x4e) & ~(0xc ^ 0x40);
        jumpToInts[1] = " ".length();
        jumpToInts[2] = "  ".length();
        jumpToInts[3] = 0x99 ^ 0x91;
    }
}
