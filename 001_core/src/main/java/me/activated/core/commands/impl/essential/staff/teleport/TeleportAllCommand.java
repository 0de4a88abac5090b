/*
 * Teleports every online player to the command sender, optionally tells each moved player who they
 * were moved to, and then confirms to the sender. The settings key and the placeholder come from
 * the messages table, which the static block fills only after building the constants table it
 * reads.
 */
package me.activated.core.commands.impl.essential.staff.teleport;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;

import org.bukkit.entity.Player;

public class TeleportAllCommand extends AquaCommand {

    private static String[] messages;
    private static int[] constants;

    static {
        initConstants();
        initMessages();
    }

    @Override
    @CommandArgs(name = "teleportall", permission = "aqua.command.teleportall", aliases = "tpall")
    public void execute(CommandArguments commandArgs) {
        Player player = commandArgs.getPlayer();

        Utilities.getOnlinePlayers().forEach(x -> {
            x.teleport(player);
            // The settings flag is read again for each player. Its default is constants[1] != 0,
            // which is true because constants[1] is the length of a one-character string.
            if (this.plugin.getSettings().getBoolean(messages[0], constants[1] != 0)) {
                x.sendMessage(Language.TELEPORT_ALL_TO_TARGET.toString().replace(messages[constants[1]], player.getDisplayName()));
            }
        });

        player.sendMessage(Language.TELEPORT_ALL_TO_SENDER.toString());
    }

    private static void initMessages() {
        messages = new String[constants[2]];
        messages[constants[0]] = decodeXorString("", "");
        messages[constants[1]] = decodeXorString("", "");
    }

    /**
     * Base64-decodes the input as UTF-8 text, then XORs each character with the key character at
     * the running index modulo the key length, so a shorter key repeats across the text.
     */
    private static String decodeXorString(String str, String key) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decodedString = new StringBuilder();
        char[] key_arr = key.toCharArray();
        int index = constants[0];

        for (char c : str.toCharArray()) {
            decodedString.append((char) (c ^ key_arr[index++ % key_arr.length]));
        }

        return String.valueOf(decodedString);
    }

    /**
     * Must run before initMessages, which sizes the messages array from constants[2] and indexes
     * it with constants[0] and constants[1].
     */
    private static void initConstants() {
        constants = new int[3];
        constants[0] = (0x5c ^ 0x45) & ~(0xbe ^ 0xa7);
        constants[1] = " ".length();
        constants[2] = 52 / 29 + 33 / 29 + 0 % 65;
    }
}
