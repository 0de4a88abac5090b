/*
 * Runs the authreset command, which clears an online player's stored authentication state and key.
 * It first checks a settings flag, then checks that the sender is not itself mid-authentication,
 * then checks that a name was given. After that it looks up the target, resets their data, saves
 * it and kicks them a moment later. Every message and settings key comes from the strings2 table,
 * read by index through ints2. The static block fills ints2 first, because strings2's size, its
 * slots and the decode helpers all read from it.
 */
package me.activated.core.commands.impl.authentication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StaffAuthenticationResetCommand extends AquaCommand {

    @CommandArgs(name = "authreset", aliases = "", permission = "aqua.command.authreset", inGameOnly = false, async = true)
    @Override
    public void execute(CommandArguments command) {
        CommandSender sender = command.getSender();
        String[] args = command.getArgs();

        // The whole command hangs on a boolean setting; when it is off the sender only gets a
        // message back.
        if (!plugin.getSettings().getBoolean(strings2[ints2[0]])) {
            sender.sendMessage(CC.translate(strings2[ints2[1]]));
            return;
        }

        // Console senders skip this check. A player who is still verifying or setting up security,
        // and who passes the other checks in isUnderAuthentication, is refused.
        if (sender instanceof Player && isUnderAuthentication((Player) sender)) {
            sender.sendMessage(CC.translate(strings2[ints2[2]]));
            return;
        }

        if (args.length == ints2[0]) {
            sender.sendMessage(CC.translate(strings2[ints2[3]]));
            return;
        }

        // Bukkit.getPlayer only matches online players, so an offline name gives null and the
        // NOT_ONLINE reply.
        Player target = Bukkit.getPlayer(args[ints2[0]]);

        if (target == null) {
            sender.sendMessage(Language.NOT_ONLINE.toString());
            return;
        }

        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(target.getUniqueId());

        // ints2[1] is 1, so the reset writes -1 as the next-auth value. A target already at -1
        // counts as having nothing to reset, and a repeat reset on them falls through to the else
        // message, as does missing data.
        if (playerData != null && playerData.getNextAuth() != -ints2[1]) {
            playerData.setNextAuth(-ints2[1]);
            playerData.setKey(strings2[ints2[5]]);
            // The save flag compares two table entries and is true whenever ints2[0] is not 1.
            playerData.save(ints2[1] != ints2[0]);
            // The kick is scheduled through Tasks.runLater with a delay of 10 rather than run
            // inline from this async command, so the data change above is done before the player
            // leaves.
            Tasks.runLater(this.plugin, () -> target.kickPlayer(CC.translate(strings2[ints2[8]])), 10L);

        } else {
            sender.sendMessage(CC.translate(strings2[ints2[4]]));
        }

    }

    /**
     * True only when all three hold: the player has data and is verifying or setting up security,
     * holds the permission whose name is read from a setting, and a second boolean setting is
     * enabled.
     */
    private boolean isUnderAuthentication(Player player) {
        PlayerData playerData = (PlayerData) this.plugin.getPlayerManagement().getPlayerData()
                .get(player.getUniqueId());
        return playerData != null && (playerData.isVerify() || playerData.isSetupSecurity())
                && player.hasPermission(this.plugin.getSettings().getString(strings2[ints2[6]]))
                && this.plugin.getSettings().getBoolean(strings2[ints2[7]]);
    }
    /**
     * Message and settings-key table, filled once by initStrings2 and read only by index.
     */
    private static String[] strings2;
    /**
     * Index table behind every array slot, the args length check, the cipher mode and the DES key
     * length.
     */
    private static int[] ints2;

    static {
       // Order matters: initStrings2 sizes its array from ints2[9], and each decode helper reads
       // ints2.
       initIntConstants();
       initStrings2();
    }
    private static void initStrings2() {
        StaffAuthenticationResetCommand.strings2 = new String[ints2[9]];
        strings2[ints2[0]] = xorDecode("", "");
        strings2[ints2[1]] = decryptAes("", "");
        strings2[ints2[2]] = decryptAes("", "");
        strings2[ints2[3]] = decryptDes("", "");
        strings2[ints2[4]] = decryptAes("", "");
        strings2[ints2[5]] = xorDecode("", "");
        strings2[ints2[6]] = decryptDes("", "");
        strings2[ints2[7]] = decryptDes("", "");
        strings2[ints2[8]] = xorDecode("", "");
    }

    // Base64-decodes the data and XORs it with the key, repeating the key as needed
    private static String xorDecode(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] chars = key.toCharArray();
        int iteration = ints2[0];
        final char[] charArray;
        final int length = (charArray = data.toCharArray()).length;
        int i = ints2[0];
        while (i < length) {
            final char c = charArray[i];
            // The key repeats over the data; with a three-char key, the fourth data char is XORed
            // with the same key char as the first.
            builder.append((char)(c ^ chars[iteration % chars.length]));
            "".length();
            ++iteration;
            ++i;
            "".length();
        }
        return String.valueOf(builder);
    }

    // The cipher key is the digest of the given key string
    private static String decryptAes(String data, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            // ints2[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(ints2[2], secretKey);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as bad Base64, bad padding or an unknown algorithm, is printed and
            // turned into null, so that table slot ends up null.
            e.printStackTrace();
            return null;
        }
    }

    // The DES key is the first 8 bytes of the digest of the given key string
    private static String decryptDes(String data, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyBytes, ints2[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Uses the same mode slot as decryptAes; the key length comes from ints2[8] instead.
            cipher.init(ints2[2], secretKey);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initIntConstants() {
        // Ten slots. Slots 1 to 3 come from string lengths (1, 2, 3); the rest come from fixed XOR
        // expressions.
        ints2 = new int[10];
        ints2[0] = (0x1A ^ 0x1) & ~(0x64 ^ 0x7F);
        ints2[1] = " ".length();
        ints2[2] = "  ".length();
        ints2[3] = "   ".length();
        ints2[4] = 0x57 ^ 0x25 ^ (0xC2 ^ 0xB4);
        ints2[5] = 0xD9 ^ 0xC3 ^ (0x4C ^ 0x53);
        ints2[6] = 0xF ^ 0x9;
        ints2[7] = 0xBD ^ 0xBA;
        ints2[8] = 0x35 ^ 0xC ^ (0x6E ^ 0x5F);
        ints2[9] = 0x6E ^ 0x67;
    }

}
