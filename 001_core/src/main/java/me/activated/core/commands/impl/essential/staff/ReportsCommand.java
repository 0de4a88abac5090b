/*
 * Handles the reports staff command, which opens a ReportsMenu for the reports held on a named
 * player. The target is fetched through getOfflineLoadedData, so the lookup is not limited to
 * online players. A missing record or an empty report list ends the command with a message instead
 * of opening the menu. The static initializer fills indices before messages, whose size and slots
 * come from indices.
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
import me.activated.core.menus.ReportsMenu;
import me.activated.core.utilities.chat.CC;

import org.bukkit.entity.Player;

public class ReportsCommand extends AquaCommand {

    private static String[] messages;
    private static int[] indices;

    static {
        initIndices();
        initMessages();
    }

    @Override
    @CommandArgs(name = "reports", permission = "aqua.command.reports", async = true)
    public void execute(CommandArguments args) {
        Player player = args.getPlayer();
        String[] arg = args.getArgs();

        if (arg.length == 0) {
            player.sendMessage(CC.translate(messages[indices[0]]));
            return;
        }

        // indices[1] is 1, so the second argument is passed as true.
        PlayerData targetData = plugin.getPlayerManagement().getOfflineLoadedData(arg[indices[0]], indices[1] != 0);

        if (targetData == null) {
            player.sendMessage(Language.DOESNT_HAVE_DATA.toString());
            return;
        }

        if (targetData.getReports().size() == 0) {
            // The player name replaces the placeholder stored in the second message slot.
            player.sendMessage(Language.REPORT_DOESNT_HAVE.toString().replace(messages[indices[1]], targetData.getPlayerName()));
            return;
        }

        new ReportsMenu(targetData).open(player);
    }

    private static void initMessages() {
        // indices[2] is 2, so exactly two decrypted strings fit: the message sent with no argument
        // and the placeholder replaced in execute.
        messages = new String[indices[2]];
        messages[indices[0]] = decryptDesKeyed("", "");
        messages[indices[1]] = decryptDesKeyed("", "");
    }

    // Decodes a Base64 DES-encrypted constant using a digest of the key text truncated to 8 bytes
    private static String decryptDesKeyed(String encryptedText, String keyText) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), indices[3]), "DES");
            Cipher desCipher = Cipher.getInstance("DES");
            // indices[2] doubles as the cipher mode here, 2 being Cipher.DECRYPT_MODE.
            desCipher.init(indices[2], secretKey);
            byte[] decryptedBytes = desCipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Any failure is printed and yields null, which is then stored as the message.
            ex.printStackTrace();
        }
        return null;
    }

    private static void initIndices() {
        indices = new int[4];
        // Entries 1 and 2 are string lengths, 1 and 2; entry 3 sets how many digest bytes become
        // the DES key.
        indices[0] = (0x7D ^ 0x37) & ~(0x24 ^ 0x6E);
        indices[1] = " ".length();
        indices[2] = "  ".length();
        indices[3] = 0x4D ^ 0x45;
    }
}
