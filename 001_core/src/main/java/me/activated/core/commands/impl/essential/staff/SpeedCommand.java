/*
 * Sets the issuing player's fly speed if they are flying, or their walk speed if not, from an
 * integer between 1 and 10 scaled by 0.1. It checks the input in order: a missing argument gets
 * the usage line, a non-integer gets USE_NUMBERS and an out-of-range value gets SPEED_LIMITED. The
 * fly and walk confirmations replace different placeholder entries with the number. Messages are
 * decoded in the static initializer once initIndices has run.
 */
package me.activated.core.commands.impl.essential.staff;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

import org.bukkit.entity.Player;

public class SpeedCommand extends AquaCommand {

    /**
     * Three strings: the usage line (0), the fly-message placeholder (1) and the walk-message
     * placeholder (2, reached through indices[3]).
     */
    private static String[] messages;
    private static int[] indices;
    
    static {
        initIndices();
        initMessages();
    }

    @Override
    @CommandArgs(name = "speed", permission = "aqua.command.speed")
    public void execute(CommandArguments arguments) {

        Player player = arguments.getPlayer();
        String[] args = arguments.getArgs();

        if (args.length == 0) {
            player.sendMessage(CC.translate(messages[indices[0]]));
            return;
        }

        if (!Utilities.isInteger(args[indices[0]])) {
            player.sendMessage(Language.USE_NUMBERS.toString());
            return;
        }

        int speed = Integer.parseInt(args[indices[0]]);
        // Both bounds are inclusive, indices[1] = 1 and indices[2] = 10, so 0 and 11 are rejected
        // while 1 and 10 pass.
        if (speed < indices[1] || speed > indices[2]) {
            player.sendMessage(Language.SPEED_LIMITED.toString());
            return;
        }

        // Only one of the two speeds changes per call, chosen by the flying state at that moment.
        if (player.isFlying()) {
            // Scaling maps 1..10 onto 0.1F..1.0F; for example, 5 becomes 0.5F.
            player.setFlySpeed((float) speed * 0.1F);
            player.sendMessage(Language.SPEED_FLY_SET.toString().replace(messages[indices[1]], String.valueOf(speed)));
        } else {
            player.setWalkSpeed((float) speed * 0.1F);
            player.sendMessage(Language.SPEED_WALK_SET.toString().replace(messages[indices[3]], String.valueOf(speed)));
        }
    }

    /**
     * Sized by indices[4] = 3; the slots filled are 0, 1 and indices[3] = 2.
     */
    private static void initMessages() {
        messages = new String[indices[4]];
        messages[indices[0]] = cipherDecrypt("", "");
        messages[indices[1]] = cipherDecrypt("", "");
        messages[indices[3]] = xorDecrypt("", "");
    }
    private static String cipherDecrypt(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher instance = Cipher.getInstance("");
            // The mode is indices[3] = 2, which is Cipher.DECRYPT_MODE; the key is the digest of
            // the key text. Any exception yields null.
            instance.init(indices[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    // Base64-decodes the input, then XORs it with the repeating key
    private static String xorDecrypt(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = indices[0];
        int length;
        char c;
        char[] array = encoded.toCharArray();
        length = array.length;
        int j = indices[0];
        while (j < length) {
            c = array[j];
            // The key index wraps with n % key length, so a 3-character key repeats every three
            // input characters.
            builder.append((char) (c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++j;
            "".length();
        }
        return String.valueOf(builder);
    }
    /**
     * Slot 2 holds the upper speed bound 10, slot 3 holds 2 and slot 4 holds the messages size 3,
     * so these values do not match their slot numbers.
     */
    private static void initIndices() {
        indices = new int[5];
        indices[0] = 0;
        indices[1] = 1;
        indices[2] = 10;
        indices[3] = 2;
        indices[4] = 3;
    }

}
