/*
 * Records the issuing player's current position and facing in the plugin settings file, confirms
 * it, and sends a second note when a boolean setting read after the save is false. The setting
 * names sit in the static configKeys array, which the static initializer fills by passing each
 * entry through one of three private decoders. Those decoders and every array position read from
 * the indices array, so initIndices must run before initConfigKeys. All five values are set before
 * one single save call.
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
import me.activated.core.utilities.file.ConfigFile;

import org.bukkit.entity.Player;

public class SetJoinLocationCommand extends AquaCommand {

    /**
     * Six setting names: slots 0 to 4 receive x, y, z, yaw and pitch in that order, and slot 5
     * names the boolean flag checked after saving.
     */
    private static String[] configKeys;
    /**
     * Small integer constants read in place of literals for array slots, the cipher mode and the
     * key length; every other static member depends on it being filled first.
     */
    private static int[] indices;
    
    static {
        initIndices();
        initConfigKeys();
    }

    @Override
    @CommandArgs(name = "setjoinlocation", permission = "aqua.command.setjoinlocation")
    public void execute(CommandArguments arguments) {
        Player player = arguments.getPlayer();

        ConfigFile settings = plugin.getSettings();
        settings.set(configKeys[indices[0]], player.getLocation().getX());
        settings.set(configKeys[indices[1]], player.getLocation().getY());
        settings.set(configKeys[indices[2]], player.getLocation().getZ());
        settings.set(configKeys[indices[3]], player.getLocation().getYaw());
        settings.set(configKeys[indices[4]], player.getLocation().getPitch());
        settings.save();

        player.sendMessage(Language.JOIN_SPAWN_SET.toString());
        // The flag is read after the save; when it is false, the player also gets the
        // JOIN_SPAWN_NOTE message.
        if (!settings.getBoolean(configKeys[indices[5]])) {
            player.sendMessage(Language.JOIN_SPAWN_NOTE.toString());
        }
    }
    /**
     * The array is sized from indices[6] = 6. A decoder that throws returns null, which leaves
     * that slot null.
     */
    private static void initConfigKeys() {
        configKeys = new String[indices[6]];
        configKeys[indices[0]] = xorDecrypt("", "");
        configKeys[indices[1]] = cipherDecrypt("", "");
        configKeys[indices[2]] = xorDecrypt("", "");
        configKeys[indices[3]] = cipherDecrypt("", "");
        configKeys[indices[4]] = desDecrypt("", "");
        configKeys[indices[5]] = desDecrypt("", "");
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
            // The key position wraps with n % key length: with a 3-character key, the fourth
            // character (n = 3) is XORed with key character 0. n and j start at the same value and
            // advance together.
            builder.append((char) (c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++j;
            "".length();
        }
        return String.valueOf(builder);
    }
    private static String cipherDecrypt(String encoded, String key) {
        try {
            // The key is a message digest of the key text, and the digest bytes are used directly
            // as the cipher key. The text is Base64-decoded, decrypted in mode indices[2] = 2
            // (Cipher.DECRYPT_MODE) and read as UTF-8. Any exception prints a stack trace and
            // returns null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher instance = Cipher.getInstance("");
            instance.init(indices[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    private static String desDecrypt(String encoded, String key) {
        try {
            // Arrays.copyOf cuts the digest to indices[7] = 8 bytes, the key length DES takes. The
            // rest matches cipherDecrypt, including the null result on failure.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), indices[7]), "DES");
            Cipher instance = Cipher.getInstance("DES");
            instance.init(indices[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    /**
     * Slots 0 to 5 hold their own index, slot 6 holds the configKeys size (6) and slot 7 holds the
     * DES key length (8).
     */
    private static void initIndices() {
        indices = new int[8];
        indices[0] = 0;
        indices[1] = 1;
        indices[2] = 2;
        indices[3] = 3;
        indices[4] = 4;
        indices[5] = 5;
        indices[6] = 6;
        indices[7] = 8;
    }

}
