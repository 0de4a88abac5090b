/*
 * Sets one permission node on a stored player and sends the change out as a
 * PlayerPermissionUpdatePacket, optionally with a reason and an expiration. The arguments are read
 * as player, node and value, then an optional duration or reason, then an optional duration. When
 * the proxy layer has no record of the player, the change is also applied here through
 * setPermission before the packet goes out; when it has one, only the packet is sent. The static
 * block must fill the integer table before the decoded texts, since every index and both cipher
 * settings come from it.
 */
package me.activated.core.commands.impl.permission;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.database.redis.packet.implement.data.PlayerPermissionUpdatePacket;
import me.activated.core.enums.Language;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.TimeFormatUtils;

import org.bukkit.command.CommandSender;

public class SetPermissionCommand extends AquaCommand {
    private static String[] decodedStrings;
    /**
     * This index table is not the identity: 0→3, 1→0, 2→1, 3→4, 4→5, 5→2, and the rest equal their
     * position. So args[intConstants[2]] is args[1], the node, and args[intConstants[5]] is
     * args[2], the value.
     */
    private static int[] intConstants;

    static {
        loadConstants();
        loadStrings();
    }

    @Override
    @CommandArgs(name = "setpermission", permission = "aqua.command.setpermission", aliases = "setperm", inGameOnly = false, async = true)
    public void execute(CommandArguments commandArguments) {
        CommandSender sender = commandArguments.getSender();
        String[] args = commandArguments.getArgs();

        // Fewer than three arguments (player, node, value) prints a usage line built from slots 0
        // and 1 around the label that was typed.
        if (args.length < intConstants[0]) {
            sender.sendMessage(CC.translate(decodedStrings[intConstants[1]] + commandArguments.getLabel() + decodedStrings[intConstants[2]]));
            return;
        }

        // Only args[0] names the player, and the stored data is looked up even if that player is
        // offline.
        PlayerData target = plugin.getPlayerManagement().getOfflineLoadedData(args[intConstants[1]]);
        // A null proxy record selects the branch that also applies the change on this server.
        GlobalPlayer proxyTarget = plugin.getServerManagement().getPlayerManagement().getGlobalPlayer(target.getPlayerName());

        if (proxyTarget == null) {
            // Four or more arguments carry a duration, a reason or both.
            if (args.length >= intConstants[3]) {
                long expiration;
                // With five arguments, args[3] is the reason and args[4] the duration, which must
                // parse; a -1 from parseTime stops the command with the date-format message.
                if (args.length == intConstants[4]) {
                    expiration = TimeFormatUtils.parseTime(args[intConstants[3]]);
                    if (expiration == -1L) {
                        sender.sendMessage(Language.WRONG_DATE_FORMAT.toString());
                        return;
                    }
                } else expiration = TimeFormatUtils.parseTime(args[intConstants[0]]);

                // Any count other than five reads the duration from args[3] without rejecting -1.
                // With four arguments, text that does not parse is kept as the reason and the
                // expiration stays -1.
                String reason = args[intConstants[0]];
                // With exactly four arguments the last one is the duration, so a default reason is used
                if (args.length == intConstants[3] && expiration != -1L) reason = decodedStrings[intConstants[5]];
                // The value is true only when args[2] matches a decoded word, ignoring case. The
                // flag intConstants[2] != 0 is 1 != 0 and so always true.
                plugin.getPlayerManagement().setPermission(sender, target, args[intConstants[2]],
                        args[intConstants[5]].equalsIgnoreCase(decodedStrings[intConstants[0]]), intConstants[2] != 0, reason, expiration);
                // The same change is sent as a packet carrying the sender's name and the target's
                // UUID, after the local update.
                new PlayerPermissionUpdatePacket(sender.getName(), target.getUniqueId(), args[intConstants[2]],
                        args[intConstants[5]].equalsIgnoreCase(decodedStrings[intConstants[3]]), reason, expiration).send();
            } else {
                // With exactly three arguments there is no reason and the expiration is -1.
                plugin.getPlayerManagement().setPermission(sender, target, args[intConstants[2]],
                        args[intConstants[5]].equalsIgnoreCase(decodedStrings[intConstants[4]]), intConstants[2] != 0, null, -1L);
                new PlayerPermissionUpdatePacket(sender.getName(), target.getUniqueId(), args[intConstants[2]],
                        args[intConstants[5]].equalsIgnoreCase(decodedStrings[intConstants[6]]), null, -1L).send();
            }
        } else if (args.length >= intConstants[3]) {
            // For a player known to the proxy the same argument rules apply, but only the packet
            // is sent and setPermission is not called here.
            long expiration;
            if (args.length == intConstants[4]) {
                expiration = TimeFormatUtils.parseTime(args[intConstants[3]]);
                if (expiration == -1L) {
                    sender.sendMessage(Language.WRONG_DATE_FORMAT.toString());
                    return;
                }
            } else expiration = TimeFormatUtils.parseTime(args[intConstants[0]]);

            String reason = args[intConstants[0]];
            // This is the same default-reason rule as the other branch, reading slot 7 instead.
            if (args.length == intConstants[3] && expiration != -1L) reason = decodedStrings[intConstants[7]];
            new PlayerPermissionUpdatePacket(sender.getName(), target.getUniqueId(), args[intConstants[2]],
                    args[intConstants[5]].equalsIgnoreCase(decodedStrings[intConstants[8]]), reason, expiration).send();
        } else {
            // Three arguments for a player known to the proxy send only the packet, with no reason
            // and expiration -1.
            new PlayerPermissionUpdatePacket(sender.getName(), target.getUniqueId(), args[intConstants[2]],
                    args[intConstants[5]].equalsIgnoreCase(decodedStrings[intConstants[9]]), null, -1L).send();
        }
    }

    private static void loadStrings() {
        // There are ten slots, and the assignments below fill each index from 0 to 9 exactly once,
        // in the order the index table maps them.
        decodedStrings = new String[intConstants[10]];
        decodedStrings[intConstants[1]] = des("", "");
        decodedStrings[intConstants[2]] = aes("", "");
        decodedStrings[intConstants[5]] = aes("", "");
        decodedStrings[intConstants[0]] = aes("", "");
        decodedStrings[intConstants[3]] = des("", "");
        decodedStrings[intConstants[4]] = xor("", "");
        decodedStrings[intConstants[6]] = des("", "");
        decodedStrings[intConstants[7]] = aes("", "");
        decodedStrings[intConstants[8]] = xor("", "");
        decodedStrings[intConstants[9]] = aes("", "");
    }

    // Decrypts a Base64 string with a key made from the digest of the seed
    private static String aes(String encrypted, String plain) {
        // The digest of the second argument becomes the key. Any exception is printed and yields
        // null, leaving that slot empty of text.
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(plain.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // intConstants[5] is 2, which is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[5], secretKeySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decrypts a Base64 string with DES, keyed by the first 8 bytes of the seed's digest
    private static String des(String encrypted, String plain) {
        try {
            // The digest is cut to intConstants[8], which is 8 bytes, the DES key size.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(plain.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[5], secretKeySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the text and XORs it with the repeating key
    private static String xor(String encrypted, String key) {
        encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();

        char[] keyChars = key.toCharArray();
        // intConstants[1] is 0, so the key starts at its first char and wraps by modulo; for
        // example, a 4-char key uses indices 0,1,2,3,0 and so on.
        int keyIndex = intConstants[1];
        for (char c : encrypted.toCharArray())
            stringBuilder.append((char) (c ^ keyChars[keyIndex++ % keyChars.length]));

        return String.valueOf(stringBuilder);
    }

    private static void loadConstants() {
        // There are eleven values: entry 10 is the decoded table's length, and entries 6 to 10
        // equal their own position.
        intConstants = new int[11];
        intConstants[0] = 3;
        intConstants[1] = 0;
        intConstants[2] = 1;
        intConstants[3] = 4;
        intConstants[4] = 5;
        intConstants[5] = 2;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
    }
}
