/*
 * Broadcasts a staff-only announcement. The command arguments are joined into one message, a
 * sender name is chosen, and a formatted line goes to each global player who holds a permission
 * read from the messages array. All fixed text comes from that static array, whose slots are
 * addressed through the constants array. The static initializer fills both arrays, using the
 * private helpers to turn encoded literals into strings.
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
import me.activated.core.utilities.general.StringUtils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StaffAnnounceCommand extends AquaCommand {
    @Override
    @CommandArgs(name = "staffannounce", permission = "aqua.command.staffannounce", inGameOnly = false, async = true)
    public void execute(CommandArguments commandArgs) {
        CommandSender sender = commandArgs.getSender();
        String[] args = commandArgs.getArgs();

        // With no arguments there is nothing to announce, so only the usage text in slot 0 is
        // sent.
        if (args.length == 0) {
            sender.sendMessage(CC.translate(StaffAnnounceCommand.messages[constants[0]]));
            return;
        }

        // constants[0] works out to 0 (0x1D & ~0x1D), so every argument from the first one on
        // becomes part of the announcement.
        String message = StringUtils.buildMessage(args, constants[0]);
        String senderName = StaffAnnounceCommand.messages[constants[1]];

        if (sender instanceof Player) {
            Player player = commandArgs.getPlayer();
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            // A player whose data is loaded is shown by the colored name from PlayerData;
            // otherwise the plain account name replaces the non-player name from slot 1.
            senderName = (playerData != null) ? playerData.getNameWithColor() : player.getName();
        }

        // senderName is assigned twice, so it is copied here because the lambda below can only
        // capture effectively final locals.
        String finalSenderName = senderName;
        this.plugin.getServerManagement()
                .getPlayerManagement()
                .getGlobalPlayers()
                .forEach(globalPlayer -> {
                    // Recipients without the permission stored in slot 2 are skipped and see
                    // nothing.
                    if (globalPlayer.hasPermission(StaffAnnounceCommand.messages[constants[2]])) {
                        globalPlayer.sendMessage(Language.STAFF_ANNOUNCE_FORMAT.toString().replace(StaffAnnounceCommand.messages[constants[3]], finalSenderName)
                                .replace(StaffAnnounceCommand.messages[constants[4]], message));
                    }
                });
    }

    private static String[] messages;
    private static int[] constants;
    private static void initMessages() {
        // constants[5] is 5, which gives exactly slots 0 to 4, the ones filled below and read by
        // execute.
        StaffAnnounceCommand.messages = new String[StaffAnnounceCommand.constants[5]];
        StaffAnnounceCommand.messages[StaffAnnounceCommand.constants[0]] = StaffAnnounceCommand.decodeXor("", "");
        StaffAnnounceCommand.messages[StaffAnnounceCommand.constants[1]] = StaffAnnounceCommand.decodeXor("", "");
        StaffAnnounceCommand.messages[StaffAnnounceCommand.constants[2]] = StaffAnnounceCommand.decodeXor("", "");
        StaffAnnounceCommand.messages[StaffAnnounceCommand.constants[3]] = StaffAnnounceCommand.decryptDes("", "");
        StaffAnnounceCommand.messages[StaffAnnounceCommand.constants[4]] = StaffAnnounceCommand.decodeXor("", "");
    }
    private static void initIntConstants() {
        StaffAnnounceCommand.constants = new int[6 + 1];
        StaffAnnounceCommand.constants[0] = (0x42 ^ 0x5F) & ~(0x28 ^ 0x35);
        StaffAnnounceCommand.constants[1] = 1;
        StaffAnnounceCommand.constants[2] = 1 + 1;
        StaffAnnounceCommand.constants[3] = 1 + 1 + 1;
        StaffAnnounceCommand.constants[4] = (0x51 ^ 0x55);
        StaffAnnounceCommand.constants[5] = 0x25 ^ 0x20;
        StaffAnnounceCommand.constants[6] = 0x31 ^ 0x39;
    }
    // Decrypts a Base64 DES-encrypted string literal
    private static String decryptDes(String encoded, final String key) {
        try {
            // The digest of the UTF-8 key bytes is cut or zero-padded by Arrays.copyOf to
            // constants[6], which is 8 bytes, the key length DES takes.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), StaffAnnounceCommand.constants[6]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE, so the Base64-decoded bytes are
            // decrypted.
            cipher.init(StaffAnnounceCommand.constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is printed and yields null, so a slot in messages can hold null.
            return null;
        }
    }
    // Decodes a Base64 string literal XORed with the key
    private static String decodeXor(String encoded, final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = StaffAnnounceCommand.constants[0];
        final char[] encodedChars = encoded.toCharArray();
        for (int length = encodedChars.length, i = StaffAnnounceCommand.constants[0]; i < length; ++i) {
            final char c = encodedChars[i];
            // The key repeats cyclically: with a two-character key, the third character again uses
            // the first key character, because 2 % 2 is 0.
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(sb);
    }
    static {
        // initMessages reads constants for both the array size and every index, so constants must
        // be filled first.
        initIntConstants();
        initMessages();
    }
}
