/*
 * Removes a named rank from a player. The sender gives a player name and a rank name, the player's
 * stored data is loaded, and the removal is passed to the rank manager only when one of the
 * player's grants carries that rank name. The reply for too few arguments and the placeholder used
 * in the not-granted message come from a two-entry table decrypted once at class load with XOR and
 * DES decoders. Console senders are allowed.
 */
package me.activated.core.commands.impl.rank;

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

import org.bukkit.command.CommandSender;

public class RemoveRankCommand extends AquaCommand {
    private static String[] messages;

    static {
        // Entry 0 is the reply for fewer than two arguments. Entry 1 is the placeholder text that
        // gets swapped for the player's coloured name.
        messages = new String[2];
        messages[0] = decryptXor("", "");
        messages[1] = decryptDes("", "");
    }

    @Override
    @CommandArgs(
            name = "removerank",
            permission = "aqua.command.removerank",
            async = true,
            inGameOnly = false
    )
    public void execute(CommandArguments args) {
        CommandSender sender = args.getSender();
        String[] arg = args.getArgs();

        // Requires both a player name and a rank name, so arg[1] is read only after this check
        // passes.
        if(arg.length < 2) {
            sender.sendMessage(CC.translate(messages[0]));
            return;
        }

        PlayerData data = plugin.getPlayerManagement().getOfflineLoadedData(arg[0]);

        if (data == null) {
            sender.sendMessage(Language.DOESNT_HAVE_DATA.toString());
            return;
        }

        // Matching ignores case, so "vip" matches a grant stored as "VIP". Grants are compared by
        // their stored rank name only, not by display name.
        if(data.getGrants().stream().noneMatch(grant -> grant.getRankName().equalsIgnoreCase(arg[1]))) {
            sender.sendMessage(Language.GRANT_RANK_REMOVED_DONT_HAVE.toString().replace(messages[1], data.getNameWithColor()));
            return;
        }

        // Passes the sender, the loaded data and the raw rank argument, leaving the removal itself
        // and any reply to the rank manager.
        plugin.getRankManagement().removeRank(sender, data, arg[1]);
    }

    // Decodes Base64 data and decrypts it with DES, using the first 8 bytes of the key's digest as secret
    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(2, secretKeySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Decodes Base64 data and XORs each character with the repeating key
    private static String decryptXor(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        char[] dataChars = data.toCharArray();
        int length = dataChars.length;

        for (int i = 0; i < length; ++i) {
            char c = dataChars[i];
            // The key index wraps, so with a two-character key, data characters 0, 2 and 4 all use
            // key character 0.
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }

        return String.valueOf(result);
    }
}
