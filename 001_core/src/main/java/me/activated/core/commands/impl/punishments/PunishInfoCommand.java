/*
 * Shows the calling player their own punishment record in chat. With no arguments it prints a
 * configured summary holding a count for each punishment type. If the first argument matches one
 * of two table keywords, it lists that player's active warns or active mutes inside configured
 * header and footer lines; any other argument makes the player run the bare command label. All
 * literal text comes from stringTable, which the static block fills at class load by decoding
 * embedded strings. intTable supplies every index, the table size and the key length, so it has to
 * be ready before any string is decoded.
 */
package me.activated.core.commands.impl.punishments;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.managers.punishments.util.PunishmentUtil;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.chat.Replacement;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.entity.Player;

public class PunishInfoCommand extends AquaCommand {
    @Override @CommandArgs(name = "punishinfo", aliases = {"pinfo", "punishi", "baninfo", "warninfo", "warns"})
    public void execute(CommandArguments commandArgs) {
        Player player = commandArgs.getPlayer();
        String[] args = commandArgs.getArgs();
        // Data is looked up for the sender's own UUID only; no argument ever selects another
        // player, so every branch reports on the sender.
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

        if(args.length == 0) {
            // Each configured line gets its own Replacement carrying the same six values, so a
            // placeholder may appear on any line or on several.
            plugin.getLanguage().getStringList(stringTable[intTable[0]]).forEach(line -> {
                Replacement replacement = new Replacement(line);

                replacement.add(stringTable[intTable[23]], playerData.getPunishments(PunishmentType.BAN).size());
                replacement.add(stringTable[intTable[24]], playerData.getPunishments(PunishmentType.MUTE).size());
                replacement.add(stringTable[intTable[25]], playerData.getPunishments(PunishmentType.BLACKLIST).size());
                replacement.add(stringTable[intTable[26]], playerData.getPunishments(PunishmentType.KICK).size());
                replacement.add(stringTable[intTable[27]], playerData.getPunishments(PunishmentType.WARN).size());
                replacement.add(stringTable[intTable[28]], player.getName());

                player.sendMessage(replacement.toString());
            });
        }else {
            // The keyword comparison ignores case; only the first argument is checked and any
            // further arguments are ignored.
            if(args[intTable[0]].equalsIgnoreCase(stringTable[intTable[1]])) {
                plugin.getLanguage().getStringList(stringTable[intTable[2]]).forEach(line -> {
                    // A line holding the list marker is not sent itself; it is swapped for the
                    // warn listing, so the listing appears exactly where that marker sits in the
                    // configured list.
                    if(line.contains(stringTable[intTable[14]])) {
                        // Only warns that have not expired are listed, while the no-argument
                        // summary uses the unfiltered list size and so also counts expired ones.
                        List<Punishment> warns = playerData.getPunishments(PunishmentType.WARN).stream().filter(warn -> !warn.hasExpired()).collect(Collectors.toList());

                        if (warns.size() == 0) {
                            player.sendMessage(CC.translate(stringTable[intTable[16]]));
                        } else {
                            // The counter is an AtomicInteger because the lambda can only capture
                            // effectively final locals; starting at 1, the first warn prints as
                            // entry 1, the second as 2, and so on.
                            AtomicInteger counter = new AtomicInteger(1);
                            // Each entry shows the sender's name, the issuer, the reason and the
                            // expiry text, with main and secondary colours alternating between
                            // fields.
                            warns.forEach(warn -> player.sendMessage(CC.translate(stringTable[intTable[17]] + counter.getAndIncrement() + PunishmentUtil.MAIN_COLOR + stringTable[intTable[18]] + player.getName() + PunishmentUtil.SECONDARY_COLOR + stringTable[intTable[19]] + PunishmentUtil.MAIN_COLOR + warn.getAddedBy() + stringTable[intTable[20]] + PunishmentUtil.SECONDARY_COLOR + warn.getReason() + stringTable[intTable[21]] + PunishmentUtil.SECONDARY_COLOR + warn.getNiceExpire() + stringTable[intTable[22]])));
                        }
                    }else {
                        // Lines without the marker are sent with only the name placeholder
                        // replaced and without a CC.translate pass, unlike the listing lines.
                        player.sendMessage(line.replace(stringTable[intTable[15]], player.getName()));
                    }
                });
            }else if(args[intTable[0]].equalsIgnoreCase(stringTable[intTable[3]])) {
                plugin.getLanguage().getStringList(stringTable[intTable[4]]).forEach(line -> {
                    // Same layout as the warn branch, with its own marker, placeholder and message
                    // pieces taken from other table slots.
                    if(line.contains(stringTable[intTable[5]])) {
                        List<Punishment> mutes = playerData.getPunishments(PunishmentType.MUTE).stream().filter(mute -> !mute.hasExpired()).collect(Collectors.toList());

                        if (mutes.size() == 0) {
                            player.sendMessage(CC.translate(stringTable[intTable[7]]));
                        } else {
                            AtomicInteger counter = new AtomicInteger(1);
                            mutes.forEach(mute -> player.sendMessage(CC.translate(stringTable[intTable[8]] + counter.getAndIncrement() + PunishmentUtil.MAIN_COLOR + stringTable[intTable[9]] + player.getName() + PunishmentUtil.SECONDARY_COLOR + stringTable[intTable[10]] + PunishmentUtil.MAIN_COLOR + mute.getAddedBy() + stringTable[intTable[11]] + PunishmentUtil.SECONDARY_COLOR + mute.getReason() + stringTable[intTable[12]] + PunishmentUtil.SECONDARY_COLOR + mute.getNiceExpire() + stringTable[intTable[13]])));
                        }
                    }else {
                        player.sendMessage(line.replace(stringTable[intTable[6]], player.getName()));
                    }
                });
            }else {
                // Any other first argument ends here: the task given to Tasks.run makes the player
                // issue the label alone, without arguments, which reaches this command's
                // no-argument summary.
                Tasks.run(plugin, () -> player.performCommand(commandArgs.getLabel()));
            }
        }
    }

    private static String[] stringTable;

    private static int[] intTable;

    static {
        // Integers are built first because initStringTable sizes and indexes stringTable with them
        // and the decode helpers read them too; swapping these two calls would dereference a null
        // intTable.
        initIntTable();
        initStringTable();
    }

    private static void initStringTable() {
        // The length comes from intTable[29], and each slot that execute reads is written exactly
        // once below.
        stringTable = new String[intTable[29]];
        stringTable[intTable[0]] = decodeXor("", "");
        stringTable[intTable[1]] = decodeXor("", "");
        stringTable[intTable[2]] = decryptDes("", "");
        stringTable[intTable[3]] = decryptAes("", "");
        stringTable[intTable[4]] = decodeXor("", "");
        stringTable[intTable[5]] = decodeXor("", "");
        stringTable[intTable[6]] = decryptDes("", "");
        stringTable[intTable[7]] = decryptAes("", "");
        stringTable[intTable[8]] = decryptAes("", "");
        stringTable[intTable[9]] = decryptDes("", "");
        stringTable[intTable[10]] = decryptAes("", "");
        stringTable[intTable[11]] = decryptDes("", "");
        stringTable[intTable[12]] = decryptAes("", "");
        stringTable[intTable[13]] = decryptAes("", "");
        stringTable[intTable[14]] = decodeXor("", "");
        stringTable[intTable[15]] = decryptDes("", "");
        stringTable[intTable[16]] = decodeXor("", "");
        stringTable[intTable[17]] = decodeXor("", "");
        stringTable[intTable[18]] = decodeXor("", "");
        stringTable[intTable[19]] = decryptDes("", "");
        stringTable[intTable[20]] = decryptAes("", "");
        stringTable[intTable[21]] = decryptAes("", "");
        stringTable[intTable[22]] = decryptDes("", "");
        stringTable[intTable[23]] = decryptDes("", "");
        stringTable[intTable[24]] = decryptDes("", "");
        stringTable[intTable[25]] = decryptAes("", "");
        stringTable[intTable[26]] = decodeXor("", "");
        stringTable[intTable[27]] = decryptDes("", "");
        stringTable[intTable[28]] = decryptDes("", "");
    }

    // Decrypts a Base64 string with a key derived from the full digest of the given key text
    private static String decryptAes(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // The cipher mode is read from intTable[2], so the integer table must already be
            // filled when this runs.
            cipher.init(intTable[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            // On any failure, such as malformed Base64 or a bad padding block, the stack trace is
            // printed and null is stored in the table slot instead of a string.
            return null;
        }
    }

    // Decrypts a Base64 string with DES, using the first bytes of the key text's digest as key
    private static String decryptDes(String encoded, String key) {
        try {
            // Arrays.copyOf cuts the digest to intTable[8] bytes, or pads it with zeros, before it
            // becomes the DES key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the text, then XORs each char with the repeating key
    private static String decodeXor(String encoded, String key) {
        // The input is first Base64-decoded and read back as UTF-8, so the XOR works on chars of
        // that decoded text rather than on raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // The key index starts at intTable[0] and wraps through the modulo: with a 3-char key,
        // counter 4 picks key char 1 and counter 5 picks key char 2.
        int i = intTable[0];
        for (char c : encoded.toCharArray())
            stringBuilder.append((char)(c ^ keyChars[i++ % keyChars.length]));
        return String.valueOf(stringBuilder);
    }

    private static void initIntTable() {
        // Thirty entries are filled once at class load; entries 1 to 3 are plain literals and the
        // rest come from constant arithmetic evaluated here.
        intTable = new int[30];
        intTable[0] = ((32 + 52 - -39 + 22 ^ 0x23 + 146 - 1 + 8) & (0x3B ^ 0x5C ^ (0x59 ^ 0x13) ^ -1));
        intTable[1] = 1;
        intTable[2] = 2;
        intTable[3] = 3;
        intTable[4] = ((13 + 22 - 5 + 115) ^ (60 + 118 - 94 + 65));
        intTable[5] = (6 ^ 0x3);
        intTable[6] = ((0x2F ^ 0x28 ^ 0x1));
        intTable[7] = (0x25 ^ 0x22);
        intTable[8] = (0x1 ^ (0x5B ^ 0x52));
        intTable[9] = (0x67 ^ 0x12 ^ (0x2F ^ 0x53));
        intTable[10] = (0x84 ^ 0x8E);
        intTable[11] = (0x98 ^ 0x9E ^ (0x54 ^ 0x59));
        intTable[12] = (0xC4 ^ 0x96 ^ (0x6D ^ 0x33));
        intTable[13] = (0x68 ^ 0x65);
        intTable[14] = (0x13 ^ 0x16 ^ (0x9D ^ 0x96));
        intTable[15] = (0x18 ^ 0x17);
        intTable[16] = (0x69 ^ 0x33 ^ (0x48 ^ 0x2));
        intTable[17] = (0xAE ^ 0xBF);
        intTable[18] = (0x14 ^ 0x6);
        intTable[19] = ((47 + 81 - 54 + 136) ^ (160 + 92 - 168 + 109));
        intTable[20] = (0xEE ^ 0x8F ^ (0xF ^ 0x7A));
        intTable[21] = (0x2B ^ 0x5A ^ (0x23 ^ 0x47));
        intTable[22] = (0xD6 ^ 0xC0);
        intTable[23] = (0xF0 ^ 0xA6 ^ (0x56 ^ 0x17));
        intTable[24] = (0x72 ^ 0x6A);
        intTable[25] = (0xA1 ^ 0xB8);
        intTable[26] = (0x4A ^ 0x50);
        intTable[27] = (0x2C ^ 0x37);
        intTable[28] = (0x69 ^ 0x75);
        intTable[29] = ((130 + 95 - 180 + 116) ^ (109 + 153 - 257 + 183));
    }
}
