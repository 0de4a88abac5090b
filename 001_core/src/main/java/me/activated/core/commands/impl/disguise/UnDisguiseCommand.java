/*
 * Handles the undisguise command. With no argument, without the permission held in a string slot,
 * or when the named player is offline, it removes the sender's own disguise; otherwise it removes
 * the named online player's disguise and tells both players. The permission node and message
 * fragments live in a static string table that is built once at class load and looked up through a
 * separate index table. On a failure in the disguise handler, the stored disguise data is cleared
 * and the failure is logged.
 */
package me.activated.core.commands.impl.disguise;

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
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class UnDisguiseCommand extends AquaCommand {
    /**
     * Filled only by initStrings, and read only through slots taken from indices.
     */
    private static String[] strings;
    /**
     * Seventeen entries: entry 16 sizes the string table, and entries 0 to 15 pick its slots.
     */
    private static int[] indices;

    static {
        // This order is required because initStrings reads indices[16] and decryptXor reads
        // indices[0]; while indices is still null, either read throws a NullPointerException.
        initIndices();
        initStrings();
    }

    @Override
    @CommandArgs(name = "undisguise", permission = "aqua.command.undisguise", async = true)
    public void execute(CommandArguments commandArguments) {
        Player player = commandArguments.getPlayer();
        String[] args = commandArguments.getArgs();
        // The self branch is taken when there are no arguments, when the sender lacks the
        // permission, or when no online player matches the name, so a sender without the
        // permission who types a name still undisguises themselves.
        if (args.length == 0 || !player.hasPermission(strings[indices[0]]) || Bukkit.getPlayer(args[indices[0]]) == null) {
            PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            if (playerData.getDisguiseData() != null) {
                try {
                    // indices[1] is the length of a one-character string, so this flag is always
                    // true.
                    this.plugin.getDisguiseHandler().unDisguise(player, indices[1] != 0);
                    "".length();
                    player.sendMessage(Language.UN_DISGUISE_SUCCESS.toString());
                }
                catch (Exception exception) {
                    // Clearing the data means a later run reaches the not-disguised message at the
                    // else branch instead of retrying.
                    playerData.setDisguiseData(null);
                    exception.printStackTrace();
                    player.sendMessage(CC.translate(strings[indices[1]]));
                    // The log line interleaves fixed fragments with the stored player name, the
                    // sender's name and the exception message.
                    Utilities.log(strings[indices[2]] + playerData.getPlayerName() + strings[indices[3]] + player.getName() + strings[indices[4]] + exception.getMessage() + strings[indices[5]]);
                }
            } else {
                player.sendMessage(Language.UN_DISGUISE_NOT_DISGUISED.toString());
            }
        } else {

            // The else branch is reached only when this lookup returned non-null in the condition
            // above.
            Player target = Bukkit.getPlayer(args[indices[0]]);
            PlayerData targetData = this.plugin.getPlayerManagement().getPlayerData(target.getUniqueId());
            // Missing data is reported and the method stops before the handler is called.
            if (targetData == null) {
                player.sendMessage(CC.translate(strings[indices[6]]));
                return;
            }
            if (targetData.getDisguiseData() == null) {
                // The placeholder held in slot 7 is replaced by the target's name.
                player.sendMessage(Language.UN_DISGUISE_NOT_DISGUISED_OTHER.toString().replace(strings[indices[7]], target.getName()));
                return;
            }
            try {
                this.plugin.getDisguiseHandler().unDisguise(target, indices[1] != 0);
                "".length();
                player.sendMessage(Language.UN_DISGUISE_SUCCESS_OTHER_SENDER.toString().replace(strings[indices[8]], target.getName()));
                // The target's message names the sender, while the sender's message names the
                // target.
                target.sendMessage(Language.UN_DISGUISE_SUCCESS_OTHER_TARGET.toString().replace(strings[indices[9]], player.getName()));
            }
            catch (Exception exception) {
                // Same recovery as the self branch: the target is left with no disguise data.
                targetData.setDisguiseData(null);
                exception.printStackTrace();
                // The raw argument is embedded exactly as typed, not the resolved player name.
                player.sendMessage(CC.translate("" + strings[indices[10]] + args[indices[0]] + strings[indices[11]]));
                Utilities.log(strings[indices[12]] + targetData.getPlayerName() + strings[indices[13]] + player.getName() + strings[indices[14]] + exception.getMessage() + strings[indices[15]]);
            }
        }
    }

    private static void initStrings() {
        // Slots 0 to 15 are filled below; a routine that catches an error leaves null in its slot.
        strings = new String[indices[16]];
        int[] ints = indices;
        strings[ints[0]] = decryptDes("", "");
        strings[ints[1]] = decryptWithDigestKey("", "");
        strings[ints[2]] = decryptWithDigestKey("", "");
        strings[ints[3]] = decryptXor("", "");
        strings[ints[4]] = decryptDes("", "");
        strings[ints[5]] = decryptWithDigestKey("", "");
        strings[ints[6]] = decryptXor("", "");
        strings[ints[7]] = decryptXor("", "");
        strings[ints[8]] = decryptWithDigestKey("", "");
        strings[ints[9]] = decryptXor("", "");
        strings[ints[10]] = decryptWithDigestKey("", "");
        strings[ints[11]] = decryptXor("", "");
        strings[ints[12]] = decryptDes("", "");
        strings[ints[13]] = decryptXor("", "");
        strings[ints[14]] = decryptXor("", "");
        strings[ints[15]] = decryptDes("", "");
    }

    // DES decryption keyed by the first 8 bytes of a digest of the key
    private static String decryptDes(String data, String key) {
        try {
            // The digest is cut or zero-padded to 8 bytes by Arrays.copyOf, the key length DES
            // expects.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // Errors are printed, and null is returned instead of being thrown.
            exception.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the data and XORs it with the repeating key characters
    private static String decryptXor(String data, String key) {
        // The Base64 bytes are read back as UTF-8 text before the XOR step.
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // The key position cycles modulo the key length; with a 3-character key, counters 5, 6 and
        // 7 pick key characters 2, 0 and 1.
        int index = indices[0];
        for (char c : data.toCharArray()) {
            // Because XOR is its own inverse, applying the same key to the output reproduces the
            // input.
            stringBuilder.append((char)(c ^ keyChars[index % keyChars.length]));
            "".length();
            ++index;
            "".length();
        }
        return String.valueOf(stringBuilder);
    }

    // Decryption keyed by the full digest of the key
    private static String decryptWithDigestKey(String data, String key) {
        try {
            // Unlike decryptDes, the whole digest is used as the key bytes, with no truncation.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // Mode 2 again selects decryption.
            cipher.init(2, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initIndices() {
        // Entries are computed from constant expressions when the class loads.
        int[] ints = new int[17];
        ints[0] = (0x88 ^ 0xA7) & ~(0x1E ^ 0x31);
        // Literal string lengths give 1, 2 and 3 for slots 1 to 3.
        ints[1] = " ".length();
        ints[2] = "  ".length();
        ints[3] = "   ".length();
        ints[4] = 0x84 ^ 0x80;
        ints[5] = 0x10 ^ 0x15;
        ints[6] = 0x1D ^ 0x1B;
        ints[7] = 0x7F ^ 0x17 ^ (0x33 ^ 0x5C);
        ints[8] = 0x92 ^ 0x9A;
        ints[9] = 0x11 ^ 0x47 ^ (0xF2 ^ 0xAD);
        ints[10] = 0xB9 ^ 0xB3;
        ints[11] = 0x30 ^ 0x3B;
        ints[12] = 0x44 ^ 0x48;
        ints[13] = 0x2F ^ 0x3C ^ (0x39 ^ 0x27);
        ints[14] = 0x4E ^ 0x42 ^ "  ".length();
        ints[15] = 86 + 83 - 21 + 6 ^ 84 + 130 - 179 + 114;
        ints[16] = 0xBD ^ 0xAE ^ "   ".length();
        // The field is published only after every entry is set, so indices stays null until this
        // point.
        indices = ints;
    }
}
