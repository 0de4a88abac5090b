/*
 * Runs the coins command, which either opens the rank-purchase menu or edits an online player's
 * coin balance. A player gets the menu if they lack the permission named by strings3[ints3[0]] or
 * give no arguments. The menu opens only when some rank is purchasable and the player has at least
 * one purchasable rank. Otherwise, with exactly three arguments, the first word picks one of three
 * edits: overwrite the balance, add to it, or subtract from it. Any other input prints a six-line
 * usage block. Text lives in strings3, indexed through ints3, which the static block fills first.
 */
package me.activated.core.commands.impl.coins;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.menus.coins.CoinsMenu;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CoinsCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "coins", permission = "aqua.command.coins", inGameOnly = false, async = true)
    public void execute(CommandArguments command) {
        String[] args = command.getArgs();
        CommandSender sender = command.getSender();

        // Console senders have no player, so they skip the menu path and go straight to argument
        // handling.
        if (command.getPlayer() != null) {
            final Player player = command.getPlayer();
            final PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            // Lacking the permission sends a player to the menu whatever arguments they typed, so
            // only holders of that permission reach the balance edits.
            if (!player.hasPermission(strings3[ints3[0]]) || args.length == ints3[0]) {
                // Two different refusals: no purchasable rank exists on the server at all, or none
                // is in this player's purchasable list.
                if (!this.plugin.getRankManagement().getRanks().values().stream().anyMatch(RankData::isPurchasable)) {
                    player.sendMessage(Language.COINS_NO_RANKS_TO_PURCHASE.toString());
                    return;
                }
                if (playerData.getPurchasableRanks().size() == ints3[0]) {
                    player.sendMessage(Language.COINS_DONT_HAVE_ENOUGH.toString());
                    return;
                }
                new CoinsMenu().open(player);
                return;
            }
        }

        // ints3[1] is 3, ints3[2] is 1 and ints3[3] is 2. The three arguments are therefore the
        // operation word at index 0, the player name at 1 and the amount at 2.
        if (args.length == ints3[1]) {

            if (args[ints3[0]].equalsIgnoreCase(strings3[ints3[2]])) {
                Player target = Bukkit.getPlayer(args[ints3[2]]);

                if (target == null) {
                    sender.sendMessage(Language.NOT_ONLINE.toString());
                    return;
                }

                PlayerData targetData = this.plugin.getPlayerManagement().getPlayerData(target.getUniqueId());

                // This first branch accepts zero, so a balance can be cleared. The add and
                // subtract branches below demand an amount above zero.
                if (!Utilities.isInteger(args[ints3[3]]) || Integer.parseInt(args[ints3[3]]) < 0) {
                    sender.sendMessage(Language.USE_NUMBERS.toString());
                    return;
                }

                // The reply reads the balance back from targetData, so it shows the stored value
                // rather than the typed text.
                targetData.setCoins(Integer.parseInt(args[ints3[3]]));
                sender.sendMessage(Language.COINS_SET.toString()
                        .replace(strings3[ints3[3]], target.getName())
                        .replace(strings3[ints3[1]], String.valueOf(targetData.getCoins()))
                );
                return;
            }

            if (args[ints3[0]].equalsIgnoreCase(strings3[ints3[4]])) {
                Player target = Bukkit.getPlayer(args[ints3[2]]);

                if (target == null) {
                    sender.sendMessage(Language.NOT_ONLINE.toString());
                    return;
                }

                PlayerData targetData = this.plugin.getPlayerManagement().getPlayerData(target.getUniqueId());

                if (!Utilities.isInteger(args[ints3[3]]) || Integer.parseInt(args[ints3[3]]) <= 0) {
                    sender.sendMessage(Language.USE_NUMBERS.toString());
                    return;
                }

                // Adds to the current balance; for example, 100 coins plus an amount of 50 stores
                // 150.
                targetData.setCoins(targetData.getCoins() + Integer.parseInt(args[ints3[3]]));
                // The same COINS_SET message is reused, but its placeholders are looked up from
                // other table slots, ints3[5] and ints3[6].
                sender.sendMessage(Language.COINS_SET.toString()
                        .replace(strings3[ints3[5]], target.getName())
                        .replace(strings3[ints3[6]], String.valueOf(targetData.getCoins()))
                );
                return;
            }

            if (args[ints3[0]].equalsIgnoreCase(strings3[ints3[7]])) {
                Player target = Bukkit.getPlayer(args[ints3[2]]);

                if (target == null) {
                    sender.sendMessage(Language.NOT_ONLINE.toString());
                    return;
                }

                PlayerData targetData = this.plugin.getPlayerManagement().getPlayerData(target.getUniqueId());

                if (!Utilities.isInteger(args[ints3[3]]) || Integer.parseInt(args[ints3[3]]) <= 0) {
                    sender.sendMessage(Language.USE_NUMBERS.toString());
                    return;
                }

                // An amount above the balance is refused, so this branch never drives a balance
                // below zero. With 30 coins, an amount of 50 is rejected and an amount of 30
                // leaves 0.
                if (Integer.parseInt(args[ints3[3]]) > targetData.getCoins()) {
                    sender.sendMessage(CC.translate(strings3[ints3[8]]));
                    return;
                }

                targetData.setCoins(targetData.getCoins() - Integer.parseInt(args[ints3[3]]));
                sender.sendMessage(Language.COINS_SET.toString()
                        .replace(strings3[ints3[9]], target.getName())
                        .replace(strings3[ints3[10]], String.valueOf(targetData.getCoins()))
                );
                return;
            }

        }

        // Reached on a wrong argument count, an unmatched operation word, or a permitted sender
        // with no player object. The first and last lines are sent as they are; the middle four go
        // through CC.translate.
        sender.sendMessage(strings3[ints3[11]]);
        sender.sendMessage(CC.translate(strings3[ints3[12]]));
        sender.sendMessage(CC.translate(strings3[ints3[13]]));
        sender.sendMessage(CC.translate(strings3[ints3[14]]));
        sender.sendMessage(CC.translate(strings3[ints3[15]]));
        sender.sendMessage(strings3[ints3[16]]);

    }
    /**
     * Message, placeholder and permission table, filled once by initStrings3 and read only by
     * index.
     */
    private static String[] strings3;
    /**
     * Index table behind every slot, argument position, cipher mode and key length in this class.
     */
    private static int[] ints3;

    static {
       // initIntConstants must run first, because initStrings3 sizes its array from ints3[17] and
       // the decode helpers read ints3.
       initIntConstants();
       initStrings3();
    }

    private static void initStrings3() {
        // Slot 0 is assigned first, then 2, 3 and 1; the order of assignment does not matter
        // because each slot is written once.
        CoinsCommand.strings3 = new String[ints3[17]];
        strings3[ints3[0]] = xorDecode("", "");
        strings3[ints3[2]] = xorDecode("", "");
        strings3[ints3[3]] = decryptAes("", "");
        strings3[ints3[1]] = decryptAes("", "");
        strings3[ints3[4]] = decryptAes("", "");
        strings3[ints3[5]] = xorDecode("", "");
        strings3[ints3[6]] = decryptAes("", "");
        strings3[ints3[7]] = decryptDes("", "");
        strings3[ints3[8]] = xorDecode("", "");
        strings3[ints3[9]] = decryptAes("", "");
        strings3[ints3[10]] = decryptAes("", "");
        strings3[ints3[11]] = xorDecode("", "");
        strings3[ints3[12]] = decryptAes("", "");
        strings3[ints3[13]] = decryptAes("", "");
        strings3[ints3[14]] = decryptDes("", "");
        strings3[ints3[15]] = decryptDes("", "");
        strings3[ints3[16]] = decryptDes("", "");
    }

    // The cipher key is the digest of the given key string
    private static String decryptAes(String data, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            // ints3[3] is 2, the value of Cipher.DECRYPT_MODE. Any exception is printed and null
            // is returned for that slot.
            cipher.init(ints3[3], secretKey);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the data and XORs it with the key, repeating the key as needed
    private static String xorDecode(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] chars = key.toCharArray();
        int iteration = ints3[0];
        final char[] charArray;
        final int length = (charArray = data.toCharArray()).length;
        int i = ints3[0];
        while (i < length) {
            final char c = charArray[i];
            // The key repeats over the data; the char at position n uses key char (start plus n)
            // modulo the key length.
            builder.append((char)(c ^ chars[iteration % chars.length]));
            "".length();
            ++iteration;
            ++i;
            "".length();
        }
        return String.valueOf(builder);
    }

    // The DES key is the first 8 bytes of the digest of the given key string
    private static String decryptDes(String data, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            // The key length comes from ints3[8], a different slot from the mode slot ints3[3]
            // that both ciphers share.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyBytes, ints3[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints3[3], secretKey);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private static void initIntConstants() {
        // Eighteen slots. Slots 1 to 3 come from string lengths, and their values don't follow
        // their positions: ints3[1] is 3, ints3[2] is 1 and ints3[3] is 2. The rest are fixed
        // arithmetic and XOR expressions.
        ints3 = new int[18];
        ints3[0] = (0x68 ^ 0x73 ^ (0xA7 ^ 0xA0)) & (0x48 ^ 0x7E ^ (0x5 ^ 0x2F) ^ -" ".length());
        ints3[1] = "   ".length();
        ints3[2] = " ".length();
        ints3[3] = "  ".length();
        ints3[4] = 0x17 ^ 0x13;
        ints3[5] = 0x9E ^ 0xAA ^ (0x82 ^ 0xB3);
        ints3[6] = 104 + 98 - 32 + 13 ^ 128 + 14 - 14 + 49;
        ints3[7] = 163 + 70 - 146 + 83 ^ 87 + 151 - 150 + 85;
        ints3[8] = 0x14 ^ 0x30 ^ (0xA2 ^ 0x8E);
        ints3[9] = 0xBD ^ 0xB4;
        ints3[10] = 0x99 ^ 0xC3 ^ (0xF3 ^ 0xA3);
        ints3[11] = 137 + 110 - 141 + 70 ^ 156 + 28 - 45 + 48;
        ints3[12] = 62 + 100 - 80 + 65 ^ 53 + 87 - -5 + 14;
        ints3[13] = 0x8A ^ 0xC0 ^ (0xC6 ^ 0x81);
        ints3[14] = 0x69 ^ 0x3A ^ (0x64 ^ 0x39);
        ints3[15] = 0x18 ^ 0x75 ^ (0x76 ^ 0x14);
        ints3[16] = 0x8C ^ 0x9C;
        ints3[17] = 0x9C ^ 0x8D;
    }

}
