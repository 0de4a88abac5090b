/*
 * Runs a staff command with three subcommands, chosen by argument count and the first argument:
 * list the servers that server management knows about, show the status of one server, or send a
 * command line to a named server through a ServerCommandPacket. Every message text, config path,
 * placeholder and subcommand name comes from the static strings table, which is indexed through
 * the constants table. Both tables are filled once when the class loads. Any other input is
 * dispatched again on the server, using only the command label.
 */
package me.activated.core.commands.impl.essential.staff;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.ServerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.database.redis.packet.implement.other.ServerCommandPacket;
import me.activated.core.enums.Language;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.chat.Replacement;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.utilities.general.Tasks;
import me.activated.core.utilities.server.TPSUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ServerManagerCommand extends AquaCommand {
    /**
     * Holds the decoded texts and is read only through indices taken from constants. An entry is
     * null when its decrypt helper failed and printed a stack trace.
     */
    private static String[] strings;
    /**
     * Index and size table. Entries 1 to 3 are built from string lengths (1, 2 and 3), and execute
     * also uses them as argument counts and argument positions.
     */
    private static int[] constants;

    // The index table must be built before the string table that uses it
    static {
        // initStrings sizes its array from constants[33], and every decoder reads constants, so
        // running these two calls in the other order would throw a NullPointerException while the
        // class loads.
        initConstants();
        initStrings();
    }

    @Override
    @CommandArgs(name = "servermanager", permission = "aqua.command.servermanager", inGameOnly = false, async = true)
    public void execute(CommandArguments commandArgs) {
        CommandSender sender = commandArgs.getSender();
        String[] args = commandArgs.getArgs();
        // With no arguments, the sender gets the usage lines.
        if (args.length == 0) {
            sender.sendMessage(CC.translate(strings[constants[0]]));
            sender.sendMessage(CC.translate(strings[constants[1]]));
            // This line is sent without CC.translate, so any color codes in this entry reach the
            // sender untranslated.
            sender.sendMessage(strings[constants[2]]);
            sender.sendMessage(CC.translate(strings[constants[3]]));
            sender.sendMessage(CC.translate(strings[constants[4]]));
            sender.sendMessage(CC.translate(strings[constants[5]]));
            sender.sendMessage(CC.translate(strings[constants[6]]));
        } else if (args.length == constants[1] && args[constants[0]].equalsIgnoreCase(strings[constants[7]])) {
            // A single argument that matches the list keyword fills the placeholder with the
            // joined server names from getServers.
            sender.sendMessage(Language.SERVER_MANAGER_SERVER_LIST.toString().replace(strings[constants[8]], this.getServers()));
        } else if (args.length == constants[2] && args[constants[0]].equalsIgnoreCase(strings[constants[9]])) {
            // The second argument is looked up by name, and a null result means server management
            // has no such server.
            ServerData serverData = plugin.getServerManagement().getServerData(args[constants[1]]);
            if (serverData == null) {
                sender.sendMessage(Language.SERVER_MANAGER_SERVER_DONT_EXISTS.toString().replace(strings[constants[10]], this.getServers()));
                return;
            }

            // Each line in the configured string list becomes one message, with its own
            // Replacement so placeholders are filled line by line.
            plugin.getSettings().getStringList(strings[constants[11]]).forEach(line -> {
                Replacement replacement = new Replacement(line);
                replacement.add(strings[constants[21]], serverData.getServerName());
                replacement.add(strings[constants[22]], serverData.getPlayers().size());
                // Joins the first three recent TPS values with two separator strings, so
                // getRecentTps must hold at least three entries or an
                // ArrayIndexOutOfBoundsException is thrown.
                replacement.add(strings[constants[23]], TPSUtils.getNiceTPS(serverData.getRecentTps()[constants[0]]) + strings[constants[24]] + TPSUtils.getNiceTPS(serverData.getRecentTps()[constants[1]]) + strings[constants[25]] + TPSUtils.getNiceTPS(serverData.getRecentTps()[constants[2]]));
                replacement.add(strings[constants[26]], serverData.getMaxPlayers());
                // Each flag picks one of two display strings: the first when the flag is true, the
                // second when it is false.
                replacement.add(strings[constants[27]], serverData.isWhitelisted() ? strings[constants[28]] : strings[constants[29]]);
                replacement.add(strings[constants[30]], serverData.isMaintenance() ? strings[constants[31]] : strings[constants[32]]);

                sender.sendMessage(replacement.toString());
            });
        } else if (args.length > constants[1] && args[constants[0]].equalsIgnoreCase(strings[constants[12]])) {
            ServerData targetServer = plugin.getServerManagement().getServerData(args[constants[1]]);
            // When this setting is on, players are refused, while console senders still reach the
            // code below.
            if (plugin.getSettings().getBoolean(strings[constants[13]]) && sender instanceof Player) {
                sender.sendMessage(CC.translate(strings[constants[14]]));
                return;
            }
            // An unknown server is rejected unless the target matches the special name in
            // strings[constants[15]], which lets targetServer stay null past this point.
            if (targetServer == null && !args[constants[1]].equalsIgnoreCase(strings[constants[15]])) {
                sender.sendMessage(Language.SERVER_MANAGER_SERVER_DONT_EXISTS.toString().replace(strings[constants[16]], this.getServers()));
                return;
            }
            // The packet goes out before any confirmation. It carries the sender's name, the
            // target exactly as typed, and the joined command.
            new ServerCommandPacket(sender.getName(), args[constants[1]], StringUtils.buildMessage(args, constants[2])).send();
            if (args[constants[1]].equalsIgnoreCase(strings[constants[17]])) {
                sender.sendMessage(Language.SERVER_MANAGER_COMMAND_PERFORMED_ALL.toString().replace(strings[constants[18]], StringUtils.buildMessage(args, constants[2])));
            } else {
                // If targetServer is null, the target name shown falls back to the raw argument.
                sender.sendMessage(Language.SERVER_MANAGER_COMMAND_PERFORMED_SERVER.toString().replace(strings[constants[19]], targetServer != null ? targetServer.getServerName() : args[constants[1]]).replace(strings[constants[20]], StringUtils.buildMessage(args, constants[2])));
            }
        } else {
            // The command is registered with async = true, so the dispatch goes through Tasks.run.
            // Only the label is dispatched, and the arguments are dropped.
            Tasks.run(plugin, () -> Bukkit.dispatchCommand(sender, commandArgs.getLabel()));
        }

    }

    private String getServers() {
        // Maps the values of a copy of the server data to their names and joins them with
        // StringUtils.getStringFromList, so the order is the order of the map's values.
        return StringUtils.getStringFromList(plugin.getServerManagement().copyOfServerData().values().stream().map(ServerData::getServerName).collect(Collectors.toList()));
    }

    private static void initConstants() {
        // The array has 34 slots, and slot 33 holds the size of the strings array.
        constants = new int[34];
        constants[0] = (0x3D ^ 0x34) & ~(0x90 ^ 0x99);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 21 + 78 - 8 + 44 ^ 10 + 119 - 9 + 11;
        constants[5] = 113 + 3 - 8 + 77 ^ 44 + 126 - 141 + 159;
        constants[6] = 0x24 ^ 0x56 ^ (0x3C ^ 0x48);
        constants[7] = 0x42 ^ 0x70 ^ (0x87 ^ 0xB2);
        constants[8] = 0xCB ^ 0xC3;
        constants[9] = 0xFC ^ 0x96 ^ (0x27 ^ 0x44);
        constants[10] = 0x2E ^ 0x24;
        constants[11] = 0xBF ^ 0xB4;
        constants[12] = 0 ^ 0xC;
        constants[13] = 0xF ^ 2;
        constants[14] = 0x7E ^ 0x70;
        constants[15] = 174 + 169 - 247 + 93 ^ 146 + 44 - 169 + 157;
        constants[16] = 0x40 ^ 0x54 ^ (0x60 ^ 0x64);
        constants[17] = 0x4E ^ 0x5F;
        constants[18] = 0x15 ^ 0x55 ^ (0x90 ^ 0xC2);
        constants[19] = 0x1F ^ 0x36 ^ (0xBC ^ 0x86);
        constants[20] = 0x45 ^ 0x51;
        constants[21] = 0x22 ^ 0x37;
        constants[22] = 0x1B ^ 0xD;
        constants[23] = 0x20 ^ 0x37;
        constants[24] = 3 ^ 0x1D ^ (0xA1 ^ 0xA7);
        constants[25] = 8 ^ 0x11;
        constants[26] = 0x11 ^ 0xB;
        constants[27] = 23 + 17 - 13 + 134 ^ 154 + 87 - 221 + 166;
        constants[28] = 0x9F ^ 0x83;
        constants[29] = 0xF ^ 0x12;
        constants[30] = 0xA2 ^ 0xBC;
        constants[31] = 0xE ^ 0x11;
        constants[32] = 130 + 141 - 248 + 165 ^ 70 + 21 - -64 + 1;
        constants[33] = 61 + 147 - 112 + 134 ^ 20 + 181 - 73 + 71;
    }

    private static void initStrings()
    {
        // Each slot is filled by one of three decoders, and the decoder used for a slot must match
        // the scheme that slot's data was encoded with.
        strings = new String[constants[33]];
        strings[constants[0]] = decodeXor("", "");
        strings[constants[1]] = decodeXor("", "");
        strings[constants[2]] = decryptDes("", "");
        strings[constants[3]] = decodeXor("", "");
        strings[constants[4]] = decryptDes("", "");
        strings[constants[5]] = decodeXor("", "");
        strings[constants[6]] = decodeXor("", "");
        strings[constants[7]] = decryptDes("", "");
        strings[constants[8]] = decryptDes("", "");
        strings[constants[9]] = decodeXor("", "");
        strings[constants[10]] = decodeXor("", "");
        strings[constants[11]] = decryptDes("", "");
        strings[constants[12]] = decryptDes("", "");
        strings[constants[13]] = decodeXor("", "");
        strings[constants[14]] = decryptWithDigestKey("", "");
        strings[constants[15]] = decryptDes("", "");
        strings[constants[16]] = decryptWithDigestKey("", "");
        strings[constants[17]] = decodeXor("", "");
        strings[constants[18]] = decryptDes("", "");
        strings[constants[19]] = decryptWithDigestKey("", "");
        strings[constants[20]] = decodeXor("", "");
        strings[constants[21]] = decryptWithDigestKey("", "");
        strings[constants[22]] = decryptWithDigestKey("", "");
        strings[constants[23]] = decryptDes("", "");
        strings[constants[24]] = decryptWithDigestKey("", "");
        strings[constants[25]] = decodeXor("", "");
        strings[constants[26]] = decryptWithDigestKey("", "");
        strings[constants[27]] = decryptWithDigestKey("", "");
        strings[constants[28]] = decryptDes("", "");
        strings[constants[29]] = decryptWithDigestKey("", "");
        strings[constants[30]] = decodeXor("", "");
        strings[constants[31]] = decryptDes("", "");
        strings[constants[32]] = decodeXor("", "");
    }

    /**
     * Decodes the Base64 input into UTF-8 text, then XORs each character with a key character
     * chosen by position modulo the key length.
     */
    private static String decodeXor(final String encoded, final String key)
    {
        final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        // Counts characters from constants[0] and wraps around the key, so with a three-character
        // key, counter value 4 uses keyChars[4 % 3] = keyChars[1].
        int length = constants[0];
        final char[] chars = decoded.toCharArray();
        final int total = chars.length;
        int i = constants[0];
        while (i < total) {
            final char c = chars[i];
            // An empty key makes the modulo divide by zero, which throws an ArithmeticException.
            sb.append((char)(c ^ keyChars[length % keyChars.length]));
            ++length;
            ++i;
        }
        return String.valueOf(sb);
    }

    /**
     * Hashes the key, keeps the first constants[8] bytes of the digest as a DES key, and decrypts
     * the Base64-decoded input.
     */
    private static String decryptDes(final String encrypted, final String key)
    {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Any failure, whether a digest lookup, a bad key, bad padding or bad Base64, is
            // printed and turned into null, and initStrings stores that null unchanged.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Works like decryptDes, but the full digest becomes the key, and the algorithm names for the
     * digest, key and cipher come from the literal arguments.
     */
    private static String decryptWithDigestKey(final String encrypted, final String key)
    {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Any failure returns null after printing the trace, so that strings slot ends up
            // null.
            ex.printStackTrace();
            return null;
        }
    }
}
