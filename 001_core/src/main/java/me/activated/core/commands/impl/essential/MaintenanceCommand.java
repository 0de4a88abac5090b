/*
 * Handles a maintenance command that turns maintenance mode on or off, either for one named server
 * or for a target that is not a single server. execute reads the arguments and looks up the named
 * server through the plugin's server management. It reports the change by sending a
 * MaintenanceUpdatePacket and a Language message. Every literal and index it uses comes from two
 * static tables filled in the static block: the int table is built first, and its entries size the
 * string table and select each string.
 */
package me.activated.core.commands.impl.essential;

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
import me.activated.core.database.redis.packet.implement.maintenance.MaintenanceUpdatePacket;
import me.activated.core.enums.Language;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.StringUtils;

import org.bukkit.command.CommandSender;

public class MaintenanceCommand extends AquaCommand {
    /**
     * Decoded literals: usage lines, argument keywords, packet targets and message placeholders.
     * Entries are read only by index through the int table, so moving an entry means changing
     * every index that points at it.
     */
    private static String[] strings;
    /**
     * Index and parameter table shared by every method here. One entry can serve as an array
     * index, an argument position, a cipher mode or a digest length at once, so changing one value
     * changes every use of it.
     */
    private static int[] constants;

    @Override
    @CommandArgs(name = "maintenance", permission = "aqua.command.maintenance", inGameOnly = false, async = true)
    public void execute(CommandArguments commandArgs) {
        CommandSender sender = commandArgs.getSender();
        String[] args = commandArgs.getArgs();
        // Too few arguments shows the usage text and stops before any lookup or packet is sent.
        if (args.length < MaintenanceCommand.constants[0]) {
            sendUsage(sender);
            return;
        }
        ServerData serverData = null;
        // The first argument is compared with a table keyword. If it differs, it is treated as a
        // server name. If it matches, serverData stays null and the later branch acts on a
        // non-server target.
        if (!args[MaintenanceCommand.constants[1]].equalsIgnoreCase(MaintenanceCommand.strings[MaintenanceCommand.constants[1]])) {
            serverData = plugin.getServerManagement().getServerData(args[MaintenanceCommand.constants[1]]);
            if (serverData == null) {
                sender.sendMessage(Language.MAINTENANCE_INVALID_SERVER.toString());
                // The server list replaces a placeholder in the list message, so the sender sees
                // every known server name after an unknown one.
                sender.sendMessage(Language.SERVER_MANAGER_SERVER_LIST.toString().replace(MaintenanceCommand.strings[MaintenanceCommand.constants[2]], this.getServers()));
                return;
            }
        }
        // Here the first argument matched the keyword. There is no ServerData to read, so no
        // current-state check is made and the packet goes out whatever the present state is.
        if (serverData == null) {
            if (args[MaintenanceCommand.constants[2]].equalsIgnoreCase(MaintenanceCommand.strings[MaintenanceCommand.constants[0]])) {
                // Target name and message filler are table strings, not server names. The flag
                // compares two different int table entries, while the matching off branch compares
                // an entry with itself, which is always false.
                new MaintenanceUpdatePacket(MaintenanceCommand.strings[MaintenanceCommand.constants[3]], MaintenanceCommand.constants[2] != MaintenanceCommand.constants[1]).send();
                sender.sendMessage(Language.MAINTENANCE_TOGGLED_ON.toString().replace(MaintenanceCommand.strings[MaintenanceCommand.constants[4]], MaintenanceCommand.strings[MaintenanceCommand.constants[5]]));
                return;
            }
            if (args[MaintenanceCommand.constants[2]].equalsIgnoreCase(MaintenanceCommand.strings[MaintenanceCommand.constants[6]])) {
                // An int compared with itself is never unequal, so this packet always carries
                // false.
                new MaintenanceUpdatePacket(MaintenanceCommand.strings[MaintenanceCommand.constants[7]], MaintenanceCommand.constants[1] != MaintenanceCommand.constants[1]).send();
                sender.sendMessage(Language.MAINTENANCE_TOGGLED_OFF.toString().replace(MaintenanceCommand.strings[MaintenanceCommand.constants[8]], MaintenanceCommand.strings[MaintenanceCommand.constants[9]]));
                return;
            }
        }
        else {
            // Per-server branch: before the on-packet is sent, isMaintenance is checked so a
            // redundant toggle gets the already-on message and sends nothing.
            if (args[MaintenanceCommand.constants[2]].equalsIgnoreCase(MaintenanceCommand.strings[MaintenanceCommand.constants[10]])) {
                if (serverData.isMaintenance()) {
                    sender.sendMessage(Language.MAINTENANCE_ALREADY_ON.toString().replace(MaintenanceCommand.strings[MaintenanceCommand.constants[11]], serverData.getServerName()));
                    return;
                }
                new MaintenanceUpdatePacket(serverData.getServerName(), MaintenanceCommand.constants[2] != MaintenanceCommand.constants[1]).send();
                sender.sendMessage(Language.MAINTENANCE_TOGGLED_ON.toString().replace(MaintenanceCommand.strings[MaintenanceCommand.constants[12]], serverData.getServerName()));
                return;
            }
            // A second argument that matches neither keyword falls out of both checks. In that
            // case execute returns without any message or packet, and the same holds in the
            // non-server branch.
            if (args[MaintenanceCommand.constants[2]].equalsIgnoreCase(MaintenanceCommand.strings[MaintenanceCommand.constants[13]])) {
                if (!serverData.isMaintenance()) {
                    sender.sendMessage(Language.MAINTENANCE_ALREADY_OFF.toString().replace(MaintenanceCommand.strings[MaintenanceCommand.constants[14]], serverData.getServerName()));
                    return;
                }
                new MaintenanceUpdatePacket(serverData.getServerName(), MaintenanceCommand.constants[1] != MaintenanceCommand.constants[1]).send();
                sender.sendMessage(Language.MAINTENANCE_TOGGLED_OFF.toString().replace(MaintenanceCommand.strings[MaintenanceCommand.constants[15]], serverData.getServerName()));
            }
        }
    }
    
    /**
     * Five usage lines. Only the middle three pass through CC.translate; the first and last are
     * sent as stored.
     */
    private void sendUsage(CommandSender sender) {
        sender.sendMessage(MaintenanceCommand.strings[MaintenanceCommand.constants[16]]);
        sender.sendMessage(CC.translate(MaintenanceCommand.strings[MaintenanceCommand.constants[17]]));
        sender.sendMessage(CC.translate(MaintenanceCommand.strings[MaintenanceCommand.constants[18]]));
        sender.sendMessage(CC.translate(MaintenanceCommand.strings[MaintenanceCommand.constants[19]]));
        sender.sendMessage(MaintenanceCommand.strings[MaintenanceCommand.constants[20]]);
    }
    
    /**
     * Takes the ServerData values from copyOfServerData, maps them to their names and joins them
     * with StringUtils.getStringFromList.
     */
    private String getServers() {
        return StringUtils.getStringFromList(this.plugin.getServerManagement().copyOfServerData().values().stream().map(ServerData::getServerName).collect(Collectors.toList()));
    }
    
    /**
     * The array length and every slot come from the int table, which is why initIntTable must run
     * first. If a decoder returns null, that slot holds null. equalsIgnoreCase against it is then
     * false, and String.replace with it as the target throws NullPointerException.
     */
    private static void initStringTable() {
        (MaintenanceCommand.strings = new String[MaintenanceCommand.constants[21]])[MaintenanceCommand.constants[1]] = decodeXor("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[2]] = decodeXor("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[0]] = decryptDes("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[3]] = decodeXor("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[4]] = decryptDes("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[5]] = decryptDes("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[6]] = decryptDes("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[7]] = decryptDes("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[8]] = decryptDes("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[9]] = decodeXor("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[10]] = decryptDes("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[11]] = decodeXor("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[12]] = decryptDes("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[13]] = decryptDesHash("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[14]] = decryptDes("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[15]] = decryptDesHash("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[16]] = decryptDesHash("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[17]] = decryptDesHash("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[18]] = decryptDesHash("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[19]] = decryptDesHash("", "");
        MaintenanceCommand.strings[MaintenanceCommand.constants[20]] = decryptDes("", "");
    }
    
    /**
     * The key string is hashed, and the digest is cut with Arrays.copyOf to a length taken from
     * the int table before it is wrapped as a DES key. The cipher mode also comes from that table.
     * The encoded text is Base64-decoded, run through doFinal and read back as UTF-8.
     */
    private static String decryptDes(final String password, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), MaintenanceCommand.constants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(MaintenanceCommand.constants[0], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(password.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            // Any failure, such as an unknown algorithm, a bad key length, bad padding or invalid
            // Base64, is printed and turned into null rather than thrown, so class loading still
            // finishes.
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * The input is Base64-decoded to UTF-8 text. Each char is then XORed with a key char chosen by
     * the running index modulo the key length, so the key repeats over longer input. The start
     * index comes from the int table.
     */
    private static String decodeXor(String secretKey, final String encryptionKey) {
        secretKey = new String(Base64.getDecoder().decode(secretKey.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decrypt = new StringBuilder();
        final char[] key = encryptionKey.toCharArray();
        int key_index = MaintenanceCommand.constants[1];
        for (final char c : secretKey.toCharArray()) {
            decrypt.append((char)(c ^ key[key_index % key.length]));
            "".length();
            ++key_index;
            "".length();
        }
        return String.valueOf(decrypt);
    }
    
    /**
     * Works like decryptDes, except that the whole digest is used as key material without
     * truncation, and the algorithm and transformation names come from this method's own literals.
     */
    private static String decryptDesHash(final String password, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(MaintenanceCommand.constants[0], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(password.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Each entry is written by an expression rather than a literal, and entries are set in index
     * order. Entry 21 sizes the string table, so it must stay at least one more than the largest
     * string index used.
     */
    private static void initIntTable() {
        (MaintenanceCommand.constants = new int[22])[0] = "  ".length();
        MaintenanceCommand.constants[1] = (0x89 ^ 0xac) & ~(0x35 ^ 0x18);
        MaintenanceCommand.constants[2] = " ".length();
        MaintenanceCommand.constants[3] = "   ".length();
        MaintenanceCommand.constants[4] = 0x26 ^ 0x42 ^ (0x61 ^ 1);
        MaintenanceCommand.constants[5] = 0xba ^ 0xab ^ (0xd2 ^ 0xc6);
        MaintenanceCommand.constants[6] = 0xC4 ^ 0xC1 ^ "   ".length();
        MaintenanceCommand.constants[7] = 120 + 83 - 116 + 85 ^ 102 + 138 - 114 + 45;
        MaintenanceCommand.constants[8] = 0xa ^ 0x5a ^ (0x40 ^ 0x18);
        MaintenanceCommand.constants[9] = 0x5a ^ 7 ^ (0xeb ^ 0xbf);
        MaintenanceCommand.constants[10] = 0x2e ^ 0x24;
        MaintenanceCommand.constants[11] = 0x74 ^ 0x1b ^ (0x2f ^ 0x4b);
        MaintenanceCommand.constants[12] = 0x1c ^ 0x10;
        MaintenanceCommand.constants[13] = 0x49 ^ 0x44;
        MaintenanceCommand.constants[14] = 2 + 46 - -33 + 60 ^ 84 + 6 - 5 + 46;
        MaintenanceCommand.constants[15] = 0x86 ^ 0x89;
        MaintenanceCommand.constants[16] = 0 ^ 0x10;
        MaintenanceCommand.constants[17] = 0x79 ^ 0x68;
        MaintenanceCommand.constants[18] = 0x53 ^ 0x41;
        MaintenanceCommand.constants[19] = 0x4c ^ 0x5f;
        MaintenanceCommand.constants[20] = 0x45 ^ 0x51;
        MaintenanceCommand.constants[21] = 0x3b ^ 0x11 ^ (0x94 ^ 0xab);
    }
    
    // The string table is decoded once at class load, after the index table it depends on.
    static {
        initIntTable();
        initStringTable();
    }
}
