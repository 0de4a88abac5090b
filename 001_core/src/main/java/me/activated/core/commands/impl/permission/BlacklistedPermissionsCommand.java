/*
 * Handles a command, usable from console or in game, that adds or removes one entry in a string
 * list kept in the plugin settings. After each change it saves the settings and calls
 * loadAttachments for every online player that has loaded data. The subcommand words, settings
 * keys, placeholders and usage wording all come from a static messages table, which is filled once
 * at class load by three private decoders. Every array index in execute is looked up in a static
 * constants table that is built just before the messages.
 */
package me.activated.core.commands.impl.permission;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BlacklistedPermissionsCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "blacklistedpermissions", permission = "aqua.command.blacklistedpermissions", inGameOnly = false,async = true)
    public void execute(final CommandArguments arguments) {
        final CommandSender sender = arguments.getSender();
        final String[] args = arguments.getArgs();

        // constants[0] is 2, so exactly two arguments are accepted: a subcommand word in args[0]
        // (constants[1] is 0) and the permission in args[1] (constants[2] is 1). Any other count,
        // including none, gets usage text built as messages[0] + label + messages[1].
        if (args.length != BlacklistedPermissionsCommand.constants[0]) {
            sender.sendMessage(CC.translate(BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[1]] + arguments.getLabel() + BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[2]]));
            return;
        }
        // This is the add branch, chosen when args[0] matches messages[2] ignoring case.
        if (args[BlacklistedPermissionsCommand.constants[1]].equalsIgnoreCase(BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[0]])) {
            // Both the stored entries and the argument are lowercased before comparing, so an
            // entry that differs only in case counts as already present. In that case the method
            // stops before anything is written.
            if (plugin.getSettings().getStringList(BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[3]]).stream().map(String::toLowerCase).collect(Collectors.toList()).contains(args[BlacklistedPermissionsCommand.constants[2]].toLowerCase())) {
                sender.sendMessage(Language.BLACKLISTED_PERMISSIONS_ALREADY_ADDED.toString());
                return;
            }
            // The list is read again, under messages[4], and the permission is appended in
            // lowercase. The list is then stored under messages[5] and saved before any player is
            // touched.
            final List<String> blacklist = plugin.getSettings().getStringList(BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[4]]);
            blacklist.add(args[BlacklistedPermissionsCommand.constants[2]].toLowerCase());
            plugin.getSettings().set(BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[5]], blacklist);
            plugin.getSettings().save();
            // messages[6] is the placeholder that is replaced with the argument exactly as typed,
            // not lowercased.
            sender.sendMessage(Language.BLACKLISTED_PERMISSIONS_ADDED.toString().replace(BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[6]], args[BlacklistedPermissionsCommand.constants[2]]));
            // The refresh runs only after save, so each online player is reprocessed once the new
            // list is stored. Players for whom getPlayerData returns null are skipped.
            for (final Player player : Utilities.getOnlinePlayers()) {
                final PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
                if (playerData != null) {
                    playerData.loadAttachments(player);
                }
            }
            return;
        }
        // This is the remove branch, chosen when args[0] matches messages[7] ignoring case.
        if (args[BlacklistedPermissionsCommand.constants[1]].equalsIgnoreCase(BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[7]])) {
            // The same lowercased membership test, reading the list under messages[8]. If the
            // entry is absent, the not-exists message is sent and nothing is written.
            if (!plugin.getSettings().getStringList(BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[8]]).stream().map(String::toLowerCase).collect(Collectors.toList()).contains(args[BlacklistedPermissionsCommand.constants[2]].toLowerCase())) {
                sender.sendMessage(Language.BLACKLISTED_PERMISSIONS_DONT_EXISTS.toString());
                return;
            }
            final List<String> blacklist = plugin.getSettings().getStringList(BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[9]]);
            // List.remove drops the first element equal to the lowercased argument. The list is
            // then written back under messages[10] and saved.
            blacklist.remove(args[BlacklistedPermissionsCommand.constants[2]].toLowerCase());
            plugin.getSettings().set(BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[10]], blacklist);
            plugin.getSettings().save();
            // messages[11] is the placeholder that is replaced with the argument as typed.
            sender.sendMessage(Language.BLACKLISTED_PERMISSIONS_REMOVED.toString().replace(BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[11]], args[BlacklistedPermissionsCommand.constants[2]]));
            for (final Player player : Utilities.getOnlinePlayers()) {
                final PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
                if (playerData != null) {
                    playerData.loadAttachments(player);
                }
            }
            return;
        }
        // Reached with two arguments but an unknown subcommand. It sends usage text of the same
        // shape as the wrong-count case, built from messages[12] and messages[13].
        sender.sendMessage(CC.translate(BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[12]] + arguments.getLabel() + BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[13]]));
    }

    /**
     * The array has size constants[14], which is 14, and initMessages fills slots 0 through 13
     * once during class initialization.
     */
    private static String[] messages;
    private static int[] constants;

    static {
        // initConstants must run first. The messages array size, every slot index and the
        // decoders' cipher mode and key length all read constants, so the other order would
        // dereference a null array.
        initConstants();
        initMessages();
    }

    private static void initMessages() {
        BlacklistedPermissionsCommand.messages = new String[BlacklistedPermissionsCommand.constants[14]];
        BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[1]] = decryptWithHashKey("", "");
        BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[2]] = decryptWithHashKey("", "");
        BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[0]] = decryptWithHashKey("", "");
        BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[3]] = decryptDes("", "");
        BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[4]] = decryptXor("", "");
        BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[5]] = decryptXor("", "");
        BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[6]] = decryptDes("", "");
        BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[7]] = decryptDes("", "");
        BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[8]] = decryptDes("", "");
        BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[9]] = decryptXor("", "");
        BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[10]] = decryptWithHashKey("", "");
        BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[11]] = decryptDes("", "");
        BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[12]] = decryptWithHashKey("", "");
        BlacklistedPermissionsCommand.messages[BlacklistedPermissionsCommand.constants[13]] = decryptWithHashKey("", "");
    }

    /**
     * Base64-decodes str into UTF-8 text and XORs each char with a key char. The key position
     * starts at constants[1], which is 0, and wraps modulo the key length. For example, with a
     * three-char key, chars 0, 1, 2 and 3 use key chars 0, 1, 2 and 0.
     */
    private static String decryptXor(final String str, final String key) {
        final String argString = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder str1 = new StringBuilder();
        final char[] keyChar = key.toCharArray();
        int keyIndex = BlacklistedPermissionsCommand.constants[1];
        for (final char arg : argString.toCharArray()) {
            str1.append((char) (arg ^ keyChar[keyIndex % keyChar.length]));
            ++keyIndex;
        }
        return String.valueOf(str1);
    }

    /**
     * Hashes the key's UTF-8 bytes and uses the whole digest as the secret key. The cipher is
     * initialised with constants[0], which is 2, the value of Cipher.DECRYPT_MODE. The method then
     * decrypts the Base64-decoded str. Any exception prints a stack trace and returns null, so
     * that messages slot holds null.
     */
    private static String decryptWithHashKey(final String str, final String key) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(BlacklistedPermissionsCommand.constants[0], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like decryptWithHashKey, but it cuts the digest to constants[8] (8 bytes, the DES key
     * size) and fixes both the key and the cipher algorithm to DES. Failures also yield null.
     */
    private static String decryptDes(final String str, final String key) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), BlacklistedPermissionsCommand.constants[8]),
                    "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(BlacklistedPermissionsCommand.constants[0], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each expression reduces to a small index: constants[i] equals i for i from 3 to 14, while
     * [0] is 2, [1] is 0 and [2] is 1. For example, [5] is (101+26-15+77) ^ (160+32-36+28) = 189 ^
     * 184 = 5, because + and - bind tighter than ^.
     */
    private static void initConstants() {
        BlacklistedPermissionsCommand.constants = new int[15];
        BlacklistedPermissionsCommand.constants[0] = "  ".length();
        // The left side is 0x0f ^ 0x5b = 0x54. The right side is 208 ^ 132 ^ -1 = ~0x54. ANDing
        // the two gives 0.
        BlacklistedPermissionsCommand.constants[1] = (0x7a ^ 0x75 ^ (0x1d ^ 0x46)) & (67 + 4 - -114 + 23 ^ 121 + 115 - 105 + 1 ^ -" ".length());
        BlacklistedPermissionsCommand.constants[2] = " ".length();
        BlacklistedPermissionsCommand.constants[3] = "   ".length();
        BlacklistedPermissionsCommand.constants[4] = 0x87 ^ 0x83;
        BlacklistedPermissionsCommand.constants[5] = 101 + 26 - 15 + 77 ^ 160 + 32 - 36 + 28;
        BlacklistedPermissionsCommand.constants[6] = 5 + 102 - -66 + 8 ^ 89 + 79 - 63 + 74;
        BlacklistedPermissionsCommand.constants[7] = 49 + 12 - -57 + 11 ^ 16 + 12 - 2 + 108;
        BlacklistedPermissionsCommand.constants[8] = 0x96 ^ 0x9e;
        BlacklistedPermissionsCommand.constants[9] = 56 + 81 - 38 + 88 ^ 157 + 3 - -2 + 16;
        BlacklistedPermissionsCommand.constants[10] = 126 + 125 - 138 + 49 ^ 97 + 125 - 210 + 156;
        BlacklistedPermissionsCommand.constants[11] = 0xcc ^ 0xc7;
        BlacklistedPermissionsCommand.constants[12] = 0xd ^ 0x15 ^ (0x2e ^ 0x3a);
        BlacklistedPermissionsCommand.constants[13] = 0xeb ^ 0x9a ^ (0xba ^ 0xc6);
        BlacklistedPermissionsCommand.constants[14] = 0xf ^ 1;
    }
}
