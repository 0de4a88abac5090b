/*
 * Stores one media link on the sender's own PlayerData and persists it. It requires at least two
 * arguments, resolves the first to a MediaType, and saves the second as that type's link with a
 * fresh timestamp. It then confirms the change and saves the player data. Feedback texts come from
 * the static messages table, which is decoded once when the class loads. Every array position goes
 * through the indices table, which must be filled first.
 */
package me.activated.core.commands.impl.media;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.MediaInfo;
import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.MediaType;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.StringUtils;

import org.bukkit.entity.Player;

public class SetMediaCommand extends AquaCommand {

    @CommandArgs(name = "setmedia", permission = "aqua.command.setmedia", async = true)
    @Override
    public void execute(CommandArguments arguments) {
        Player player = arguments.getPlayer();
        String[] args = arguments.getArgs();
        // indices[0] is 2, so a single argument prints both usage lines and returns.
        if (args.length < indices[0]) {
            player.sendMessage(CC.translate(messages[indices[1]]));
            player.sendMessage(CC.translate(messages[indices[2]] + MediaType.toNiceList()));
            return;
        }

        // args[indices[1]] is args[0]. A null from fromString means the name matched no MediaType,
        // and the list of valid types is shown.
        MediaType mediaType = MediaType.fromString(args[indices[1]]);
        if (mediaType == null) {
            player.sendMessage(CC.translate(messages[indices[0]]));
            player.sendMessage(CC.translate(messages[indices[3]] + MediaType.toNiceList()));
            return;
        }

        PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // If the sender's data is not loaded, the command returns without sending any message.
        if (playerData == null) return;

        // When no entry exists, the default is a new MediaInfo with a null link and the current
        // time. It stays only because of the put below, and it is built even when an entry already
        // exists.
        MediaInfo mediaInfo = playerData.getMediaData().getOrDefault(mediaType, new MediaInfo(null, System.currentTimeMillis()));
        mediaInfo.setLink(args[indices[2]]);
        // The timestamp is refreshed whether the entry is new or already existed.
        mediaInfo.setLastUpdated(System.currentTimeMillis());
        playerData.getMediaData().put(mediaType, mediaInfo);
        // The type name is lowercased and then has its first letter capitalised, and it is placed
        // with the stored link between messages 4, 5 and 6.
        player.sendMessage(CC.translate(messages[indices[4]] + StringUtils.convertFirstUpperCase(mediaType.toString().toLowerCase()) + messages[indices[5]] + mediaInfo.getLink() + messages[indices[6]]));

        // The save runs after the map update and the confirmation message, so the new link is
        // already in memory by then.
        playerData.save();
    }

    private static String[] messages;
    private static int[] indices;

    static {
        initIndices();
        initStrings();
    }

    private static void initStrings() {
        // indices[7] gives 7 slots. The table is permuted here, so slot 0 is filled through
        // indices[1].
        messages = new String[indices[7]];
        messages[indices[1]] = decodeXor("", "");
        messages[indices[2]] = decodeXor("", "");
        messages[indices[0]] = decryptDes("", "");
        messages[indices[3]] = decryptDigestKey("", "");
        messages[indices[4]] = decodeXor("", "");
        messages[indices[5]] = decryptDes("", "");
        messages[indices[6]] = decodeXor("", "");
    }

    /**
     * The XOR key position starts at indices[1], which is 0, and cycles through the key, as in the
     * other command's helper.
     */
    private static String decodeXor(String value, String key) {
        value = new String(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        char[] keys = key.toCharArray();
        int ii = indices[1];
        for (char c : value.toCharArray()) {
            decrypted.append((char) (c ^ keys[ii % keys.length]));
            ++ii;
        }
        return String.valueOf(decrypted);
    }

    private static String decryptDes(String string, String passKey) {
        try {
            // The digest is cut or padded to indices[8], which is 8 bytes, the DES key length.
            SecretKeySpec k = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(passKey.getBytes(StandardCharsets.UTF_8)), indices[8]), "DES");
            Cipher c = Cipher.getInstance("DES");
            // In this class indices[0] is 2, Cipher.DECRYPT_MODE, because this index table is
            // ordered differently.
            c.init(indices[0], k);
            return new String(c.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String decryptDigestKey(String strToDecrypt, String keyToDecrypt) {
        try {
            // The whole digest becomes the key. Any exception prints a stack trace and returns
            // null, leaving that message slot null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(keyToDecrypt.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(indices[0], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Index table: 2, 0, 1, 3, 4, 5, 6, 7, 8
    private static void initIndices() {
        indices = new int[9];
        indices[0] = "  ".length();
        // 0x62 & ~0x62 is 0.
        indices[1] = (0x64 ^ 0x6) & ~(0xF3 ^ 0x91);
        indices[2] = " ".length();
        indices[3] = "   ".length();
        indices[4] = 0x66 ^ 0x62;
        indices[5] = 0x99 ^ 0xC1 ^ (0xF6 ^ 0xAB);
        indices[6] = 0xD2 ^ 0xB7 ^ (0x1A ^ 0x79);
        indices[7] = 0x30 ^ 0x37;
        // Addition binds tighter than ^, so this is 175 ^ 167, which is 8.
        indices[8] = 0x2C + 0x87 - 0x1B + 0x17 ^ 0x35 + 0x85 - 0x5B + 0x48;
    }
}
