/*
 * Toggles staff mode for the caller or, when an argument is given and the caller holds an extra
 * permission, for a named online player. The current state is read from PlayerData. Staff mode is
 * switched off through disableStaffModeOnQuit and on through enableStaffMode. The caller gets a
 * Language message, and when the target is someone else, the target gets one too. The permission
 * node and placeholder tokens live in the static messages array, indexed by constants and filled
 * by the static initializer through three helpers.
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

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class StaffModeCommand extends AquaCommand {
    @Override
    @CommandArgs(name = "staffmode", permission = "aqua.command.staffmode", aliases = {"mod", "h", "staff"}, async = true)
    public void execute(CommandArguments commandArgs) {
        Player player = commandArgs.getPlayer();
        String[] args = commandArgs.getArgs();

        // With no arguments, or without the permission in slot 0, any argument is ignored and the
        // caller's own mode is toggled. For example, '/staffmode Bob' from a player lacking that
        // node toggles the caller.
        if (args.length == 0 || !player.hasPermission(StaffModeCommand.messages[constants[0]])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            // The branch follows the stored flag, so running the command twice returns to the
            // starting mode.
            if (playerData.isInStaffMode()) {
                plugin.getStaffModeManagement().disableStaffModeOnQuit(player);
                player.sendMessage(Language.STAFF_MODE_DISABLED.toString());
            } else {
                plugin.getStaffModeManagement().enableStaffMode(player);
                player.sendMessage(Language.STAFF_MODE_ENABLED.toString());
            }
        } else {
            // constants[0] is 0, so the first argument names the target. Bukkit.getPlayer searches
            // only online players and returns null when none matches.
            Player target = Bukkit.getPlayer(args[constants[0]]);

            if (target == null) {
                player.sendMessage(Language.NOT_ONLINE.toString());
                return;
            }

            PlayerData targetData = plugin.getPlayerManagement().getPlayerData(target.getUniqueId());
            if (targetData.isInStaffMode()) {
                plugin.getStaffModeManagement().disableStaffModeOnQuit(target);
                // Each of the four messages uses its own placeholder token from slots 1 to 4. The
                // caller sees the target's display name and the target sees the caller's.
                player.sendMessage(Language.STAFF_MODE_DISABLED_OTHER.toString().replace(StaffModeCommand.messages[constants[1]], target.getDisplayName()));
                target.sendMessage(Language.STAFF_MODE_DISABLED_OTHER_TARGET.toString().replace(StaffModeCommand.messages[constants[2]], player.getDisplayName()));
            } else {
                plugin.getStaffModeManagement().enableStaffMode(target);
                player.sendMessage(Language.STAFF_MODE_ENABLED_OTHER.toString().replace(StaffModeCommand.messages[constants[3]], target.getDisplayName()));
                target.sendMessage(Language.STAFF_MODE_ENABLED_OTHER_TARGET.toString().replace(StaffModeCommand.messages[constants[4]], player.getDisplayName()));
            }
        }
    }

    private static String[] messages;
    private static int[] constants;
    private static void initMessages() {
        // constants[5] is 5, so messages has slots 0 to 4, all filled below.
        StaffModeCommand.messages = new String[StaffModeCommand.constants[5]];
        StaffModeCommand.messages[StaffModeCommand.constants[0]] = StaffModeCommand.decodeXor("", "");
        StaffModeCommand.messages[StaffModeCommand.constants[1]] = StaffModeCommand.decryptBase64Cipher("", "");
        StaffModeCommand.messages[StaffModeCommand.constants[2]] = StaffModeCommand.decryptBase64Cipher("", "");
        StaffModeCommand.messages[StaffModeCommand.constants[3]] = StaffModeCommand.decryptBase64Cipher("", "");
        StaffModeCommand.messages[StaffModeCommand.constants[4]] = StaffModeCommand.decryptDes("", "");
    }
    private static void initIntConstants() {
        StaffModeCommand.constants = new int[6 + 1];
        // Both XOR terms equal 0x1C, so ANDing one with the complement of the other gives 0.
        StaffModeCommand.constants[0] = (0x7c ^ 0x60) & ~(0xf ^ 0x13);
        StaffModeCommand.constants[1] = 1;
        StaffModeCommand.constants[2] = 1 + 1;
        StaffModeCommand.constants[3] = 1 + 1 + 1;
        // Addition binds tighter than XOR, so this is 153 ^ 157, which is 4.
        StaffModeCommand.constants[4] = 147 + 56 - 64 + 14 ^ 151 + 119 - 225 + 112;
        StaffModeCommand.constants[5] = 0x57 ^ 0x52;
        // This is 130 ^ 138, which is 8, the DES key length used by decryptDes.
        StaffModeCommand.constants[6] = 20 + 78 - -30 + 2 ^ 15 + 22 - 6 + 107;
    }
    // Decodes a Base64 string literal XORed with the key
    private static String decodeXor(String encoded, final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = StaffModeCommand.constants[0];
        final char[] encodedChars = encoded.toCharArray();
        for (int length = encodedChars.length, i = StaffModeCommand.constants[0]; i < length; ++i) {
            final char c = encodedChars[i];
            // The key is reused cyclically through keyIndex modulo its length, one key character
            // per decoded character.
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(sb);
    }
    // Decrypts a Base64 string literal with a key derived from the digest of the given key
    private static String decryptBase64Cipher(final String encoded, final String key) {
        try {
            // Unlike decryptDes, the full digest is used as the key without truncation. The mode
            // constants[2] is 2, which is Cipher.DECRYPT_MODE.
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(StaffModeCommand.constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are printed and return null, so a messages slot can end up null.
            return null;
        }
    }
    // Decrypts a Base64 DES-encrypted string literal
    private static String decryptDes(String encoded, final String key) {
        try {
            // Arrays.copyOf cuts or zero-pads the digest to 8 bytes before it is used as a DES
            // key.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), StaffModeCommand.constants[6]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(StaffModeCommand.constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    static {
        // constants must be filled before initMessages, which reads it for the array size and
        // every slot index.
        initIntConstants();
        initMessages();
    }
}
