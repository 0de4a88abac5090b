/*
 * Sends a configurable report of the known players that have at least one alt. execute walks the
 * translated message lines read from settings, with a three-line default. Plain lines are sent
 * with a count placeholder filled in, while a line holding a marker token expands into one
 * formatted line per listed player, naming that player's alts. getPlayersWithAlts supplies both
 * the count and the list and is recomputed each time it is called. numbers must be filled before
 * strings, since every slot index comes from it.
 */
package me.activated.core.commands.impl.essential.staff;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.api.player.alt.Alt;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.file.ConfigFile;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class IPReportCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "ipreport", permission = "aqua.command.ipreport", inGameOnly = false, async = true)
    public void execute(CommandArguments arguments) {
        CommandSender sender = arguments.getSender();

        ConfigFile settings = plugin.getSettings();
        // The default list only looks shuffled: numbers[2] = 1, numbers[3] = 2 and numbers[1] = 3,
        // so it holds slots 1, 2 and 3 in order.
        CC.translate(settings.getStringList(strings[numbers[0]], Arrays.asList(strings[numbers[2]], strings[numbers[3]], strings[numbers[1]]))).forEach(string -> {
            // Lines without the slot-4 marker are sent with only the slot-5 token replaced; return
            // ends just this lambda call, so forEach goes on to the next line.
            if (!string.contains(strings[numbers[4]])) {
                sender.sendMessage(string.replace(strings[numbers[5]], String.valueOf(getPlayersWithAlts().size())));
                return;
            }

            List<GlobalPlayer> playersWithAlts = getPlayersWithAlts();

            // With no player to list, the marker line becomes the single message in slot 6.
            if (playersWithAlts.size() > 0) {
                playersWithAlts.forEach(global -> {
                    // The per-player format (key slot 7, default slot 8) is read and translated
                    // again for each listed player.
                    String format = CC.translate(plugin.getSettings().getString(strings[numbers[7]], strings[numbers[8]]));

                    StringBuilder builder = new StringBuilder();
                    // Null alts are dropped; each remaining alt's display name is followed by a
                    // gray colour code and the slot-9 separator.
                    List<Alt> alts = global.getAlts().stream().filter(Objects::nonNull).collect(Collectors.toList());
                    for (Alt alt : alts) {
                        builder.append(alt.getDisplayName()).append(ChatColor.GRAY).append(strings[numbers[9]]);
                    }

                    // numbers[3] is 2, so the last two characters of the joined list are cut
                    // before it goes into the format.
                    builder.setLength(builder.length() - numbers[3]);
                    // Slot 10 becomes the player's nice name and slot 11 the joined alt list.
                    sender.sendMessage(format.replace(strings[numbers[10]], global.getNiceName()).replace(strings[numbers[11]], String.valueOf(builder)));
                });
            } else {
                sender.sendMessage(CC.translate(strings[numbers[6]]));
            }
        });
    }

    private List<GlobalPlayer> getPlayersWithAlts() {

        // The ternary gives 1 for a non-empty alt list and 0 otherwise, so the filter keeps
        // exactly the players with at least one alt.
        return plugin.getServerManagement().getPlayerManagement().getGlobalPlayers().stream().filter(globalPlayer -> (globalPlayer.getAlts().size() > 0 ? numbers[2] : numbers[0]) != 0).collect(Collectors.toList());
    }

    private static String strings[];
    private static int numbers[];

    static {
        initIntConstants();
        initStringConstants();
    }

    private static void initStringConstants() {
        // numbers[12] is 12, and the calls below fill slots 0 to 11 once each.
        strings = new String[numbers[12]];
        strings[numbers[0]] = xorDecode("", "");
        strings[numbers[2]] = decryptDes("", "");
        strings[numbers[3]] = decryptDes("", "");
        strings[numbers[1]] = xorDecode("", "");
        strings[numbers[4]] = xorDecode("", "");
        strings[numbers[5]] = decryptDes("", "");
        strings[numbers[6]] = decrypt("", "");
        strings[numbers[7]] = decrypt("", "");
        strings[numbers[8]] = xorDecode("", "");
        strings[numbers[9]] = decryptDes("", "");
        strings[numbers[10]] = decryptDes("", "");
        strings[numbers[11]] = xorDecode("", "");
    }

    // Decrypts a Base64 string with a key derived from the digest of the given key
    private static String decrypt(String data, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decodes a Base64 string and XORs each character with the repeating key
    private static String xorDecode(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder output = new StringBuilder();
        char[] keys = key.toCharArray();
        int keyIndex = numbers[0];
        char[] chars = data.toCharArray();
        for (int i = numbers[0]; i < chars.length; ++i) {
            final char c = chars[i];
            output.append((char) (c ^ keys[keyIndex % keys.length]));
            ++keyIndex;
        }
        return String.valueOf(output);
    }

    // Decrypts a Base64 string with DES, using the first 8 digest bytes of the key
    private static String decryptDes(String encryptedData, String key) {
        try {
            // Here the 8-byte DES key length comes from numbers[8].
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Values 0 to 11 and the string table size (12)
    private static void initIntConstants() {
        numbers = new int[13];
        // 0x2F ^ 0x77 and 0x4C ^ 0x14 are both 0x58, so x & ~x gives 0.
        numbers[0] = (0x2F ^ 0x77) & ~(0x4C ^ 0x14);
        numbers[1] = "   ".length();
        numbers[2] = " ".length();
        numbers[3] = "  ".length();
        numbers[4] = 0xEB ^ 0xC3 ^ (0x97 ^ 0xBB);
        numbers[5] = 0x53 ^ 0x7B ^ (0x68 ^ 0x45);
        numbers[6] = 0xC7 ^ 0xC1;
        // Addition binds tighter than ^, so this is 129 ^ 134 = 7; the next line is 154 ^ 146 = 8.
        numbers[7] = 128 + 0 - 104 + 105 ^ 76 + 3 - -20 + 35;
        numbers[8] = 79 + 33 - 16 + 58 ^ 125 + 55 - 123 + 89;
        numbers[9] = 0x33 ^ 0x5D ^ (0xCF ^ 0xA8);
        numbers[10] = 0xD1 ^ 0x97 ^ (0x55 ^ 0x19);
        numbers[11] = 0x31 ^ 0x3A;
        numbers[12] = 0xA ^ 6;
    }
}
