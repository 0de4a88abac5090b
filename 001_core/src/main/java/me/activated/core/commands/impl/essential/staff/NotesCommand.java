package me.activated.core.commands.impl.essential.staff;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.Note;
import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.StringUtils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Staff command that lists, adds, removes and clears notes stored on a player's data. It picks a
 * branch by argument count and by a subcommand word, which is compared case-insensitively against
 * entries of cachedStrings.
 */
public class NotesCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "notes", aliases = "note", permission = "aqua.command.notes", inGameOnly = false, async = true)
    public void execute(final CommandArguments cmdArgs) {
        final CommandSender sender = cmdArgs.getSender();
        final String[] args = cmdArgs.getArgs();

        if (args.length == 0) {
            this.sendUsage(sender);
            return;
        }
        // intConstants[0] is one, so a single argument is read as a player name and that player's
        // notes are listed.
        if (args.length == intConstants[0]) {
            // The flag passed here is intConstants[0] != 0, which is always true. Every lookup in
            // this method passes the same value.
            final PlayerData data = this.plugin.getPlayerManagement().getOfflineLoadedData(args[intConstants[1]], intConstants[0] != 0);

            if (data != null) {
                if (data.getNotes().size() == 0) {
                    sender.sendMessage(Language.NOTE_DONT_HAVE.toString());
                    return;
                }
                // Each configured template line is sent with the player name filled in. The
                // exception is a line containing the marker in cachedStrings[19], which is
                // replaced by one formatted line per note.
                this.plugin.getSettings().getStringList(cachedStrings[intConstants[1]]).forEach(line -> {
                    if (!line.toLowerCase().contains(cachedStrings[intConstants[19]])) sender.sendMessage(line.replace(cachedStrings[intConstants[20]], data.getPlayerName()));
                    else {
                        // Numbering starts at one, so the shown numbers match what the remove
                        // branch expects. With three notes the lines read 1, 2 and 3.
                        final AtomicInteger counter = new AtomicInteger(intConstants[0]);

                        // Colour codes are stripped from the note text before it goes into the
                        // template. The timestamp is rendered with Date.toString in the JVM's
                        // default time zone.
                        data.getNotes().forEach(note -> sender.sendMessage(this.plugin.getSettings().getString(cachedStrings[intConstants[21]])
                                .replace(cachedStrings[intConstants[22]], ChatColor.stripColor(note.getMessage()))
                                .replace(cachedStrings[intConstants[23]], String.valueOf(counter.getAndIncrement()))
                                .replace(cachedStrings[intConstants[24]], note.getAddedBy())
                                .replace(cachedStrings[intConstants[25]], new Date(note.getAddedAt()).toString())));
                    }
                });
                return;
            }
            sender.sendMessage(Language.DOESNT_HAVE_DATA.toString());
            return;
        }
        // With three or more arguments, args[intConstants[1]] holds the subcommand and args[1] the
        // player. Only the add path accepts extra words beyond that.
        if (args.length >= intConstants[2]) {
            if (args[intConstants[1]].equalsIgnoreCase(cachedStrings[intConstants[0]])) {
                final PlayerData data = this.plugin.getPlayerManagement().getOfflineLoadedData(args[intConstants[0]], intConstants[0] != 0);

                if (data != null) {
                    // The message is joined from index two onward, so every word after the player
                    // name becomes note text. The sender's name and the current time are stored
                    // with it.
                    data.getNotes().add(new Note(StringUtils.buildMessage(args, intConstants[3]), sender.getName(), System.currentTimeMillis()));
                    // The count is read after the add, so it equals the new note's one-based
                    // number. For example, two existing notes give 3.
                    sender.sendMessage(Language.NOTE_ADDED.toString()
                            .replace(cachedStrings[intConstants[3]], String.valueOf(data.getNotes().size()))
                            .replace(cachedStrings[intConstants[2]], data.getPlayerName()));

                    // Data is saved only after a change. The list branch never saves.
                    data.save();
                    return;
                }
                sender.sendMessage(Language.DOESNT_HAVE_DATA.toString());
                return;
            }
            // Removal needs exactly three arguments, so extra words after the number fall through
            // to the usage message.
            if (args.length == intConstants[2] && args[intConstants[1]].equalsIgnoreCase(cachedStrings[intConstants[4]])) {
                if (Utilities.isInteger(args[intConstants[3]])) {
                    final PlayerData data = this.plugin.getPlayerManagement().getOfflineLoadedData(args[intConstants[0]], intConstants[0] != 0);

                    if (data != null) {
                        final int i = Integer.parseInt(args[intConstants[3]]);

                        // Zero and negative numbers are rejected before the list is touched, and
                        // numbers above the note count get NOTE_INVALID_ID. That keeps the index
                        // below within bounds.
                        if (i <= 0) sender.sendMessage(CC.translate(cachedStrings[intConstants[5]]));
                        else {

                            if (i > data.getNotes().size()) sender.sendMessage(Language.NOTE_INVALID_ID.toString().replace(cachedStrings[intConstants[6]], data.getPlayerName()));
                            else {
                                // Converts the one-based number shown in the listing into a list
                                // index, so removing 1 deletes the first note. Later notes shift
                                // down, and their displayed numbers drop by one.
                                data.getNotes().remove(i - intConstants[0]);

                                sender.sendMessage(Language.NOTE_REMOVED.toString()
                                        .replace(cachedStrings[intConstants[7]], String.valueOf(i))
                                        .replace(cachedStrings[intConstants[8]], data.getPlayerName()));

                                data.save();
                            }
                        }
                        return;
                    }
                    sender.sendMessage(Language.DOESNT_HAVE_DATA.toString());
                    return;
                }
                sender.sendMessage(Language.USE_NUMBERS.toString());
                return;
            }
            // Three or more arguments with an unrecognised subcommand show usage instead of
            // reaching the clear branch.
            this.sendUsage(sender);
            return;
        }
        // Reached only with exactly two arguments, since one argument and three or more are
        // handled above. This is the clear subcommand.
        if (args[intConstants[1]].equalsIgnoreCase(cachedStrings[intConstants[9]])) {
            final PlayerData data = this.plugin.getPlayerManagement().getOfflineLoadedData(args[intConstants[0]], intConstants[0] != 0);

            if (data != null) {
                // An empty list reports that there are no notes and skips both clearing and
                // saving.
                if (data.getNotes().size() == 0) {
                    sender.sendMessage(Language.NOTE_DONT_HAVE.toString());
                    return;
                }
                data.getNotes().clear();

                // This message uses the coloured name, while the other branches substitute the
                // plain player name.
                sender.sendMessage(Language.NOTE_CLEARED.toString().replace(cachedStrings[intConstants[10]], data.getNameWithColor()));

                data.save();
                return;
            }
            sender.sendMessage(Language.DOESNT_HAVE_DATA.toString());
            return;
        }
        // Two arguments with any other subcommand word show usage.
        this.sendUsage(sender);
    }

    /**
     * Prints the fixed help block. Some lines pass through CC.translate for colour codes, while
     * others are sent exactly as stored.
     */
    private void sendUsage(final CommandSender sender) {
        sender.sendMessage(cachedStrings[intConstants[11]]);
        sender.sendMessage(CC.translate(cachedStrings[intConstants[12]]));
        sender.sendMessage(cachedStrings[intConstants[13]]);
        sender.sendMessage(CC.translate(cachedStrings[intConstants[14]]));
        sender.sendMessage(CC.translate(cachedStrings[intConstants[15]]));
        sender.sendMessage(CC.translate(cachedStrings[intConstants[16]]));
        sender.sendMessage(CC.translate(cachedStrings[intConstants[17]]));
        sender.sendMessage(cachedStrings[intConstants[18]]);
    }
    /**
     * Holds the message texts, template keys and placeholders used by execute. It is filled once
     * in the static initializer and read by index through intConstants.
     */
    private static String[] cachedStrings;
    // Decrypts a Base64 DES payload with a key derived from the digest of the given key
    private static String decryptDesString(String encryptedBase64, String key) {
        try {
            // The key bytes come from a digest of the key string, cut or zero-padded by
            // Arrays.copyOf to intConstants[8] bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // intConstants[3] is two, which is the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedBase64.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }
    private static String decryptCipherString(String encryptedBase64, String key) {
        try {
            // Unlike decryptDesString, this uses the full digest as the key, without cutting it to
            // a fixed length.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedBase64.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }
    // Base64-decodes the input, then XORs each char with the repeating key
    private static String xorDecodeString(String base64String, String key) {
        base64String = new String(Base64.getDecoder().decode(base64String.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        final char[] keyChar = key.toCharArray();
        // The key index starts at intConstants[1] and advances once per character of the decoded
        // text, not once per raw byte.
        int i = intConstants[1];
        for (char c : base64String.toCharArray()) {
            builder.append((char) ((int) c ^ keyChar[i % keyChar.length]));
            ++i;
        }
        return String.valueOf(builder);
    }
    /**
     * Index table used throughout the class in place of literal numbers. It must be filled before
     * any other static member is used.
     */
    private static int[] intConstants;
    static { initIntConstants(); initStrings19(); }

    /**
     * Runs first in the static block because initStrings19 and all three helper methods read
     * intConstants for array sizes, indices and cipher parameters.
     */
    private static void initIntConstants() {
        intConstants = new int[27];
        // Entries 0, 2 and 3 come from string lengths and hold one, three and two. The other
        // entries are computed from XOR and arithmetic expressions.
        intConstants[0] = " ".length();
        intConstants[1] = (0x86 ^ 0xA7) & ~(0x14 ^ 0x35);
        intConstants[2] = "   ".length();
        intConstants[3] = "  ".length();
        intConstants[4] = 0x20 ^ 0x71 ^ (4 ^ 0x51);
        intConstants[5] = 114 + 34 - 85 + 128 ^ 130 + 91 - 214 + 179;
        intConstants[6] = 0x23 ^ 0x25;
        intConstants[7] = 0xA8 ^ 0xB1 ^ (0x64 ^ 0x7A);
        intConstants[8] = 0x70 ^ 0x78;
        intConstants[9] = 0x20 ^ 0x75 ^ (0x9A ^ 0xC6);
        intConstants[10] = 171 + 26 - 55 + 59 ^ 118 + 31 - 124 + 170;
        intConstants[11] = 0x2E ^ 0 ^ (0x33 ^ 0x16);
        intConstants[12] = 0x48 ^ 0x44;
        intConstants[13] = 5 ^ 0x24 ^ (0x6D ^ 0x41);
        intConstants[14] = 0x9C ^ 0xA2 ^ (0x84 ^ 0xB4);
        intConstants[15] = 0x7D ^ 0x9 ^ (0xD4 ^ 0xAF);
        intConstants[16] = 0x56 ^ 0x46;
        intConstants[17] = 0x49 ^ 0x58;
        intConstants[18] = 0x71 ^ 0x63;
        intConstants[19] = 53 + 73 - 73 + 115 ^ 117 + 138 - 247 + 179;
        intConstants[20] = 0xA0 ^ 0xB4;
        intConstants[21] = 0x3F ^ 0x2A;
        intConstants[22] = 79 + 204 - 252 + 178 ^ 191 + 158 - 266 + 116;
        intConstants[23] = 0x66 ^ 0x71;
        intConstants[24] = 0x5A ^ 0x42;
        intConstants[25] = 0x25 ^ 0x3C;
        intConstants[26] = 0x2D ^ 0x1A ^ (0xB3 ^ 0x9E);
    }


    private static void initStrings19() {
        // The array length is intConstants[26]. Each slot below is set by one of the three helper
        // methods, and a DES or cipher helper that fails leaves null in its slot.
        cachedStrings = new String[intConstants[26]];
        cachedStrings[intConstants[1]] = xorDecodeString("", "");
        cachedStrings[intConstants[0]] = xorDecodeString("", "");
        cachedStrings[intConstants[3]] = decryptCipherString("", "");
        cachedStrings[intConstants[2]] = decryptDesString("", "");
        cachedStrings[intConstants[4]] = decryptDesString("", "");
        cachedStrings[intConstants[5]] = decryptDesString("", "");
        cachedStrings[intConstants[6]] = xorDecodeString("", "");
        cachedStrings[intConstants[7]] = decryptDesString("", "");
        cachedStrings[intConstants[8]] = xorDecodeString("", "");
        cachedStrings[intConstants[9]] = xorDecodeString("", "");
        cachedStrings[intConstants[10]] = xorDecodeString("", "");
        cachedStrings[intConstants[11]] = decryptDesString("", "");
        cachedStrings[intConstants[12]] = xorDecodeString("", "");
        cachedStrings[intConstants[13]] = decryptDesString("", "");
        cachedStrings[intConstants[14]] = decryptCipherString("", "");
        cachedStrings[intConstants[15]] = decryptDesString("", "");
        cachedStrings[intConstants[16]] = decryptDesString("", "");
        cachedStrings[intConstants[17]] = decryptCipherString("", "");
        cachedStrings[intConstants[18]] = decryptCipherString("", "");
        cachedStrings[intConstants[19]] = decryptCipherString("", "");
        cachedStrings[intConstants[20]] = decryptCipherString("", "");
        cachedStrings[intConstants[21]] = decryptCipherString("", "");
        cachedStrings[intConstants[22]] = xorDecodeString("", "");
        cachedStrings[intConstants[23]] = decryptCipherString("", "");
        cachedStrings[intConstants[24]] = decryptDesString("", "");
        cachedStrings[intConstants[25]] = decryptDesString("", "");
    }

}
