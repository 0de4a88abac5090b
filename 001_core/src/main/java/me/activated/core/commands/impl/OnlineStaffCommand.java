/*
 * Lists online staff for the player who runs the command, grouped by server. The player sees the
 * configured message lines in order, and the one placeholder line expands into a header and staff
 * entries for each server not in the configured blacklist. Settings keys and placeholder strings
 * are read from static arrays that the class fills when it loads. The integer table must be filled
 * before the string table, because the string table and all three decoding helpers read their
 * indexes and sizes from it.
 */
package me.activated.core.commands.impl;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;

import org.bukkit.entity.Player;

public class OnlineStaffCommand extends AquaCommand {
    // Settings keys and placeholders, decoded once when the class loads
    private static String[] decodedStrings;
    // Index table into decodedStrings
    private static int[] intConstants;

    static {
        // Runs first because initDecodedStrings sizes and indexes its array through intConstants,
        // and the decoding helpers also read it; in the other order both would hit a null array.
        initIntConstants();
        initDecodedStrings();
    }

    @Override
    @CommandArgs(name = "stafflist", permission = "aqua.command.stafflist", aliases = "onlinestaff", async = true)
    public void execute(CommandArguments args) {
        final Player player = args.getPlayer();
        // Each configured line is handled in list order. A line that contains the placeholder is
        // replaced entirely by the server blocks, so any other text on that line is never sent.
        plugin.getSettings().getStringList(decodedStrings[intConstants[0]]).forEach((line) -> {
            if (!line.contains(decodedStrings[intConstants[2]])) player.sendMessage(line);
            else plugin
                    .getServerManagement()
                    .copyOfServerData()
                    .values()
                    .stream()
                    .filter((serverData) -> !isServerBlacklisted(serverData.getServerName()))
                    .forEach((serverData) -> {
                        // Builds the per-server header from a settings template, putting in the
                        // server name and replacing a second placeholder with a fixed string. A
                        // server with no visible staff still gets its header.
                        String header = plugin.getSettings().getString(decodedStrings[intConstants[3]]).replace(decodedStrings[intConstants[4]], serverData.getServerName()).replace(decodedStrings[intConstants[5]], decodedStrings[intConstants[6]]);
                        player.sendMessage(header);
                        // The global player list is scanned again for every server that is not
                        // blacklisted. It keeps players with the staff permission and sorts them
                        // by rank weight, highest first, so weights 50 and 10 print as 50, then
                        // 10. It shows vanished staff only if the viewer holds the other
                        // permission, and it keeps players whose server name matches
                        // case-insensitively.
                        plugin
                                .getServerManagement()
                                .getPlayerManagement()
                                .getGlobalPlayers()
                                .stream()
                                .filter((globalPlayer) -> globalPlayer.hasPermission(decodedStrings[intConstants[13]]))
                                .sorted(Comparator.comparingInt(GlobalPlayer::getRankWeight).reversed())
                                .filter((globalPlayer) -> !globalPlayer.isVanished() ||
                                        player.hasPermission(decodedStrings[intConstants[12]]))
                                .filter((globalPlayer) -> globalPlayer.getServer()
                                        .equalsIgnoreCase(serverData.getServerName()))
                                .forEach((globalPlayer) -> {
                                    // Fills the entry template with the player's display name and
                                    // rank name, and replaces one more placeholder with a fixed
                                    // string.
                                    String entry = plugin.getSettings()
                                            .getString(decodedStrings[intConstants[7]])
                                            .replace(decodedStrings[intConstants[8]], globalPlayer.getNiceName())
                                            .replace(decodedStrings[intConstants[9]], globalPlayer.getRankName())
                                            .replace(decodedStrings[intConstants[10]], decodedStrings[intConstants[11]]);
                                    player.sendMessage(entry);
                                });
                    });
        });
    }

    /**
     * The blacklist is read from settings on every call, so edits to the list apply without a
     * restart. Matching ignores case, so "Hub" and "hub" count as the same server, and an empty
     * list blacklists nothing.
     */
    public boolean isServerBlacklisted(final String serverName) {
        for (String blacklisted : plugin.getSettings().getStringList(decodedStrings[intConstants[1]])) {
            if (!blacklisted.equalsIgnoreCase(serverName)) continue;

            return true;
        }

        return false;
    }

    private static void initDecodedStrings() {
        // The array length comes from the integer table. Each slot is filled by one of three
        // decoders, and a decoder that fails leaves null in its slot.
        OnlineStaffCommand.decodedStrings = new String[intConstants[14]];
        OnlineStaffCommand.decodedStrings[intConstants[0]] = xorBase64Decode("", "");
        OnlineStaffCommand.decodedStrings[intConstants[1]] = desDecrypt("", "");
        OnlineStaffCommand.decodedStrings[intConstants[2]] = desDecrypt("", "");
        OnlineStaffCommand.decodedStrings[intConstants[3]] = digestKeyDecrypt("", "");
        OnlineStaffCommand.decodedStrings[intConstants[4]] = desDecrypt("", "");
        OnlineStaffCommand.decodedStrings[intConstants[5]] = digestKeyDecrypt("", "");
        OnlineStaffCommand.decodedStrings[intConstants[6]] = xorBase64Decode("", "");
        OnlineStaffCommand.decodedStrings[intConstants[7]] = xorBase64Decode("", "");
        OnlineStaffCommand.decodedStrings[intConstants[8]] = desDecrypt("", "");
        OnlineStaffCommand.decodedStrings[intConstants[9]] = digestKeyDecrypt("", "");
        OnlineStaffCommand.decodedStrings[intConstants[10]] = digestKeyDecrypt("", "");
        OnlineStaffCommand.decodedStrings[intConstants[11]] = digestKeyDecrypt("", "");
        OnlineStaffCommand.decodedStrings[intConstants[12]] = digestKeyDecrypt("", "");
        OnlineStaffCommand.decodedStrings[intConstants[13]] = digestKeyDecrypt("", "");
    }

    // Base64-decodes the text, then XORs it with the key characters in turn
    private static String xorBase64Decode(final String encoded, final String key) {
        String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(UTF_8)), UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] charArray = key.toCharArray();
        // The key position starts at the table's first entry and wraps by modulo, so a key shorter
        // than the text repeats from its start.
        int n = intConstants[0];
        for (char c : decoded.toCharArray()) {
            sb.append((char)(c ^ charArray[n++ % charArray.length]));
        }
        return String.valueOf(sb);
    }

    /**
     * Hashes the password, then copies the digest to a fixed length from the integer table to form
     * the DES key. It Base64-decodes the input and runs it through the cipher in the mode taken
     * from the table.
     */
    private static String desDecrypt(final String encoded, final String password) {
        try {
            SecretKeySpec key = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest.getInstance("")
                                    .digest(password.getBytes(UTF_8)),
                            intConstants[8]
                    ),
                    "DES"
            );
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], key);
            return new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(encoded.getBytes(UTF_8))
                    ),
                    UTF_8
            );
        } catch (Exception e) {
            // Any failure, such as a bad key, bad padding or bad Base64, is printed and turned
            // into null instead of being thrown, so class loading carries on.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike desDecrypt, this uses the whole digest as the key with no copy to a fixed length, and
     * its digest, key and cipher algorithm names are passed as arguments.
     */
    private static String digestKeyDecrypt(final String encoded, final String password) {
        try {
            SecretKeySpec key = new SecretKeySpec(
                    MessageDigest.getInstance("")
                            .digest(password.getBytes(
                                    UTF_8
                            )), ""
            );
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], key);
            return new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(encoded.getBytes(
                                    UTF_8
                            ))
                    ),
                    UTF_8
            );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills a 15-entry table from constant expressions. Every other static member reads its
     * indexes, sizes and modes from this table, so it has to be filled before anything else uses
     * it.
     */
    private static void initIntConstants() {
        OnlineStaffCommand.intConstants = new int[15];
        OnlineStaffCommand.intConstants[0] = (239 + 46 - 217 + 175 ^ 47 + 6 - -84 + 40) & (0xf6 ^ 0x8f ^ (0xae ^ 0x95) ^ -" ".length());
        OnlineStaffCommand.intConstants[1] = " ".length();
        OnlineStaffCommand.intConstants[2] = "  ".length();
        OnlineStaffCommand.intConstants[3] = "   ".length();
        OnlineStaffCommand.intConstants[4] = 0xb9 ^ 0xbd;
        OnlineStaffCommand.intConstants[5] = 3 ^ 0x49 ^ (0x88 ^ 0xc7);
        OnlineStaffCommand.intConstants[6] = 0x69 ^ 0x6f;
        OnlineStaffCommand.intConstants[7] = 0x76 ^ 0x71 ^ (0xb2 ^ 0xb6) & ~(0x6e ^ 0x6a);
        OnlineStaffCommand.intConstants[8] = 78 + 65 - 1 + 19 ^ 49 + 42 - 77 + 155;
        OnlineStaffCommand.intConstants[9] = "   ".length() ^ (0x5e ^ 0x54);
        OnlineStaffCommand.intConstants[10] = 0xbc ^ 0xb6;
        OnlineStaffCommand.intConstants[11] = 0xb2 ^ 0xb9;
        OnlineStaffCommand.intConstants[12] = 0xec ^ 0xbd ^ (0xcc ^ 0x91);
        OnlineStaffCommand.intConstants[13] = 0xa7 ^ 0x87 ^ (0x12 ^ 0x3f);
        OnlineStaffCommand.intConstants[14] = 132 + 139 - 171 + 65 ^ 61 + 144 - 157 + 123;
    }
}
