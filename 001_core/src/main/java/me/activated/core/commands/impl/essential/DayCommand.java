/*
 * Handles the day command: it stores a world-time value from a static string table in the sender's
 * player data, fixes the sender's own client time at tick 0, and confirms with a language message.
 * The static block fills the integer table before the string table, because the string table's
 * size and index are read from it.
 */
package me.activated.core.commands.impl.essential;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;

import org.bukkit.entity.Player;

public class DayCommand extends AquaCommand {

    private static String[] decodedStrings;
    /**
     * Holds the index and size for the string table and the decoder: constants[0] works out to 0
     * and constants[1] to 1.
     */
    private static int[] constants;

    static {
        initConstants();
        initStrings4();
    }

    @Override
    @CommandArgs(name = "day", permission = "aqua.command.day", async = true)
    public void execute(CommandArguments commandArgs) {
        Player player = commandArgs.getPlayer();

        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

        playerData.setWorldTime(decodedStrings[constants[0]]);

        // Tick 0 is the start of the Minecraft day. Because constants[0] is 0, the relative flag
        // is false, so the player's time stays fixed instead of following the world clock.
        player.setPlayerTime(0L, constants[0] != 0);

        player.sendMessage(Language.PLAYER_DAY_SET.toString());
    }

    private static void initStrings4() {
        decodedStrings = new String[constants[1]];
        // The table has a single slot, at index 0, and it is filled once here.
        decodedStrings[constants[0]] = decodeString("", "");
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decodeString(final String strenc, final String key) {
        final String decoded = new String(Base64.getDecoder().decode(strenc.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int index = constants[0];
        // The key position starts at constants[0], which is 0, and wraps by modulo, so a
        // three-character key is used at positions 0, 1, 2, 0, 1 and so on.
        for (final char c : decoded.toCharArray()) {
            sb.append((char) (c ^ keyChars[index % keyChars.length]));
            ++index;
        }
        return String.valueOf(sb);
    }

    private static void initConstants() {
        constants = new int[2];
        // Both halves reduce to 0x4C, the right one only after being flipped by XOR with -1, so
        // the AND gives 0.
        constants[0] = (0x47 ^ 0x7B ^ (0xB ^ 0x7B)) & (0x6D ^ 0x5A ^ (0 ^ 0x7B) ^ -" ".length());
        constants[1] = " ".length();
    }

}
