/*
 * Opens a permissions menu for a named player, whose data may be loaded even while that player is
 * offline. The static block fills the integer table before the single decoded usage message,
 * because loadStrings and des both index into it. With no argument only the usage text is sent,
 * and an unknown name gets the no-data message instead of a menu.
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
import me.activated.core.enums.Language;
import me.activated.core.menus.permissions.PlayerPermissionsMenu;
import me.activated.core.utilities.chat.CC;

import org.bukkit.entity.Player;

public class PermissionsCommand extends AquaCommand {
    /**
     * Holds one decoded entry, the usage message, which is null if decryption failed.
     */
    private static String[] decodedStrings;
    /**
     * The values 0 and 1 are the slot index and the array length, 8 is the DES key length and 2 is
     * Cipher.DECRYPT_MODE.
     */
    private static int[] intArray;

    static {
        loadConstants();
        loadStrings();
    }

    @Override
    @CommandArgs(name = "permissions", permission = "aqua.command.permissions", async = true)
    public void execute(CommandArguments commandArguments) {
        Player player = commandArguments.getPlayer();
        String[] args = commandArguments.getArgs();

        if (args.length == 0) {
            player.sendMessage(CC.translate(decodedStrings[intArray[0]]));
            return;
        }

        // Only the first argument is read, so any extra arguments are ignored.
        PlayerData target = plugin.getPlayerManagement().getOfflineLoadedData(args[intArray[0]]);

        if (target == null) {
            player.sendMessage(Language.DOESNT_HAVE_DATA.toString());
            return;
        }

        // The menu is built for the target but opened for the sender, who views that player's
        // permissions.
        new PlayerPermissionsMenu(target).open(player);
    }

    private static void loadStrings() {
        decodedStrings = new String[intArray[1]];
        decodedStrings[intArray[0]] = des("", "");
    }

    // Decrypts a Base64 string with DES, keyed by the first 8 bytes of the seed's digest
    private static String des(String encoded, String seed) {
        try {
            // The digest is cut to intArray[2], 8 bytes, the DES key size. On any exception the
            // stack trace is printed and null comes back.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(seed.getBytes(StandardCharsets.UTF_8)), intArray[2]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intArray[3], secretKeySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void loadConstants() {
        intArray = new int[4];
        intArray[0] = 0;
        intArray[1] = 1;
        intArray[2] = 8;
        intArray[3] = 2;
    }
}
