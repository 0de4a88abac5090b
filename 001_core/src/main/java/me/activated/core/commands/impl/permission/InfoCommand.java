/*
 * Shows a stored summary of one player, online or not, by filling a configurable list of lines
 * with that player's data and sending each line to the player who ran the command. The static
 * block fills a table of small integers first and then a table of decoded text. execute and all
 * three decoders read the integer table, so that order must hold. The usage message, the settings
 * key, every placeholder and the fallback server text are read from the decoded table at indices
 * taken from the integer table.
 */
package me.activated.core.commands.impl.permission;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.chat.Replacement;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.values.Permission;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class InfoCommand extends AquaCommand {
    /**
     * Decoded text, filled once by loadStrings. Slot 0 is the usage message, slot 1 the settings
     * key, slot 7 the fallback server text, and the other slots are placeholders; an entry is null
     * when its decoder failed.
     */
    private static String[] decodedStrings;
    /**
     * Every entry equals its own position (0 to 10), so intConstants[n] is n. Entry 2 also serves
     * as Cipher.DECRYPT_MODE, entry 8 as the DES key length and entry 10 as the decoded table's
     * length.
     */
    private static int[] intConstants;

    static {
        // Constants must load first, because loadStrings and each decoder index into intConstants.
        loadConstants();
        loadStrings();
    }

    @Override
    @CommandArgs(name = "info", permission = "aqua.command.info", aliases = "seen", async = true)
    public void execute(CommandArguments commandArguments) {
        Player player = commandArguments.getPlayer();
        String[] args = commandArguments.getArgs();

        if (args.length == 0) {
            player.sendMessage(CC.translate(decodedStrings[intConstants[0]]));
            return;
        }

        // The name is looked up in stored data, so players who are offline can be shown too; a
        // null result means nothing is stored for that name.
        PlayerData target = plugin.getPlayerManagement().getOfflineLoadedData(args[0]);

        if (target == null) {
            player.sendMessage(Language.DOESNT_HAVE_DATA.toString());
            return;
        }

        // The network-wide record of the player is null when the proxy layer does not know the
        // name, and that decides the server placeholder below.
        GlobalPlayer proxyTarget = plugin.getServerManagement().getPlayerManagement().getGlobalPlayer(target.getPlayerName());

        // Each configured line is filled and sent on its own, so the order and count of the
        // messages follow the settings list; an empty list sends nothing.
        plugin.getSettings().getStringList(decodedStrings[intConstants[1]]).forEach(line -> {
            Replacement replacement = new Replacement(line);

            replacement.add(decodedStrings[intConstants[2]], target.getPlayerName());
            replacement.add(decodedStrings[intConstants[3]], target.getAddress());
            replacement.add(decodedStrings[intConstants[4]], target.getLastSeenAgo());
            replacement.add(decodedStrings[intConstants[5]], target.getHighestRank().getDisplayName());
            // The server is chosen in three steps: the proxy record's server if there is one, else
            // this server's name when the player is online here, else the fallback text in slot 7.
            replacement.add(decodedStrings[intConstants[6]], proxyTarget != null ? proxyTarget.getServer() : Bukkit.getPlayer(target.getUniqueId()) != null ? plugin.getEssentialsManagement().getServerName() : decodedStrings[intConstants[7]]);
            // Only permissions marked available are listed, mapped to their node strings and
            // joined into one string by StringUtils.getStringFromList.
            replacement.add(decodedStrings[intConstants[8]], StringUtils.getStringFromList(target.getPermissions().stream().filter(Permission::isAvailable).map(Permission::getPermission).collect(Collectors.toList())));
            replacement.add(decodedStrings[intConstants[9]], target.getFirstJoined());

            player.sendMessage(replacement.toString());
        });
    }

    private static void loadStrings() {
        // The size comes from entry 10, which gives ten slots for indices 0 to 9.
        decodedStrings = new String[intConstants[10]];
        decodedStrings[intConstants[0]] = des("", "");
        decodedStrings[intConstants[1]] = des("", "");
        decodedStrings[intConstants[2]] = des("", "");
        decodedStrings[intConstants[3]] = aes("", "");
        decodedStrings[intConstants[4]] = aes("", "");
        decodedStrings[intConstants[5]] = des("", "");
        decodedStrings[intConstants[6]] = des("", "");
        decodedStrings[intConstants[7]] = des("", "");
        decodedStrings[intConstants[8]] = aes("", "");
        decodedStrings[intConstants[9]] = xor("", "");
    }

    // Decrypts a Base64 string with a key made from the digest of the seed
    private static String aes(String encoded, String seed) {
        // The whole digest of the seed becomes the key bytes. Any exception, from an unknown
        // algorithm to bad padding, is printed and turns into a null result.
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(seed.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // Entry 2 equals Cipher.DECRYPT_MODE, so this cipher only decrypts.
            cipher.init(intConstants[2], secretKeySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Decrypts a Base64 string with DES, keyed by the first 8 bytes of the seed's digest
    private static String des(String encoded, String seed) {
        try {
            // Arrays.copyOf cuts the digest to entry 8, which is 8 bytes, the key size DES takes;
            // a shorter digest would be padded with zero bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(seed.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKeySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the text and XORs it with the repeating key
    private static String xor(String text, String key) {
        // The Base64 bytes are read back as UTF-8 text first, so the XOR works on chars rather
        // than raw bytes.
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();

        char[] keyChars = key.toCharArray();
        // The key index starts at 0 and wraps by modulo, so a 3-char key is applied to text chars
        // as key chars 0,1,2,0,1,2 and so on.
        int keyIndex = intConstants[0];
        for (char c : text.toCharArray())
            stringBuilder.append((char) (c ^ keyChars[keyIndex++ % keyChars.length]));

        return String.valueOf(stringBuilder);
    }

    private static void loadConstants() {
        intConstants = new int[11];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
    }
}
