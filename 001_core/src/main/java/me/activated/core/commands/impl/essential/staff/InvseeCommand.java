/*
 * Staff command that opens a menu showing another player's inventory, found by name among stored
 * player data. execute needs a name argument, fetches offline-loaded data, loads its stored
 * inventory and then opens a PlayerInventoryMenu over that data for the caller. Its one usage text
 * is put into strings at class load, after constants, because initStrings and decryptBlowfish
 * index that array.
 */
package me.activated.core.commands.impl.essential.staff;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.menus.inventory.PlayerInventoryMenu;
import me.activated.core.utilities.chat.CC;

import org.bukkit.entity.Player;

public class InvseeCommand extends AquaCommand {
    private static String[] strings;
    private static int[] constants;

    @Override
    @CommandArgs(name = "invsee", permission = "aqua.command.invsee", async = true)
    public void execute(CommandArguments command) {
        // No inGameOnly flag is set here, and the sender is used as a Player throughout.
        Player player = command.getPlayer();
        String[] args = command.getArgs();

        // constants[0] is 0, so an empty argument list gets the usage text.
        if (args.length == constants[0]) {
            player.sendMessage(CC.translate(strings[constants[0]]));
            return;
        }

        PlayerData data = plugin.getPlayerManagement().getOfflineLoadedData(args[constants[0]], constants[1] != 0);

        if (data == null) {
            player.sendMessage(Language.DOESNT_HAVE_DATA.toString());
            return;
        }

        // The stored inventory is loaded before the menu is built and opened on the same data.
        data.getOfflineInventory().loadInventory();
        new PlayerInventoryMenu(data).open(player);
    }

    static {
        initConstants();
        initStrings();
    }

    // Decodes the encrypted message texts used by this command
    private static void initStrings() {
        // constants[1] is 1, which leaves room for the single usage text.
        strings = new String[constants[1]];
        strings[constants[0]] = decryptBlowfish("", "");
    }

    private static String decryptBlowfish(String object, String password) {
        try {
            SecretKeySpec k = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // 2 is Cipher.DECRYPT_MODE; if decryption fails, null is returned and the slot stays
            // null.
            cipher.init(constants[2], k);
            return new String(cipher.doFinal(Base64.getDecoder().decode(object.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        constants = new int[3];
        constants[0] = " ".length() & ~" ".length();
        constants[1] = " ".length();
        constants[2] = "  ".length();
    }
}
