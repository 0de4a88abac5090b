/*
 * Handles the gamemode command (alias gm), which changes game mode for the sender or for another
 * online player. With exactly one argument, that argument is matched against three table entries
 * for each mode: survival, creative, adventure, and spectator unless the server version package
 * contains a given entry. If nothing matches, or there are more arguments, the player path runs:
 * it needs a permission, looks up the first argument as a player and reads the mode from the
 * second. Every literal the command uses (aliases, permission node, message text and placeholders)
 * comes from stringTable, which is filled at class load through indexes held in intTable, so
 * intTable has to be built first.
 */
package me.activated.core.commands.impl.essential.gamemode;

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

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

/**
 * The command annotation sets the name, permission and alias; everything after that comes from the
 * two static tables.
 */
public class GamemodeCommand extends AquaCommand {
    @Override
    @CommandArgs(name = "gamemode", permission = "aqua.command.gamemode", aliases = { "gm" })
    public void execute(final CommandArguments arguments) {
        // The sender is the player whose own mode the one-argument path changes, and the one whose
        // permission is checked on the player path.
        final Player sender = arguments.getPlayer();
        final String[] args = arguments.getArgs();

        // With no arguments the sender gets one table entry through CC.translate, and nothing
        // changes.
        if(args.length == 0){
            sender.sendMessage(CC.translate(stringTable[intTable[0]]));
            return;
        }

        // intTable[1] is " ".length(), so this self path runs only for exactly one argument. Each
        // mode below accepts three spellings, compared case-insensitively.
        if(args.length == intTable[1]){
            if(args[intTable[0]].equalsIgnoreCase(stringTable[intTable[1]])
                    || args[intTable[0]].equalsIgnoreCase(stringTable[intTable[2]])
                    || args[intTable[0]].equalsIgnoreCase(stringTable[intTable[3]])){
                // This check comes before setGameMode, so asking for the current mode changes
                // nothing and sends only the already-have message.
                if(sender.getGameMode() == GameMode.SURVIVAL) {
                    // The message text comes from the Language constant, and one table entry in it
                    // is replaced by another that names the mode.
                    sender.sendMessage(Language.ALREADY_HAVE_GAMEMODE.toString().replace(stringTable[intTable[4]], stringTable[intTable[5]]));
                    return;
                }

                // The mode is set before the confirmation is sent, so the message reports the
                // state that has just been applied.
                sender.setGameMode(GameMode.SURVIVAL);
                sender.sendMessage(Language.GAMEMODE_UPDATED.toString().replace(stringTable[intTable[6]], stringTable[intTable[7]]));
                return;
            }else if(args[intTable[0]].equalsIgnoreCase(stringTable[intTable[8]])
                    || args[intTable[0]].equalsIgnoreCase(stringTable[intTable[9]])
                    || args[intTable[0]].equalsIgnoreCase(stringTable[intTable[10]])) {
                // Creative uses the same pattern as survival but with its own three spellings and
                // its own placeholder entries.
                if (sender.getGameMode() == GameMode.CREATIVE) {
                    sender.sendMessage(Language.ALREADY_HAVE_GAMEMODE.toString().replace(stringTable[intTable[11]], stringTable[intTable[12]]));
                    return;
                }

                sender.setGameMode(GameMode.CREATIVE);
                sender.sendMessage(Language.GAMEMODE_UPDATED.toString().replace(stringTable[intTable[13]], stringTable[intTable[14]]));
                return;
            }else if(args[intTable[0]].equalsIgnoreCase(stringTable[intTable[15]])
                    || args[intTable[0]].equalsIgnoreCase(stringTable[intTable[16]])
                    || args[intTable[0]].equalsIgnoreCase(stringTable[intTable[17]])) {
                // Adventure follows the same pattern, using table entries 15 to 21 through
                // intTable.
                if (sender.getGameMode() == GameMode.ADVENTURE) {
                    sender.sendMessage(Language.ALREADY_HAVE_GAMEMODE.toString().replace(stringTable[intTable[18]], stringTable[intTable[19]]));
                    return;
                }

                sender.setGameMode(GameMode.ADVENTURE);
                sender.sendMessage(Language.GAMEMODE_UPDATED.toString().replace(stringTable[intTable[20]], stringTable[intTable[21]]));
                return;
            }else {
                // Spectator is only considered when the server version package string does not
                // contain this table entry. Otherwise a spectator spelling matches nothing here
                // and drops through to the player path below.
                if(!Utilities.SERVER_VERSION_PACKAGE.contains(stringTable[intTable[22]])) {
                    if (args[intTable[0]].equalsIgnoreCase(stringTable[intTable[23]])
                            || args[intTable[0]].equalsIgnoreCase(stringTable[intTable[24]])
                            || args[intTable[0]].equalsIgnoreCase(stringTable[intTable[25]])) {
                        if (sender.getGameMode() == GameMode.SPECTATOR) {
                            sender.sendMessage(Language.ALREADY_HAVE_GAMEMODE.toString().replace(stringTable[intTable[26]], stringTable[intTable[27]]));
                            return;
                        }

                        sender.setGameMode(GameMode.SPECTATOR);
                        sender.sendMessage(Language.GAMEMODE_UPDATED.toString().replace(stringTable[intTable[28]], stringTable[intTable[29]]));
                        return;
                    }
                }
            }
        }

        // This point is reached with one argument that matched no mode, or with two or more
        // arguments. Without this permission node the sender gets the wrong-gamemode message, even
        // if the argument was a player name.
        if (!sender.hasPermission(stringTable[intTable[30]])) {
            sender.sendMessage(Language.WRONG_GAMEMODE.toString());
            return;
        }

        // The argument at index intTable[0] is now read as a player name, so on the
        // single-argument path an unknown mode word ends as the not-online message whenever no
        // online player is found for it.
        final Player target = Bukkit.getPlayer(args[intTable[0]]);
        if (target == null) {
            sender.sendMessage(Language.NOT_ONLINE.toString());
            return;
        }

        // With one argument that names an online player but no mode, the sender gets this table
        // entry and no mode is changed.
        if(args.length == intTable[1]) {
            sender.sendMessage(CC.translate(stringTable[intTable[31]]));
            return;
        }

        // The mode is read from the argument at index intTable[1]; any arguments after it are
        // ignored.
        if(args[intTable[1]].equalsIgnoreCase(stringTable[intTable[32]])
                || args[intTable[1]].equalsIgnoreCase(stringTable[intTable[33]])
                || args[intTable[1]].equalsIgnoreCase(stringTable[intTable[34]])) {
            //survival
            if(target.getGameMode() == GameMode.SURVIVAL) {
                // Two replacements are chained: one placeholder gets the target's name, then
                // another gets the mode text. The target is told nothing when the mode is already
                // set.
                sender.sendMessage(Language.ALREADY_HAVE_GAMEMODE_OTHER.toString().replace(stringTable[intTable[35]], target.getName()).replace(stringTable[intTable[36]], stringTable[intTable[37]]));
                return;
            }

            // After the change, the sender is told which player was updated and the target is told
            // who updated them, each through its own Language template.
            target.setGameMode(GameMode.SURVIVAL);
            sender.sendMessage(Language.GAMEMODE_UPDATED_OTHER.toString().replace(stringTable[intTable[38]], target.getName()).replace(stringTable[intTable[39]], stringTable[intTable[40]]));
            // Here the placeholder gets the sender's name, not the target's, because this message
            // goes to the target.
            target.sendMessage(Language.GAMEMODE_UPDATED_OTHER_TARGET.toString().replace(stringTable[intTable[41]], sender.getName()).replace(stringTable[intTable[42]], stringTable[intTable[43]]));
            return;
        }else if(args[intTable[1]].equalsIgnoreCase(stringTable[intTable[44]])
                || args[intTable[1]].equalsIgnoreCase(stringTable[intTable[45]])
                || args[intTable[1]].equalsIgnoreCase(stringTable[intTable[46]])) {
            //creative
            if(target.getGameMode() == GameMode.CREATIVE) {
                // Creative for another player mirrors the survival branch, including the early
                // return that leaves the target unnotified.
                sender.sendMessage(Language.ALREADY_HAVE_GAMEMODE_OTHER.toString().replace(stringTable[intTable[47]], target.getName()).replace(stringTable[intTable[48]], stringTable[intTable[49]]));
                return;
            }

            target.setGameMode(GameMode.CREATIVE);
            sender.sendMessage(Language.GAMEMODE_UPDATED_OTHER.toString().replace(stringTable[intTable[50]], target.getName()).replace(stringTable[intTable[51]], stringTable[intTable[52]]));
            target.sendMessage(Language.GAMEMODE_UPDATED_OTHER_TARGET.toString().replace(stringTable[intTable[53]], sender.getName()).replace(stringTable[intTable[54]], stringTable[intTable[55]]));
            return;
        }else if(args[intTable[1]].equalsIgnoreCase(stringTable[intTable[56]])
                || args[intTable[1]].equalsIgnoreCase(stringTable[intTable[57]])
                || args[intTable[1]].equalsIgnoreCase(stringTable[intTable[58]])) {
            //adventure
            if(target.getGameMode() == GameMode.ADVENTURE) {
                // Adventure for another player uses the same order: check, set, tell the sender,
                // then tell the target.
                sender.sendMessage(Language.ALREADY_HAVE_GAMEMODE_OTHER.toString().replace(stringTable[intTable[59]], target.getName()).replace(stringTable[intTable[60]], stringTable[intTable[61]]));
                return;
            }

            target.setGameMode(GameMode.ADVENTURE);
            sender.sendMessage(Language.GAMEMODE_UPDATED_OTHER.toString().replace(stringTable[intTable[62]], target.getName()).replace(stringTable[intTable[63]], stringTable[intTable[64]]));
            target.sendMessage(Language.GAMEMODE_UPDATED_OTHER_TARGET.toString().replace(stringTable[intTable[65]], sender.getName()).replace(stringTable[intTable[66]], stringTable[intTable[67]]));
            return;
        } else {
            // This is the same version gate as the self path, tested against its own table entry,
            // so spectator for another player is unavailable under the same condition.
            if(!Utilities.SERVER_VERSION_PACKAGE.contains(stringTable[intTable[68]])) {
                if(args[intTable[1]].equalsIgnoreCase(stringTable[intTable[69]])
                        || args[intTable[1]].equalsIgnoreCase(stringTable[intTable[70]])
                        || args[intTable[1]].equalsIgnoreCase(stringTable[intTable[71]])) {
                    //spectator
                    if(target.getGameMode() == GameMode.SPECTATOR) {
                        // Spectator for another player keeps the same check-then-set order as the
                        // other modes.
                        sender.sendMessage(Language.ALREADY_HAVE_GAMEMODE_OTHER.toString().replace(stringTable[intTable[72]], target.getName()).replace(stringTable[intTable[73]], stringTable[intTable[74]]));
                        return;
                    }

                    target.setGameMode(GameMode.SPECTATOR);
                    sender.sendMessage(Language.GAMEMODE_UPDATED_OTHER.toString().replace(stringTable[intTable[75]], target.getName()).replace(stringTable[intTable[76]], stringTable[intTable[77]]));
                    target.sendMessage(Language.GAMEMODE_UPDATED_OTHER_TARGET.toString().replace(stringTable[intTable[78]], sender.getName()).replace(stringTable[intTable[79]], stringTable[intTable[80]]));
                    return;
                }
            }
        }

        // This is reached when the second argument matches no enabled mode, and also when a
        // spectator spelling is given while the version gate blocks it.
        sender.sendMessage(Language.WRONG_GAMEMODE.toString());
    }
    /**
     * Holds every literal the command uses; it is indexed only through intTable values, never by
     * plain numbers.
     */
    private static String[] stringTable;
    /**
     * Holds the indexes and sizes used across the class, including the cipher mode and the DES key
     * length in the helpers below.
     */
    private static int[] intTable;
    static {
        // Order matters: initStringTable sizes its array from intTable[81] and indexes every slot
        // through intTable, and each helper reads intTable too, so reversing these calls would hit
        // a null array.
        initIntTable();
        initStringTable();
    }

    /**
     * Fills stringTable with 81 entries, each produced by one of the three helpers from an encoded
     * text and a key text. A helper that fails leaves its slot null.
     */
    private static void initStringTable() {
        // The array length comes from intTable[81], so it has to exceed every index reached
        // through intTable[0] to intTable[80].
        stringTable = new String[intTable[81]];
        // The XOR helper is used for these two longer entries, which are sent as whole messages on
        // the no-argument path and the player-without-mode path.
        stringTable[intTable[0]] = decryptXorString("",
                "");
        stringTable[intTable[1]] = decryptDesString("", "");
        stringTable[intTable[2]] = decryptDigestDesString("", "");
        stringTable[intTable[3]] = decryptXorString("", "");
        stringTable[intTable[4]] = decryptDesString("", "");
        stringTable[intTable[5]] = decryptDesString("", "");
        stringTable[intTable[6]] = decryptDigestDesString("", "");
        stringTable[intTable[7]] = decryptDesString("", "");
        stringTable[intTable[8]] = decryptDesString("", "");
        stringTable[intTable[9]] = decryptXorString("", "");
        stringTable[intTable[10]] = decryptDigestDesString("", "");
        stringTable[intTable[11]] = decryptDigestDesString("", "");
        stringTable[intTable[12]] = decryptXorString("", "");
        stringTable[intTable[13]] = decryptXorString("", "");
        stringTable[intTable[14]] = decryptXorString("", "");
        stringTable[intTable[15]] = decryptDigestDesString("", "");
        stringTable[intTable[16]] = decryptDesString("", "");
        stringTable[intTable[17]] = decryptDigestDesString("", "");
        stringTable[intTable[18]] = decryptDigestDesString("", "");
        stringTable[intTable[19]] = decryptDesString("", "");
        stringTable[intTable[20]] = decryptDesString("", "");
        stringTable[intTable[21]] = decryptDigestDesString("", "");
        stringTable[intTable[22]] = decryptDesString("", "");
        stringTable[intTable[23]] = decryptDesString("", "");
        stringTable[intTable[24]] = decryptDesString("", "");
        stringTable[intTable[25]] = decryptDesString("", "");
        stringTable[intTable[26]] = decryptDigestDesString("", "");
        stringTable[intTable[27]] = decryptDesString("", "");
        stringTable[intTable[28]] = decryptDigestDesString("", "");
        stringTable[intTable[29]] = decryptDigestDesString("", "");
        stringTable[intTable[30]] = decryptXorString("", "");
        stringTable[intTable[31]] = decryptXorString("",
                "");
        stringTable[intTable[32]] = decryptDigestDesString("", "");
        stringTable[intTable[33]] = decryptXorString("", "");
        stringTable[intTable[34]] = decryptDesString("", "");
        stringTable[intTable[35]] = decryptXorString("", "");
        stringTable[intTable[36]] = decryptXorString("", "");
        stringTable[intTable[37]] = decryptXorString("", "");
        stringTable[intTable[38]] = decryptDigestDesString("", "");
        stringTable[intTable[39]] = decryptXorString("", "");
        stringTable[intTable[40]] = decryptXorString("", "");
        stringTable[intTable[41]] = decryptXorString("", "");
        stringTable[intTable[42]] = decryptXorString("", "");
        stringTable[intTable[43]] = decryptXorString("", "");
        stringTable[intTable[44]] = decryptDigestDesString("", "");
        stringTable[intTable[45]] = decryptXorString("", "");
        stringTable[intTable[46]] = decryptDigestDesString("", "");
        stringTable[intTable[47]] = decryptDesString("", "");
        stringTable[intTable[48]] = decryptDigestDesString("", "");
        stringTable[intTable[49]] = decryptDesString("", "");
        stringTable[intTable[50]] = decryptXorString("", "");
        stringTable[intTable[51]] = decryptXorString("", "");
        stringTable[intTable[52]] = decryptDigestDesString("", "");
        stringTable[intTable[53]] = decryptXorString("", "");
        stringTable[intTable[54]] = decryptDigestDesString("", "");
        stringTable[intTable[55]] = decryptDigestDesString("", "");
        stringTable[intTable[56]] = decryptDesString("", "");
        stringTable[intTable[57]] = decryptXorString("", "");
        stringTable[intTable[58]] = decryptDesString("", "");
        stringTable[intTable[59]] = decryptDesString("", "");
        stringTable[intTable[60]] = decryptXorString("", "");
        stringTable[intTable[61]] = decryptDesString("", "");
        stringTable[intTable[62]] = decryptDigestDesString("", "");
        stringTable[intTable[63]] = decryptDesString("", "");
        stringTable[intTable[64]] = decryptXorString("", "");
        stringTable[intTable[65]] = decryptXorString("", "");
        stringTable[intTable[66]] = decryptXorString("", "");
        stringTable[intTable[67]] = decryptXorString("", "");
        stringTable[intTable[68]] = decryptDigestDesString("", "");
        stringTable[intTable[69]] = decryptDesString("", "");
        stringTable[intTable[70]] = decryptDigestDesString("", "");
        stringTable[intTable[71]] = decryptDigestDesString("", "");
        stringTable[intTable[72]] = decryptDesString("", "");
        stringTable[intTable[73]] = decryptDigestDesString("", "");
        stringTable[intTable[74]] = decryptDesString("", "");
        stringTable[intTable[75]] = decryptDigestDesString("", "");
        stringTable[intTable[76]] = decryptDesString("", "");
        stringTable[intTable[77]] = decryptDesString("", "");
        stringTable[intTable[78]] = decryptDigestDesString("", "");
        stringTable[intTable[79]] = decryptDigestDesString("", "");
        stringTable[intTable[80]] = decryptDigestDesString("", "");
    }

    // XORs the Base64-decoded text with the key characters, cycling through the key
    private static String decryptXorString(String data, String feed) {
        // The data is Base64-decoded and read as UTF-8 before the XOR, so the XOR works on Java
        // chars, not raw bytes.
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        // The key's characters are used in turn and wrap around when the text is longer than the
        // key.
        char[] secretKey = feed.toCharArray();
        // The counter starts at intTable[0] and goes up by one per character, so the key index is
        // that counter modulo the key length.
        int index = intTable[0];

        for (char c : data.toCharArray()) {
            // Example: text char 'a' (0x61) with key char 'B' (0x42) gives 0x23, '#'. Applying the
            // same XOR again with the same key restores the text, so one routine serves for both
            // directions.
            output.append((char) (c ^ secretKey[index % secretKey.length]));
            index++;
        }
        return String.valueOf(output);
    }

    // DES with a key made from the first 8 bytes of the digest of feed
    private static String decryptDesString(String data, String feed) {
        try {
            // The key is the digest of the key text, cut to intTable[8] bytes by Arrays.copyOf
            // because DES takes an 8-byte key.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(feed.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
            // Asking for plain "DES" leaves mode and padding to the provider default, which for
            // the standard JDK provider is ECB with PKCS5 padding.
            final Cipher cipher = Cipher.getInstance("DES");

            // intTable[2] is "  ".length(), which is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intTable[2], key);

            // The data is Base64-decoded, decrypted in one doFinal call, and the plaintext bytes
            // are read as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure in digest, key setup, Base64 or decryption is printed, and the method
            // then returns null.
            e.printStackTrace();
        }

        return null;
    }

    // Cipher keyed with the full digest of feed
    private static String decryptDigestDesString(String data, String feed) {
        try {
            // Unlike the DES helper, this one uses the whole digest as key material, and the key
            // algorithm comes from the name passed here.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(feed.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");

            // The cipher is opened in decrypt mode through the same intTable[2] value as the DES
            // helper.
            cipher.init(intTable[2], key);

            // The decode-then-decrypt steps match decryptDesString; only the key derivation and
            // cipher name differ.
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null is returned here after a failure, as in the DES helper.
        return null;
    }

    /**
     * Builds the integer table as constant expressions that the compiler folds, so nothing depends
     * on runtime state.
     */
    private static void initIntTable() {
        // There are 82 slots: 0 to 80 are indexes into stringTable or helper parameters, and 81 is
        // the string table size.
        intTable = new int[82];
        intTable[0] = (0x47 ^ 7) & ~(0x4a ^ 0xa);
        // Entries 1, 2 and 3 take their values from string lengths, so they are 1, 2 and 3.
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 0xbe ^ 0xc0 ^ (0x7d ^ 7);
        intTable[5] = 0x52 ^ 0x57;
        intTable[6] = 0x9a ^ 0x90 ^ (0xbf ^ 0xb3);
        // In Java, + and - bind tighter than ^, so each side is summed first and then the two sums
        // are XORed; for example, 1 + 2 ^ 4 is (1 + 2) ^ 4, which is 7.
        intTable[7] = 57 + 183 - 158 + 108 ^ 34 + 86 - 89 + 154;
        intTable[8] = 0x10 ^ 0x18;
        intTable[9] = 90 + 26 - 99 + 133 ^ 118 + 77 - 76 + 40;
        intTable[10] = 0x89 ^ 0x83;
        intTable[11] = 0x21 ^ 0x2a;
        intTable[12] = 116 + 22 - 68 + 90 ^ 132 + 146 - 237 + 131;
        intTable[13] = 135 + 143 - 146 + 55 ^ 81 + 142 - 170 + 129;
        intTable[14] = 0x4d ^ 0x43;
        intTable[15] = 45 + 93 - 25 + 24 ^ 90 + 113 - 191 + 122;
        intTable[16] = 0xa7 ^ 0xb7;
        intTable[17] = 0xa7 ^ 0xb6;
        intTable[18] = 31 + 30 - 5 + 132 ^ 151 + 172 - 216 + 67;
        intTable[19] = 0xa6 ^ 0xb5;
        intTable[20] = 0x1a ^ 0xe;
        intTable[21] = 0x69 ^ 0x4e ^ (0x19 ^ 0x2b);
        // Subtracting a negative literal adds it, so 54 + 1 - -42 is the same as 54 + 1 + 42
        // before the XOR.
        intTable[22] = 54 + 1 - -42 + 32 ^ 63 + 0 - -33 + 55;
        intTable[23] = 0x37 ^ 0x20;
        intTable[24] = 0x47 ^ 0x6d ^ (0xb9 ^ 0x8b);
        intTable[25] = 0x38 ^ 0x3d ^ (0x42 ^ 0x5e);
        intTable[26] = 0x71 ^ 0x1a ^ (0xe2 ^ 0x93);
        intTable[27] = 0xf3 ^ 0x8b ^ (0x63 ^ 0);
        intTable[28] = 0x23 ^ 0x3f;
        intTable[29] = 0x92 ^ 0x8f;
        intTable[30] = 0x34 ^ 0x73 ^ (0x99 ^ 0xc0);
        intTable[31] = 0x45 ^ 0x5a;
        intTable[32] = 0x4a ^ 0x6a;
        intTable[33] = 61 + 47 - -28 + 29 ^ 110 + 6 - 48 + 64;
        intTable[34] = 0xc2 ^ 0xba ^ (0x5a ^ 0);
        intTable[35] = 0xe7 ^ 0xc4;
        intTable[36] = 0x5e ^ 0x7a;
        intTable[37] = 3 ^ 0x26;
        intTable[38] = 0xa8 ^ 0x8e;
        intTable[39] = 0x99 ^ 0xbe;
        intTable[40] = 0x75 ^ 0x58 ^ (0x54 ^ 0x51);
        intTable[41] = 0x92 ^ 0xbb;
        intTable[42] = 0x12 ^ 0x38;
        intTable[43] = 65 + 69 - 23 + 45 ^ 34 + 100 - -43 + 6;
        intTable[44] = 0x46 ^ 0x6a;
        intTable[45] = 0x63 ^ 0x12 ^ (0x1b ^ 0x47);
        intTable[46] = 0x51 ^ 0x7f;
        intTable[47] = 0x71 ^ 0x5e;
        intTable[48] = 0x1d ^ 0x2d;
        intTable[49] = 0x50 ^ 0x61;
        intTable[50] = 42 + 179 - 204 + 171 ^ 46 + 39 - 39 + 96;
        intTable[51] = 0x5a ^ 0x69;
        intTable[52] = 0xf7 ^ 0xc3;
        intTable[53] = 0x51 ^ 0x64;
        intTable[54] = 0x51 ^ 0x6e ^ (0x86 ^ 0x8f);
        intTable[55] = 0x69 ^ 0x2a ^ (0x12 ^ 0x66);
        intTable[56] = 0x96 ^ 0xae;
        intTable[57] = 0x2e ^ 0x17;
        intTable[58] = 0x5e ^ 0 ^ (0x72 ^ 0x16);
        intTable[59] = 0xf7 ^ 0xa3 ^ (0xcc ^ 0xa3);
        intTable[60] = 0xb7 ^ 0x8b;
        intTable[61] = 0x4d ^ 0x2d ^ (0xc1 ^ 0x9c);
        intTable[62] = 0x4e ^ 0x70;
        intTable[63] = 97 + 10 - 97 + 129 ^ 137 + 171 - 176 + 48;
        intTable[64] = 161 + 1 - -34 + 15 ^ 46 + 66 - 92 + 127;
        intTable[65] = 0x40 ^ 0x16 ^ (0xb4 ^ 0xa3);
        intTable[66] = 0xf9 ^ 0xa0 ^ (0x89 ^ 0x92);
        intTable[67] = 0x32 ^ 0x71;
        intTable[68] = 0xc6 ^ 0x88 ^ (0x13 ^ 0x19);
        intTable[69] = 0x3b ^ 0x64 ^ (0xa1 ^ 0xbb);
        intTable[70] = 149 + 109 - 199 + 174 ^ 16 + 75 - 21 + 105;
        intTable[71] = 0xfb ^ 0x95 ^ (0x78 ^ 0x51);
        intTable[72] = 0x8c ^ 0x9f ^ (0x47 ^ 0x1c);
        intTable[73] = 0x20 ^ 0x69;
        // The string length is taken first, then XORed with the bracketed value.
        intTable[74] = "  ".length() ^ (0x23 ^ 0x6b);
        intTable[75] = 0x4a ^ 1;
        intTable[76] = 0xff ^ 0xa9 ^ (0x16 ^ 0xc);
        intTable[77] = 0x59 ^ 0x14;
        intTable[78] = 0xda ^ 0x94;
        intTable[79] = 0x21 ^ 0x6e;
        intTable[80] = 0xf ^ 0x5f;
        // This last entry sizes stringTable in initStringTable, which is why intTable has to be
        // filled first.
        intTable[81] = 9 ^ 0x35 ^ (0x49 ^ 0x24);
    }
}
