/*
 * Handles a staff chat command. With no arguments it sends decoded help lines. Otherwise it
 * compares the first argument case-insensitively with decoded keywords: to mute or unmute chat
 * through the plugin's chat management, to send a decoded line repeatedly to players lacking a
 * decoded permission, or to set a chat delay. All user-visible text and keywords come from the
 * messages table, which the static initializer fills using Base64, XOR, DES or a digest-keyed
 * cipher, indexed through the integer table. Mute and delay changes are saved asynchronously, then
 * a Language broadcast names the actor.
 */
package me.activated.core.commands.impl.essential.staff;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChatCommand extends AquaCommand {

    /**
     * Decoded texts, reached only through entries of constants; a slot whose decoder failed holds
     * null.
     */
    private static String[] messages;
    /**
     * Index and size table used by every lookup here, including array sizes, argument positions
     * and cipher parameters.
     */
    private static int[] constants;

    static {
        // Must run first: initMessages sizes its array by constants[21] and indexes it, and the
        // decoders also read constants.
        initConstants();
        initMessages();
    }

    @Override
    @CommandArgs(name = "chat", permission = "aqua.command.chat", inGameOnly = false)
    public void execute(CommandArguments commandArgs) {
        CommandSender sender = commandArgs.getSender();
        String[] args = commandArgs.getArgs();
        // With no arguments, the help text is sent line by line from eight table entries and
        // nothing else happens.
        if (args.length == 0) {
            sender.sendMessage(CC.translate(messages[constants[0]]));
            sender.sendMessage(CC.translate(messages[constants[1]]));
            sender.sendMessage(messages[constants[2]]);
            sender.sendMessage(CC.translate(messages[constants[3]]));
            sender.sendMessage(CC.translate(messages[constants[4]]));
            sender.sendMessage(CC.translate(messages[constants[5]]));
            sender.sendMessage(CC.translate(messages[constants[6]]));
            sender.sendMessage(CC.translate(messages[constants[7]]));
            return;
        }
        // Name placed into broadcasts: the player's display name, or a red decoded label for
        // console and other non-player senders.
        String name = (
                (sender instanceof Player) ? ((Player) sender).getDisplayName() :
                ChatColor.RED + messages[constants[8]]);
        // Each branch below looks only at the first argument; extra arguments are ignored except
        // in the delay branch.
        if (args[constants[0]].equalsIgnoreCase(messages[constants[9]])) {
            // Acting only when chat is not already muted stops repeated commands from saving and
            // broadcasting again; a second call gets the already-muted notice instead.
            if (!plugin.getChatManagement().isMuted()) {
                plugin.getChatManagement().setMuted(constants[1] != 0);
                // The save is handed to Tasks.runAsync, so the command returns without waiting for
                // the write; the in-memory flag is already changed.
                Tasks.runAsync(plugin, () -> plugin.getChatManagement().save());
                // The decoded placeholder in the Language text is replaced with the actor's name
                // before it goes to all players.
                Utilities.broadcastMessage(Language.CHAT_MUTED.toString().replace(messages[constants[10]], name));
                return;
            }
            sender.sendMessage(Language.CHAT_ALREADY_MUTED.toString());
            return;
        }
        if (args[constants[0]].equalsIgnoreCase(messages[constants[11]])) {
            // Mirrors the mute branch: it acts only while chat is currently muted.
            if (plugin.getChatManagement().isMuted()) {
                plugin.getChatManagement().setMuted(constants[0] != 0);
                Tasks.runAsync(plugin, () -> plugin.getChatManagement().save());
                Utilities.broadcastMessage(Language.CHAT_UN_MUTED.toString().replace(messages[constants[12]], name));
                return;
            }
            sender.sendMessage(Language.CHAT_ALREADY_UN_MUTED.toString());
            return;
        }
        if (args[constants[0]].equalsIgnoreCase(messages[constants[13]])) {
            int i = constants[0];
            // Repeats the whole pass over online players constants[14] times; each pass skips
            // anyone holding the decoded permission, so those players receive none of the lines.
            while (i < constants[14]) {
                for (Player player : Utilities.getOnlinePlayers()) {
                    if (!player.hasPermission(messages[constants[15]])) {
                        player.sendMessage(messages[constants[16]]);
                    }
                }
                ++i;
            }
            // This broadcast reaches everyone after the loop, including the players the loop
            // skipped.
            Utilities.broadcastMessage(Language.CHAT_CLEAR.toString().replace(messages[constants[17]], name));
            return;
        }
        // The delay branch needs exactly two arguments (constants[2] is the length of two spaces);
        // any other count falls through to the fallback. Example: keyword then 5 sets delay 5, and
        // the raw string 5 fills the first placeholder.
        if (args.length == constants[2] && args[constants[0]].equalsIgnoreCase(messages[constants[18]])) {
            // Utilities.isInteger guards parseInt, so non-numeric input gets the numbers notice
            // instead of an exception.
            if (!Utilities.isInteger(args[constants[1]])) {
                sender.sendMessage(Language.USE_NUMBERS.toString());
                return;
            }
            plugin.getChatManagement().setDelay(Integer.parseInt(args[constants[1]]));
            Tasks.runAsync(plugin, () -> plugin.getChatManagement().save());
            Utilities.broadcastMessage(Language.CHAT_SLOWED.toString().replace(messages[constants[19]], args[constants[1]]).replace(messages[constants[20]], name));
            return;
        }
        // For unmatched input, the bare command label is dispatched for the same sender through
        // Tasks.run, and all arguments are dropped.
        Tasks.run(plugin, () -> Bukkit.dispatchCommand(sender, commandArgs.getLabel()));
    }

    /**
     * No entry is assigned at constants[14]; that index is used only as the repeat count in
     * execute.
     */
    private static void initMessages() {
        messages = new String[constants[21]];
        messages[constants[0]] = decryptDes("", "");
        messages[constants[1]] = decryptDes("", "");
        messages[constants[2]] = decodeXor("", "");
        messages[constants[3]] = decodeXor("", "");
        messages[constants[4]] = decryptDes("", "");
        messages[constants[5]] = decryptDes("", "");
        messages[constants[6]] = decryptCipher("", "");
        messages[constants[7]] = decryptCipher("", "");
        messages[constants[8]] = decryptCipher("", "");
        messages[constants[9]] = decryptDes("", "");
        messages[constants[10]] = decodeXor("", "");
        messages[constants[11]] = decryptCipher("", "");
        messages[constants[12]] = decryptDes("", "");
        messages[constants[13]] = decodeXor("", "");
        messages[constants[15]] = decryptCipher("", "");
        messages[constants[16]] = decryptDes("", "");
        messages[constants[17]] = decryptDes("", "");
        messages[constants[18]] = decryptDes("", "");
        messages[constants[19]] = decodeXor("", "");
        messages[constants[20]] = decodeXor("", "");
    }

    /**
     * Hashes the key text with MessageDigest and keeps the first constants[8] bytes as the DES
     * key. It then Base64-decodes the input and decrypts it in the mode given by constants[2]; any
     * failure is printed and yields null.
     */
    private static String decryptDes(String encryptedText, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input to a UTF-8 string, then XORs each character with the key character
     * at the running index modulo key length; with a three-character key, the fourth character
     * reuses the key character applied to the first.
     */
    private static String decodeXor(String s, String key) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keys = key.toCharArray();
        int i = constants[0];
        for (char d : s.toCharArray()) {
            stringBuilder.append((char)(d ^ keys[i % keys.length]));
            ++i;
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * Same flow as decryptDes, but the whole digest becomes the key, and the digest, key and
     * cipher algorithms come from string arguments; failures print and return null.
     */
    private static String decryptCipher(String encryptedText, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the 22-entry table once at class load; entries 1 to 3 are the lengths of one, two and
     * three spaces, and the rest come from XOR and arithmetic expressions.
     */
    private static void initConstants() {
        constants = new int[22];
        constants[0] = (0xFE ^ 0x8A ^ (0x68 ^ 0x25)) & (0x93 ^ 0x84 ^ (0x81 ^ 0xAF) ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0xE7 ^ 0xB4 ^ (0xFE ^ 0xA9);
        constants[5] = 0xFF ^ 0x99 ^ (0xC9 ^ 0xAA);
        constants[6] = 11 + 78 - 75 + 141 ^ 105 + 69 - 133 + 116;
        constants[7] = 0x9C ^ 0x9B;
        constants[8] = 0x33 ^ 0x3B;
        constants[9] = 0x22 ^ 0x2B;
        constants[10] = 23 + 148 - 128 + 145 ^ 63 + 50 - -60 + 9;
        constants[11] = 0xE3 ^ 0xA2 ^ (0x27 ^ 0x6D);
        constants[12] = 0x5C ^ 0x50;
        constants[13] = 0x5D ^ 0x50;
        constants[14] = 0x28 ^ 0x4C;
        constants[15] = 0xA6 ^ 0xA8;
        constants[16] = 69 + 107 - 5 + 30 ^ 45 + 108 - 116 + 161;
        constants[17] = 0x84 ^ 0x9E ^ (0x2B ^ 0x21);
        constants[18] = 91 + 114 - 81 + 18 ^ 153 + 87 - 205 + 124;
        constants[19] = 0x6B ^ 0x79;
        constants[20] = 161 + 163 - 262 + 109 ^ 37 + 23 - 54 + 178;
        constants[21] = 0xB8 ^ 0xA8 ^ (0x5B ^ 0x5F);
    }
}
