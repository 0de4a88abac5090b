/*
 * Toggles flight for the named player, or for the sender when no name is given, and tells the
 * sender the new state. The permission node, the placeholder tokens and the text placed between
 * label and name are read from the static strings table. The static initializer must fill numbers
 * before strings, because the table size, its slots, the loop start and the DES key length all
 * come from numbers.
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

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class FlyCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "fly", permission = "aqua.command.fly")
    public void execute(CommandArguments arguments) {
        Player player = arguments.getPlayer();
        String[] args = arguments.getArgs();

        if (args.length == 0) {
            // With no argument the command re-runs itself with the sender's own name appended
            // after strings[0], so a self-toggle takes the same target path below.
            player.performCommand(arguments.getLabel() + strings[numbers[0]] + player.getName());
            return;
        }

        Player target = Bukkit.getPlayer(args[numbers[0]]);

        if (target == null) {
            player.sendMessage(Language.NOT_ONLINE.toString());
            return;
        }

        // Targeting yourself needs only the command permission, and the name match ignores case;
        // targeting anyone else also needs the permission in strings[1].
        if (!target.getName().equalsIgnoreCase(player.getName()) && !player.hasPermission(strings[numbers[1]])) {
            player.sendMessage(Language.FLY_NO_PERMISSION_OTHER.toString());
            return;
        }

        // numbers[0] is 0 and numbers[1] is 1, so the first branch sets allow-flight and flying to
        // false and the second sets both to true; the choice follows getAllowFlight, not whether
        // the target is in the air.
        if (target.getAllowFlight()) {
            target.setAllowFlight(numbers[0] != 0);
            target.setFlying(numbers[0] != 0);
            player.sendMessage(Language.FLY_DISABLED.toString().replace(strings[numbers[2]], target.getDisplayName()));
        } else {
            target.setAllowFlight(numbers[1] != 0);
            target.setFlying(numbers[1] != 0);
            player.sendMessage(Language.FLY_ENABLED.toString().replace(strings[numbers[3]], target.getDisplayName()));
        }
    }

    private static String strings[];
    /**
     * Every index into strings and args passes through this table.
     */
    private static int numbers[];

    static {
        initIntConstants();
        initStringConstants();
    }

    private static void initStringConstants() {
        strings = new String[numbers[4]];
        strings[numbers[0]] = decrypt("", "");
        strings[numbers[1]] = xorDecode("", "");
        strings[numbers[2]] = decryptDes("", "");
        strings[numbers[3]] = xorDecode("", "");
    }

    // Decrypts a Base64 string with a key derived from the digest of the given key
    private static String decrypt(String data, String key) {
        try {
            // Digest and cipher are looked up by name; any failure is caught, printed and returned
            // as null rather than thrown.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decodes a Base64 string and XORs each character with the repeating key
    private static String xorDecode(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder output = new StringBuilder();
        char[] keys = key.toCharArray();
        // Key and character positions start at 0 and advance together; keyIndex % keys.length
        // wraps the key, so with a 3-char key the 4th character reuses key char 0.
        int keyIndex = numbers[0];
        char[] chars = data.toCharArray();
        for (int i = numbers[0]; i < chars.length; ++i) {
            final char c = chars[i];
            output.append((char) (c ^ keys[keyIndex % keys.length]));
            ++keyIndex;
        }
        return String.valueOf(output);
    }

    // Decrypts a Base64 string with DES, using the first 8 digest bytes of the key
    private static String decryptDes(String encryptedData, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[5]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Values 0 to 3, the string table size (4) and the DES key length (8)
    private static void initIntConstants() {
        numbers = new int[6];
        // The two sides are x and ~x, so the result is 0: 188 ^ 142 = 50, and 0xF0 ^ 0x85 ^ 0x47 =
        // 50, flipped by ^ -1.
        numbers[0] = (36 + 61 - -60 + 31 ^ 22 + 85 - 50 + 85) & (0xF0 ^ 0x85 ^ (0x7E ^ 0x39) ^ -" ".length());
        numbers[1] = " ".length();
        numbers[2] = "  ".length();
        numbers[3] = "   ".length();
        numbers[4] = 0x5C ^ 0x58;
        numbers[5] = 0x2B ^ 0x23;
    }
}
