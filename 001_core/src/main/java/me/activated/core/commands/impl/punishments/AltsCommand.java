/*
 * Lists a player's alternate accounts to the in-game player who runs the alts command. execute
 * resolves the named player's stored data and loads the alts linked to its address. It then walks
 * a configured list of message lines, sending each line with the name filled in or expanding a
 * marker line into one line per alt. All literal text comes from the static messages array, which
 * the static initializer fills after building the constants index table.
 */
package me.activated.core.commands.impl.punishments;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.player.alt.Alt;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.chat.CC;

import org.bukkit.entity.Player;

public class AltsCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "alts", permission = "punishments.command.alts",
            aliases = {"checkalts", "checkalt"}, async = true)
    public void execute(CommandArguments args) {

        Player player = args.getPlayer();
        String[] arguments = args.getArgs();

        // With no target name, replies with a usage line built as messages[0] + the typed label +
        // messages[1] and stops.
        if (arguments.length == 0) {
            player.sendMessage(CC.translate(messages[
                    constants[0]] + args.getLabel() + messages[constants[1]]));
            return;
        }


        // Resolves the first argument to stored player data; null means nothing was found and is
        // answered with DOESNT_HAVE_DATA.
        PlayerData data = plugin.getPlayerManagement().getOfflineLoadedData(arguments[
                constants[0]], constants[0] != 0);

        if (data == null) {
            player.sendMessage(Language.DOESNT_HAVE_DATA.toString());
            return;
        }

        // Fills the alt list from the target's address before getAlts is read inside the loop
        // below.
        data.loadAlts(data.getAddress());

        plugin.getSettings().getStringList(
                messages[constants[2]]).forEach(line -> {
            // Ordinary lines are sent with the name placeholder replaced; a line containing the
            // marker is never sent itself but is replaced by the alt lines or the empty-list
            // message.
            if (!line.contains(messages[constants[3]])) {
                player.sendMessage(line.replace(messages[constants[4]], data.getPlayerName()));
                return;
            }

            String format = plugin.getSettings().getString(
                    messages[constants[5]]);

            // size() counts null entries too, so a list holding only nulls passes this check yet
            // sends neither alt lines nor the empty-list message.
            if (data.getAlts().size() > 0) {

                // Example: with alts A, null, B the format line is sent twice, once with A's
                // display name and once with B's.
                for (Alt alt : data.getAlts().stream().
                        filter(Objects::nonNull).
                        collect(Collectors.toList())) {

                    player.sendMessage(format.replace(
                            messages[constants[6]], alt.getDisplayName()));
                }

            } else {
                player.sendMessage(CC.translate(messages[constants[7]]));

            }
        });
    }

    private static String messages[];
    private static int constants[];

    static {
        // initConstants has to run first, because initMessages sizes the array and picks every
        // slot through constants, and the decoders read constants too.
        initConstants();
        initMessages();
    }

    private static void initMessages() {
        messages = new String[constants[8]];
        messages[constants[0]] = decryptDes("", "");
        messages[constants[1]] = decodeXor("", "");
        messages[constants[2]] = decodeXor("", "");
        messages[constants[3]] = decryptDes("", "");
        messages[constants[4]] = decryptAes("", "");
        messages[constants[5]] = decryptDes("", "");
        messages[constants[6]] = decodeXor("", "");
        messages[constants[7]] = decryptDes("", "");
    }

    /**
     * Base64-decodes the input as UTF-8 text, then XORs each character with the key, cycling
     * through it; for key "ab" the first, second and third characters are XORed with 'a', 'b' and
     * 'a'.
     */
    private static String decodeXor (String string, String key) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] chars = key.toCharArray();
        int length = constants[0];
        for (char c : string.toCharArray()) {
            stringBuilder.append((char)(c ^ chars[length % chars.length]));
            length++;
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * Uses the digest of the key's UTF-8 bytes as key material and decrypts the Base64-decoded
     * input as UTF-8; any exception is printed and null is returned, leaving that messages slot
     * null.
     */
    private static String decryptAes (String string, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(
                    MessageDigest.getInstance("").
                            digest(key.getBytes(StandardCharsets.UTF_8)),
                    "");
            Cipher cipher = Cipher.getInstance("");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(
                    Base64.getDecoder().
                            decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes (String string, String key) {
        try {
            // Arrays.copyOf cuts the digest to constants[8] bytes, the 8-byte key length DES
            // expects; otherwise this works like decryptAes, including the null on failure.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance("").
                            digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]),
                    "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().
                    decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Index table used to address the decoded messages.
    private static void initConstants() {
        // constants[8] works out to 141 ^ 133 = 8, used both as the size of messages (slots 0 to
        // 7) and as the DES key length.
        constants = new int[9];
        constants[0] = (0xc ^ 1) & ~(0xf ^ 2);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x88 ^ 0x8c;
        constants[5] = 125 + 37 - 35 + 17 ^ 91 + 93 - 161 + 126;
        constants[6] = 0x65 ^ 0x63;
        constants[7] = 0x3f ^ 0x38;
        constants[8] = 44 + 98 - 99 + 98 ^ 8 + 106 - 25 + 44;
    }
}
