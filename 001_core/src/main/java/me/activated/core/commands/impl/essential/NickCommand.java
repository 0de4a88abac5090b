/*
 * Handles the nick command, which sets or clears a player's display nick stored in their
 * PlayerData. With no usable argument it shows two usage lines. A table keyword clears the nick.
 * Any other argument is checked for length and against a forbidden-character pattern, then stored
 * after one substitution. As in the other commands, all literals and indices come from a static
 * int table and a string table decoded from it at class load.
 */
package me.activated.core.commands.impl.essential;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.chat.CC;

import org.bukkit.entity.Player;

public class NickCommand extends AquaCommand {
    private static String[] strings;
    private static int[] constants;

    @Override
    @CommandArgs(name = "nick", permission = "aqua.command.nick", async = true)
    public void execute(CommandArguments commandArgs) {
        Player player = commandArgs.getPlayer();
        String[] args = commandArgs.getArgs();
        // The argument count is compared for equality with a table entry, and a match shows the
        // two usage lines. The checks below read the first argument, so this path must catch the
        // no-argument case.
        if (args.length == NickCommand.constants[0]) {
            player.sendMessage(CC.translate(NickCommand.strings[NickCommand.constants[0]]));
            player.sendMessage(CC.translate(NickCommand.strings[NickCommand.constants[1]]));
            return;
        }
        PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // The first argument is compared with the clear keyword. Clearing with no nick set is
        // rejected, so NICK_REMOVED is only sent when a nick actually existed.
        if (args[NickCommand.constants[0]].equalsIgnoreCase(NickCommand.strings[NickCommand.constants[2]])) {
            if (playerData.getNick() == null) {
                player.sendMessage(Language.NICK_DONT_HAVE.toString());
                return;
            }
            playerData.setNick(null);
            player.sendMessage(Language.NICK_REMOVED.toString());
            return;
        }
        else {
            // The length limit is checked on the raw argument, before any of the replacements
            // below.
            if (args[NickCommand.constants[0]].length() > NickCommand.constants[3]) {
                player.sendMessage(Language.NICK_LONGER_THAN_16.toString());
                return;
            }
            // The regex and its flags both come from the tables. Any match found by find()
            // anywhere in the text rejects the nick. Before matching, one table substring is
            // replaced with another, so that sequence is not judged by the pattern.
            final Pattern p = Pattern.compile(NickCommand.strings[NickCommand.constants[4]], NickCommand.constants[2]);
            final Matcher matcher = p.matcher(args[NickCommand.constants[0]].replace(NickCommand.strings[NickCommand.constants[5]], NickCommand.strings[NickCommand.constants[6]]));
            if (matcher.find()) {
                player.sendMessage(Language.NICK_SPECIAL_CHARACTERS.toString());
                return;
            }
            // The stored nick applies a second substitution with different table strings. The
            // confirmation message shows the argument as typed, not the stored form.
            playerData.setNick(args[NickCommand.constants[0]].replace(NickCommand.strings[NickCommand.constants[7]], NickCommand.strings[NickCommand.constants[8]]));
            player.sendMessage(Language.NICK_APPLIED.toString().replace(NickCommand.strings[NickCommand.constants[9]], args[NickCommand.constants[0]]));
            return;
        }
    }
    
    /**
     * The array is sized by entry 10 and indexed through the int table. Slot 3 is never filled
     * here, because entry 3 serves only as the length limit.
     */
    private static void initStringTable() {
        (NickCommand.strings = new String[NickCommand.constants[10]])[NickCommand.constants[0]] = decodeXor("", "");
        NickCommand.strings[NickCommand.constants[1]] = decodeXor("", "");
        NickCommand.strings[NickCommand.constants[2]] = decryptDesHash("", "");
        NickCommand.strings[NickCommand.constants[4]] = decryptDesHash("", "");
        NickCommand.strings[NickCommand.constants[5]] = decryptDesHash("", "");
        NickCommand.strings[NickCommand.constants[6]] = decodeXor("", "");
        NickCommand.strings[NickCommand.constants[7]] = decryptDes("", "");
        NickCommand.strings[NickCommand.constants[8]] = decryptDesHash("", "");
        NickCommand.strings[NickCommand.constants[9]] = decryptDes("", "");
    }
    
    /**
     * Same repeating-key XOR over Base64-decoded text as in the other commands. Only the start
     * index comes from this class's table.
     */
    private static String decodeXor(String secretKey, final String encryptionKey) {
        secretKey = new String(Base64.getDecoder().decode(secretKey.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decrypt = new StringBuilder();
        final char[] key = encryptionKey.toCharArray();
        int key_index = NickCommand.constants[0];
        for (final char c : secretKey.toCharArray()) {
            decrypt.append((char)(c ^ key[key_index % key.length]));
            "".length();
            ++key_index;
            "".length();
        }
        return String.valueOf(decrypt);
    }
    
    private static String decryptDes(final String password, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), NickCommand.constants[9]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(NickCommand.constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(password.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Takes the full digest as the key, reads its algorithm names from its own literals, and
     * returns null on any failure.
     */
    private static String decryptDesHash(final String password, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(NickCommand.constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(password.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Entry 2 serves as the cipher mode in both decryptors and as the regex flags in execute.
     * Entry 9 serves as the DES key length and as a string index, so changing either affects all
     * of these uses.
     */
    private static void initIntTable() {
        (NickCommand.constants = new int[11])[0] = (0x4b ^ 0x58 ^ (0xf2 ^ 0xa9)) & (0x66 ^ 0x4d ^ (0xe3 ^ 0x80) ^ -" ".length());
        NickCommand.constants[1] = " ".length();
        NickCommand.constants[2] = "  ".length();
        NickCommand.constants[3] = 0x70 ^ 0x60;
        NickCommand.constants[4] = "   ".length();
        NickCommand.constants[5] = 0xAA ^ 0xAE;
        NickCommand.constants[6] = 0x6c ^ 0x5c ^ (0x3b ^ 0xe);
        NickCommand.constants[7] = 0x80 ^ 0x86;
        NickCommand.constants[8] = 0xc7 ^ 0xc0;
        NickCommand.constants[9] = 0x6f ^ 0x76 ^ (0x7d ^ 0x6c);
        NickCommand.constants[10] = 0xab ^ 0xa2;
    }
    
    // The string table is decoded once at class load, after the index table it depends on.
    static {
        initIntTable();
        initStringTable();
    }
}
