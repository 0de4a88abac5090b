/*
 * Wipes every stored permission of the player named in the first argument, loading that player's
 * data through getOfflineLoadedData. It stops with a message if no data is found or if the player
 * has no permissions. Otherwise it sends a PlayerPermissionsClearPacket carrying the sender name,
 * UUID and player name, then empties the permission collection and saves it. The usage text and
 * placeholders come from a static messages table that is filled at class load by decoders whose
 * indexes, cipher mode and key length are read from a constants table.
 */
package me.activated.core.commands.impl.permission;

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
import me.activated.core.database.redis.packet.implement.data.PlayerPermissionsClearPacket;
import me.activated.core.enums.Language;
import me.activated.core.utilities.chat.CC;

import org.bukkit.command.CommandSender;

public class ClearPermissionsCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "clearpermissions", permission = "aqua.command.clearpermissions", aliases = { "clearperm", "clearperms" }, async = true,inGameOnly = false)
    public void execute(final CommandArguments arguments) {
        final CommandSender sender = arguments.getSender();
        final String[] args = arguments.getArgs();

        // Only an empty argument list is rejected. Any extra arguments after the first are
        // ignored.
        if (args.length == 0) {
            sender.sendMessage(CC.translate(ClearPermissionsCommand.messages[ClearPermissionsCommand.constants[0]] + arguments.getLabel() + ClearPermissionsCommand.messages[ClearPermissionsCommand.constants[1]]));
            return;
        }
        // The name is taken from args[0] (constants[0] is 0), and the second argument is always
        // true because constants[1] is 1.
        final PlayerData playerData = plugin.getPlayerManagement().getOfflineLoadedData(args[ClearPermissionsCommand.constants[0]], ClearPermissionsCommand.constants[1] != 0);
        if (playerData == null) {
            // messages[2] is the placeholder replaced with the name as typed, since no data exists
            // to supply a coloured name.
            sender.sendMessage(Language.CLEAR_PERMISSIONS_DATA_NOT_FOUND.toString().replace(ClearPermissionsCommand.messages[ClearPermissionsCommand.constants[2]], args[ClearPermissionsCommand.constants[0]]));
            return;
        }
        // An empty set returns early, so no packet is sent and no save happens.
        if (playerData.getPermissions().isEmpty()) {
            sender.sendMessage(Language.CLEAR_PERMISSIONS_DONT_HAVE_ANY.toString().replace(ClearPermissionsCommand.messages[ClearPermissionsCommand.constants[3]], playerData.getNameWithColor()));
            return;
        }
        // The packet is sent before the local clear. It is built from the UUID and name, not the
        // permission set, so the order only affects timing, not its content.
        new PlayerPermissionsClearPacket(sender.getName(), playerData.getUniqueId(), playerData.getPlayerName()).send();
        // Clearing in place and then calling save keeps the stored data matching the emptied
        // in-memory set.
        playerData.getPermissions().clear();
        playerData.save();
    }

    /**
     * Holds four entries: constants[4] is 4 and the indexes are 0 through 3.
     */
    private static String[] messages;
    private static int[] constants;

    static {
        // Constants must exist before initMessages sizes and indexes the messages array and before
        // the decoders read constants.
        initConstants();
        initMessages();
    }

    private static void initMessages() {
        ClearPermissionsCommand.messages = new String[ClearPermissionsCommand.constants[4]];
        ClearPermissionsCommand.messages[ClearPermissionsCommand.constants[0]] = decryptWithHashKey("", "");
        ClearPermissionsCommand.messages[ClearPermissionsCommand.constants[1]] = decryptDes("", "");
        ClearPermissionsCommand.messages[ClearPermissionsCommand.constants[2]] = decryptWithHashKey("", "");
        ClearPermissionsCommand.messages[ClearPermissionsCommand.constants[3]] = decryptWithHashKey("", "");
    }

    /**
     * Truncates the digest to constants[5] (8 bytes, the DES key size) and initialises with
     * constants[2], which is 2, the value of Cipher.DECRYPT_MODE. Any exception prints a stack
     * trace and returns null.
     */
    private static String decryptDes(final String str, final String key) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ClearPermissionsCommand.constants[5]),
                    "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ClearPermissionsCommand.constants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the full digest as the key and the same decrypt mode, constants[2]. Failure gives null.
     */
    private static String decryptWithHashKey(final String str, final String key) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(ClearPermissionsCommand.constants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reduces to [0]=0, [1]=1, [2]=2, [3]=3, [4]=4 and [5]=8. For example, [4] is 0x54 ^ 0x50 = 4.
     */
    private static void initConstants() {
        ClearPermissionsCommand.constants = new int[6];
        // Both sides reduce to 0x37, and 0x37 & ~0x37 = 0.
        ClearPermissionsCommand.constants[0] = (0x67 ^ 0x20 ^ (0x32 ^ 0x42)) & (0x18 ^ 0x13 ^ (0x9f ^ 0xa3) ^ -" ".length());
        ClearPermissionsCommand.constants[1] = " ".length();
        ClearPermissionsCommand.constants[2] = "  ".length();
        ClearPermissionsCommand.constants[3] = "   ".length();
        ClearPermissionsCommand.constants[4] = 0x96 ^ 0xc2 ^ (0x74 ^ 0x24);
        ClearPermissionsCommand.constants[5] = 0x3d ^ 0x35;
    }
}
