/*
 * Handles the check command: given a player name, it loads that player's stored data, loads the
 * alts tied to the player's recorded address, and opens a punishment-check menu for the sender.
 * The message table is filled once in the static block by decrypting Base64 text, and execute
 * reads it only for the reply sent when no name is given.
 */
package me.activated.core.commands.impl.punishments.punish;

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
import me.activated.core.menus.punishments.CheckMenu;
import me.activated.core.utilities.chat.CC;

import org.bukkit.entity.Player;

public class CheckCommand extends AquaCommand {
    /**
     * Holds decrypted reply fragments. Entries 0 and 1 wrap the typed command label, so the reply
     * shows whichever alias was used, such as "c" for /c.
     */
    private static String[] messages;

    static {
        messages = new String[2];
        messages[0] = decryptBlowfish("", "");
        messages[1] = decryptBlowfish("", "");
    }

    @Override
    @CommandArgs(
            name = "check",
            permission = "punishments.command.check",
            aliases = {
                    "c", "cpunishments", "checkpunishments"
            },
            async = true
    )
    public void execute(CommandArguments args) {
        Player player = args.getPlayer();
        String[] arg = args.getArgs();

        if(arg.length == 0) {
            player.sendMessage(CC.translate(messages[0] + args.getLabel() + messages[1]));
            return;
        }

        // Only the first argument is used as the name. The lookup can return null when nothing is
        // stored for it, and the next check turns that into the shared missing-data reply.
        PlayerData data = plugin.getPlayerManagement().getOfflineLoadedData(arg[0], false);

        if (data == null) {
            player.sendMessage(Language.DOESNT_HAVE_DATA.toString());
            return;
        }

        // Loads the alts linked to the address stored on this same data, before the menu is
        // created and opened.
        data.loadAlts(data.getAddress());

        new CheckMenu(data).open(player);
    }

    // Decodes Base64 data and decrypts it with Blowfish, using the digest of the key as secret
    private static String decryptBlowfish(String data, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");

            Cipher cipher = Cipher.getInstance("Blowfish");

            // Mode 2 is Cipher.DECRYPT_MODE. Any failure in the digest, key setup, decoding or
            // decryption falls to the catch, which prints the trace and returns null.
            cipher.init(2, secretKeySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
