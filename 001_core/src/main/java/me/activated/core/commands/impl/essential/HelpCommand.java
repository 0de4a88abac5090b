/*
 * Shows numbered help pages held by the essentials manager. It picks one of three replies: an
 * empty-list notice, the first page, or a page named by the first argument. Before sending each
 * line, it fills in the page placeholders. Messages and placeholder tokens live in a static string
 * table, built after the integer table because every size, index and cipher mode comes from that
 * table. The two cipher decoders leave null in a slot when they fail.
 */
package me.activated.core.commands.impl.essential;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.managers.help.HelpPage;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

import org.bukkit.entity.Player;

public class HelpCommand extends AquaCommand {

    private static String[] messageStrings;
    /**
     * numbers[i] equals i for 0 through 9, so the same table gives the array size, the string
     * indices, the +1 and +2 page offsets and the cipher mode.
     */
    private static int[] numbers;

    static { initConstants(); initStrings5(); }

    @Override
    @CommandArgs(name = "help", permission = "aqua.command.help", async = true)
    public void execute(final CommandArguments commandArguments) {
        Player player = commandArguments.getPlayer();
        String[] args = commandArguments.getArgs();
        Map<Integer, HelpPage> helpPages = this.plugin.getEssentialsManagement().getHelpPages();

        // numbers[0] is 0, so an empty page map is handled here before any page lookup.
        if (helpPages.size() == numbers[0]) {
            player.sendMessage(CC.translate(messageStrings[numbers[0]]));
        } else if (args.length == numbers[0]) {

            //If no page is given, the first page is shown.
            final HelpPage startPage = helpPages.get(numbers[0]);

            // Each line has tokens 6, 7 and 8 replaced by getPage()+1, the total page count and
            // getPage()+1 again; with three pages loaded, the total reads 3.
            startPage.getMessages().forEach(message -> player.sendMessage(CC.translate(message.replace(messageStrings[numbers[6]], String.valueOf(startPage.getPage() + numbers[1])).replace(messageStrings[numbers[7]], String.valueOf(helpPages.size())).replace(messageStrings[numbers[8]], String.valueOf(startPage.getPage() + numbers[1])))));
        } else {

            //We need to check if the provided argument is a number.
            if (!Utilities.isInteger(args[numbers[0]])) {
                player.sendMessage(CC.translate(messageStrings[numbers[1]]));
                return;
            }

            // This runs only after Utilities.isInteger has accepted the first argument; any
            // further arguments are ignored.
            int page = Integer.parseInt(args[numbers[0]]);

            //We need to check if the provided page exists.
            if ((page <= numbers[0] || page > helpPages.size())) {
                player.sendMessage(CC.translate(messageStrings[numbers[2]]));
                return;
            }

            //If it does, we send the messages of that page.
            HelpPage helpPage = helpPages.get(page - numbers[1]);

            // In this branch, tokens 3, 4 and 5 get getPage()+1, the page count and getPage()+2.
            helpPage.getMessages().forEach(message -> player.sendMessage(CC.translate(message.replace(messageStrings[numbers[3]], String.valueOf(helpPage.getPage() + numbers[1])).replace(messageStrings[numbers[4]], String.valueOf(helpPages.size())).replace(messageStrings[numbers[5]], String.valueOf(helpPage.getPage() + numbers[2])))));
        }
    }

    private static void initStrings5() {
        // numbers[9] is 9, which gives slots 0 to 8, and each slot is assigned once below.
        messageStrings = new String[numbers[9]];
        messageStrings[numbers[0]] = decryptDes("", "");
        messageStrings[numbers[1]] = decryptKeyed("", "");
        messageStrings[numbers[2]] = decryptDes("", "");
        messageStrings[numbers[3]] = decryptDes("", "");
        messageStrings[numbers[4]] = decodeXor("", "");
        messageStrings[numbers[5]] = decryptKeyed("", "");
        messageStrings[numbers[6]] = decodeXor("", "");
        messageStrings[numbers[7]] = decodeXor("", "");
        messageStrings[numbers[8]] = decryptKeyed("", "");
    }

    private static String decryptDes(final String encstr, final String decstr) {
        try {
            // The digest is cut down or zero-padded to numbers[8], which is 8 bytes, the key
            // length DES takes.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(decstr.getBytes(StandardCharsets.UTF_8)), numbers[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            // numbers[2] is 2, the value of Cipher.DECRYPT_MODE.
            instance.init(numbers[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encstr.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // Any failure is printed, and null is returned, so that slot of messageStrings holds
            // null.
            ex.printStackTrace();
            return null;
        }
    }

    private static String decodeXor(final String string, final String string2) {
        final String s = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = string2.toCharArray();
        // The key index starts at 0 and wraps by modulo, so each decoded character is XORed with
        // the key character at its position modulo the key length.
        int n = numbers[0];
        for (final char c : s.toCharArray()) {
            sb.append((char)(c ^ charArray[n % charArray.length]));
            ++n;
        }
        return String.valueOf(sb);
    }

    private static String decryptKeyed(String encstr, final String decstr) {
        try {
            // Unlike decryptDes, this uses the whole digest as the key, and the algorithm name
            // passed to SecretKeySpec and Cipher is given here.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(decstr.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(numbers[2], secretKeySpec);
            encstr = new String(instance.doFinal(Base64.getDecoder().decode(encstr.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            return encstr;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        numbers = new int[10];
        // Both operands are 0x2B, and x & ~x is always 0.
        numbers[0] = ((0x7D ^ 0x56) & ~(0x13 ^ 0x38));
        numbers[1] = " ".length();
        numbers[2] = "  ".length();
        numbers[3] = "   ".length();
        numbers[4] = (0x1E ^ 0x1A);
        numbers[5] = (0x8 ^ 0xD);
        numbers[6] = (0x5E ^ 0x58);
        numbers[7] = (0x2 ^ 0x5);
        // 0x43^0x25 is 0x66 and 0x5D^0x33 is 0x6E; XORing those gives 8.
        numbers[8] = (0x43 ^ 0x25 ^ (0x5D ^ 0x33));
        // 0x87^0xA7 is 0x20 and 0xB5^0x9C is 0x29; XORing those gives 9.
        numbers[9] = (0x87 ^ 0xA7 ^ (0xB5 ^ 0x9C));
    }

}
