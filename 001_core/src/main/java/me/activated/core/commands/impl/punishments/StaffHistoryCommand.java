/*
 * Opens a menu showing a named player's staff history. The first argument names the target;
 * without it, one decoded text from stringTable is sent instead. Otherwise the target's data is
 * loaded by name and shown in StaffHistoryMenu, or a language message is sent when no data is
 * found. The static block builds intTable before stringTable because the string table's size and
 * index and the DES key length all come from it.
 */
package me.activated.core.commands.impl.punishments;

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
import me.activated.core.menus.punishments.staffhistory.StaffHistoryMenu;
import me.activated.core.utilities.chat.CC;

import org.bukkit.entity.Player;

public class StaffHistoryCommand extends AquaCommand {
    @Override @CommandArgs(name = "staffhistory", permission = "punishments.command.staffhistory", async = true)
    public void execute(CommandArguments commandArgs) {
        Player sender = commandArgs.getPlayer();
        String[] args = commandArgs.getArgs();

        if(args.length == 0) {
            sender.sendMessage(CC.translate(stringTable[intTable[0]]));
            // Returning here keeps args[0] from being read on an empty array.
            return;
        }

        // The flag argument is intTable[1] != 0, which is true since intTable[1] is 1; only the
        // first argument is used as the name.
        PlayerData playerData = plugin.getPlayerManagement().getOfflineLoadedData(args[intTable[0]], intTable[1] != 0);
        if (playerData != null) {
            new StaffHistoryMenu(playerData).open(sender);
        }else {
            sender.sendMessage(Language.DOESNT_HAVE_DATA.toString());
        }
    }

    private static String[] stringTable;

    private static int[] intTable;

    static {
        initIntTable();
        initStringTable();
    }

    private static void initStringTable() {
        // The table has one slot, since intTable[1] is 1; it holds the usage text sent when no
        // name is given.
        stringTable = new String[intTable[1]];
        stringTable[intTable[0]] = decryptDes("", "");
    }

    // Decrypts a Base64 string with DES, using the first bytes of the key text's digest as key
    private static String decryptDes(String encoded, String key) {
        try {
            // The digest is cut or zero-padded to intTable[2] bytes, and the cipher mode comes
            // from intTable[3]; on any failure the method prints the trace and returns null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[2]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initIntTable() {
        intTable = new int[4];
        intTable[0] = (((142 + 127 - 201 + 116) ^ (78 + 87 - 95 + 61)) & (0x1B ^ 0x1 ^ (0x78 ^ 0x59) ^ -1));
        intTable[1] = 1;
        intTable[2] = (0x9D ^ 0x95);
        intTable[3] = 2;
    }
}
