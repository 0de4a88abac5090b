/*
 * Handles the staff command that reveals which online player is using a given nickname. The static
 * initializer fills indices before messages, because initMessages sizes and addresses messages
 * through indices, and every later array access in the class goes through indices. execute looks
 * up its first argument with getDataByNick among online players' loaded data. It replies with
 * either a not-found message or the REAL_NAME language line with two placeholders filled in.
 */
package me.activated.core.commands.impl.essential.staff;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

import org.bukkit.entity.Player;

public class RealNameCommand extends AquaCommand {

    private static String[] messages;
    private static int[] indices;

    static {
        initIndices();
        initMessages();
    }

    @Override
    @CommandArgs(name = "realname", permission = "aqua.command.realname", async = true)
    public void execute(CommandArguments args) {
        Player player = args.getPlayer();
        String[] arg = args.getArgs();

        // With no argument the command stops after the first stored message, so the nick lookup
        // below only runs once an argument was supplied.
        if (arg.length == 0) {
            player.sendMessage(CC.translate(messages[indices[0]]));
            return;
        }

        PlayerData targetData = getDataByNick(arg[indices[0]]);

        // A null result means no online player with loaded data currently carries that nick.
        if (targetData == null) {
            player.sendMessage(CC.translate(messages[indices[1]]));
            return;
        }

        // The first stored placeholder is replaced by the nick exactly as typed and the second by
        // the stored player name of the match.
        player.sendMessage(Language.REAL_NAME.toString()
                .replace(messages[indices[2]], arg[indices[0]])
                .replace(messages[indices[3]], targetData.getPlayerName()));
    }

    /**
     * Walks online players in the order Utilities.getOnlinePlayers gives them and returns the data
     * of the first one whose nick equals the argument ignoring case, or null. Players without
     * loaded data are dropped by the nonNull filter, and a null nick counts as no match.
     */
    private PlayerData getDataByNick(String string) {
        return Utilities.getOnlinePlayers().stream()
                .map(player -> plugin.getPlayerManagement().getPlayerData(player.getUniqueId()))
                .filter(Objects::nonNull)
                .filter(data -> {
                    int i;
                    // A match picks indices[1], which is 1, so the bit test below passes; the
                    // filter keeps data only when the chosen value has its lowest bit set.
                    if ((data.getNick() == null || !data.getNick().equalsIgnoreCase(string))) {
                        i = indices[0];
                    } else {
                        i = indices[1];
                    }
                    return (i & indices[1]) != 0;
                })
                .findFirst()
                .orElse(null);
    }

    private static void initMessages() {
        // messages is sized and indexed from indices, so initIndices must run first; a decryptor
        // that fails stores null in its slot.
        messages = new String[indices[4]];
        messages[indices[0]] = decryptCipher("", "");
        messages[indices[1]] = xorDecode("", "");
        messages[indices[2]] = decryptDesKeyed("", "");
        messages[indices[3]] = decryptDesKeyed("", "");
    }

    // Decodes a Base64 DES-encrypted constant using a digest of the key text truncated to 8 bytes
    private static String decryptDesKeyed(String encryptedText, String keyText) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), indices[5]), "DES");
            Cipher desCipher = Cipher.getInstance("DES");
            // indices[2] is 2, the value of Cipher.DECRYPT_MODE, so the cipher decrypts.
            desCipher.init(indices[2], secretKey);
            byte[] decryptedBytes = desCipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // Decodes a Base64 constant XOR-ed with the repeating key text
    private static String xorDecode(String encryptedText, String keyText) {
        encryptedText = new String(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder buffer = new StringBuilder();
        char[] keyArray = keyText.toCharArray();
        int keyIndex = indices[0];
        for (char c : encryptedText.toCharArray()) {
            // The key position grows by one per character and wraps modulo the key length, so with
            // a three-character key, positions 3 and 4 reuse key characters 0 and 1.
            buffer.append((char) (c ^ keyArray[keyIndex % keyArray.length]));
            ++keyIndex;
        }
        return String.valueOf(buffer);
    }

    // Decodes a Base64 encrypted constant using the full digest of the key text as key
    private static String decryptCipher(String encryptedText, String keyText) {
        try {
            // Unlike decryptDesKeyed, the whole digest is used as key bytes without truncation.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(indices[2], secretKey);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static void initIndices() {
        indices = new int[6];
        indices[0] = (0x77 ^ 0x39) & ~(0x58 ^ 0x16);
        indices[1] = " ".length();
        indices[2] = "  ".length();
        indices[3] = "   ".length();
        indices[4] = 0xa4 ^ 0x8d ^ (0x7f ^ 0x52);
        indices[5] = 0xc9 ^ 0xa9 ^ (0x6d ^ 5);
    }
}
