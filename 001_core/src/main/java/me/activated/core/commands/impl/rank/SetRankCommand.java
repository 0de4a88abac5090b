/*
 * Grants a rank to a player, from the console or in game, and the target's data may be loaded
 * while they are offline. It checks the arguments, the rank, the duration, the server and the
 * sender's right to grant, then passes the grant to rank management. Text and numeric constants
 * live in two static arrays that are filled once when the class loads. The integer table must be
 * filled first, because the string table is sized and indexed through it. execute stops at the
 * first failed check with a language message; otherwise it ends in a single giveRank call.
 */
package me.activated.core.commands.impl.rank;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.ServerData;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.DateUtils;
import me.activated.core.utilities.general.StringUtils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetRankCommand extends AquaCommand {

    /**
     * Holds message placeholders, keywords and permission names that execute reads; it is filled
     * by initStringConstants, and an entry stays null if its decrypt helper fails.
     */
    private static String[] stringConstants;
    /**
     * Holds the indices into stringConstants, the positions in args, the array size and the cipher
     * mode that the other methods share.
     */
    private static int[] ints14;

    static {
        // This order is required: initStringConstants sizes and indexes stringConstants through
        // ints14, so running it first would hit a null array.
        initIntConstants();
        initStringConstants();
    }

    @Override
    @CommandArgs(name = "setrank", permission = "aqua.command.setrank", inGameOnly = false, async = true)
    public void execute(final CommandArguments arguments) {
        final CommandSender commandSender = arguments.getSender();
        final String[] args = arguments.getArgs();

        // Too few arguments only produce the usage message, before any positional read of args.
        if (args.length < ints14[0]) {
            commandSender.sendMessage(CC.translate(stringConstants[ints14[1]]));
            return;
        }

        final RankData rankData = this.plugin.getRankManagement().getRank(args[ints14[2]]);
        if (rankData == null) {
            commandSender.sendMessage(Language.RANK_NOT_EXISTS.toString().replace(stringConstants[ints14[2]], args[ints14[2]]));
            return;
        }

        String grantType = stringConstants[ints14[3]];
        // The duration is parsed before the keyword test; if either keyword matches, only
        // grantType changes and the parsed value is left as it is.
        long time = DateUtils.parseDateDiff(args[ints14[3]], ints14[1] != 0);
        if (args[ints14[3]].equalsIgnoreCase(stringConstants[ints14[4]]) || args[ints14[3]].equalsIgnoreCase(stringConstants[ints14[5]])) {
            grantType = stringConstants[ints14[0]];
        } else if (compareLongs(time, -5L) == 0) {
            commandSender.sendMessage(Language.INVALID_TIME_DURAITON.toString());
            return;
        } else {
            // The parsed value is replaced by the current time minus that value; for example, with
            // now at 5000 and a parsed value of 1000, time becomes 4000.
            time = System.currentTimeMillis() - time;
        }

        final ServerData serverData = this.plugin.getServerManagement().getServerData(args[ints14[4]]);
        if (serverData == null && !args[ints14[4]].equalsIgnoreCase(stringConstants[ints14[6]])) {
            commandSender.sendMessage(Language.SERVER_MANAGER_SERVER_DONT_EXISTS.toString().replace(stringConstants[ints14[7]], this.getServers()));
            return;
        }

        final String server = serverData != null ? serverData.getServerName() : stringConstants[ints14[8]];
        // The reason is joined from the remaining arguments, starting at the position held in
        // ints14[5].
        final String reason = StringUtils.buildMessage(args, ints14[5]);

        // The target is looked up only after every argument check has passed, so a bad argument
        // never triggers the lookup.
        final PlayerData offlineLoadedData = this.plugin.getPlayerManagement().getOfflineLoadedData(args[ints14[1]]);

        if (offlineLoadedData == null) {
            commandSender.sendMessage(Language.DOESNT_HAVE_DATA.toString());
            return;
        }

        if (offlineLoadedData.hasRank(rankData)) {
            commandSender.sendMessage(Language.GRANT_PROCEDURE_ALREADY_HAVE_RANK.toString().replace(stringConstants[ints14[9]], offlineLoadedData.getPlayerName()));
            return;
        }

        // The rank check applies only to players, so console senders skip it; a player passes if
        // canGrant allows the grant or the player holds the bypass permission.
        if (commandSender instanceof Player) {
            final Player player = (Player) commandSender;

            final PlayerData senderPlayerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            if (!this.plugin.getRankManagement().canGrant(senderPlayerData, rankData) && !player.hasPermission(stringConstants[ints14[10]])) {
                player.sendMessage(Language.GRANT_PROCEDURE_CANT_GRANT.toString());
                return;
            }
        }

        // The boolean passed here comes from comparing grantType with a constant, so it depends on
        // which duration branch set grantType.
        this.plugin.getRankManagement().giveRank(commandSender, offlineLoadedData, time, grantType.equalsIgnoreCase(stringConstants[ints14[11]]), reason, rankData, server);
    }

    /**
     * Joins the names from a copy of the known server map into the list shown when the server is
     * unknown.
     */
    private String getServers() {
        return StringUtils.getStringFromList(this.plugin.getServerManagement().copyOfServerData().values().stream().map(ServerData::getServerName).collect(Collectors.toList()));
    }

    private static void initStringConstants() {
        stringConstants = new String[ints14[12]];
        stringConstants[ints14[1]] = decryptCipherString("", "");
        stringConstants[ints14[2]] = decryptXorString("", "");
        stringConstants[ints14[3]] = decryptCipherString("", "");
        stringConstants[ints14[4]] = decryptDesString("", "");
        stringConstants[ints14[5]] = decryptXorString("", "");
        stringConstants[ints14[0]] = decryptDesString("", "");
        stringConstants[ints14[6]] = decryptDesString("", "");
        stringConstants[ints14[7]] = decryptCipherString("", "");
        stringConstants[ints14[8]] = decryptCipherString("", "");
        stringConstants[ints14[9]] = decryptDesString("", "");
        stringConstants[ints14[10]] = decryptXorString("", "");
        stringConstants[ints14[11]] = decryptDesString("", "");
    }

    /**
     * Builds a DES key from the first bytes of a digest of the secret, then Base64-decodes the
     * input and decrypts it in the mode held in ints14[3]; on any exception it prints the trace
     * and returns null.
     */
    private static String decryptDesString(final String inputString, final String secret) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), ints14[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(ints14[3], secretKey);
            return new String(instance.doFinal(Base64.getDecoder().decode(inputString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input, then XORs each character with a key character, cycling through the
     * key by position modulo its length.
     */
    private static String decryptXorString(String inputString, final String my) {
        inputString = new String(Base64.getDecoder().decode(inputString.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = my.toCharArray();
        int n = ints14[1];
        for (final char c : inputString.toCharArray()) {
            sb.append((char)(c ^ charArray[n % charArray.length]));
            ++n;
            "".length();
        }
        return String.valueOf(sb);
    }

    /**
     * Works like decryptDesString, but uses the whole digest as the key, with the algorithm named
     * by its own arguments.
     */
    private static String decryptCipherString(final String inputString, final String secret) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(ints14[3], secretKey);
            return new String(instance.doFinal(Base64.getDecoder().decode(inputString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Fills all thirteen slots at class load from constant expressions; nothing reassigns them
     * later.
     */
    private static void initIntConstants() {
        ints14 = new int[13];
        ints14[0] = 0x2e ^ 0x2b;
        ints14[1] = (177 + 192 - 175 + 0 ^ 66 + 49 - 83 + 110) & (139 + 77 - 97 + 81 ^ 23 + 85 - 6 + 30 ^ -" ".length());
        ints14[2] = " ".length();
        ints14[3] = "  ".length();
        ints14[4] = "   ".length();
        ints14[5] = 0x6a ^ 0x62 ^ (0xcf ^ 0xc3);
        ints14[6] = 51 + 28 - 33 + 81 ^ (0xec ^ 0x95);
        ints14[7] = 0x8d ^ 0x8a;
        ints14[8] = 0x5e ^ 0x78 ^ (0xb1 ^ 0x9f);
        ints14[9] = 0x13 ^ 0x1a;
        ints14[10] = 47 + 188 - 111 + 65 ^ 40 + 28 - -68 + 47;
        ints14[11] = 0x1f ^ 0x10 ^ (0x69 ^ 0x6d);
        ints14[12] = 0xba ^ 0xb6;
    }

    /**
     * Three-way comparison that returns -1, 0 or 1; for example, (3, 5) gives -1 and (5, 5) gives
     * 0.
     */
    private static int compareLongs(final long n, final long n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }
}
