/*
 * Counts down a server reboot on an asynchronous repeating timer, announcing at fixed minute and
 * second marks. At zero it removes itself from server management and dispatches a console command
 * taken from settings. The constructor schedules the task and registers it with server management,
 * which holds the current reboot task. Placeholders, the settings key and the default come from a
 * string table, and indices and thresholds from an integer table. The static initializer fills
 * numbers before strings because the string setup indexes into numbers.
 */
package me.activated.core.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.enums.Language;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;

public class RebootTask extends BukkitRunnable {

    private final AquaCore plugin;
    private int seconds;
    private static String[] strings;
    private boolean running;
    private static int[] numbers;

    public RebootTask(AquaCore plugin, int seconds) {
        this.seconds = seconds;
        this.plugin = plugin;

        if (this.isRunning()) this.cancel();

        // The first run comes after 20 ticks and then every 20 ticks; at 20 ticks per second that
        // is once per second, matching the one-second decrement in run.
        this.runTaskTimerAsynchronously(plugin, 20L, 20L);
        // numbers[0] is 1, so running becomes true.
        this.running = numbers[0] != 0;
        this.plugin.getServerManagement().setRebootTask(this);
    }

    static {
        initNumbers();
        initStrings();
    }

    @Override
    public void run() {
        // numbers[0] is 1, so one second is removed per tick.
        this.seconds -= numbers[0];

        // The five minute marks are 300, 240, 180, 120 and 60 seconds; at a mark the value is
        // divided by 60, so 180 shows as 3.
        Integer[] minutes = new Integer[numbers[1]];

        minutes[numbers[2]] = numbers[3];
        minutes[numbers[0]] = numbers[4];
        minutes[numbers[5]] = numbers[6];
        minutes[numbers[7]] = numbers[8];
        minutes[numbers[9]] = numbers[10];

        if (Arrays.asList(minutes).contains(this.seconds)) {
            Bukkit.broadcastMessage(Language.REBOOT_MINUTES.toString().replace(strings[numbers[2]], String.valueOf(this.seconds / numbers[10])));
        } else {
            // Otherwise eight second marks are checked: 30, 20, 10, 5, 4, 3, 2 and 1; at 10 the
            // seconds message shows 10.
            Integer[] secs = new Integer[numbers[11]];

            secs[numbers[2]] = numbers[12];
            secs[numbers[0]] = numbers[13];
            secs[numbers[5]] = numbers[14];
            secs[numbers[7]] = numbers[1];
            secs[numbers[9]] = numbers[9];
            secs[numbers[1]] = numbers[7];
            secs[numbers[15]] = numbers[5];
            secs[numbers[16]] = numbers[0];

            if (Arrays.asList(secs).contains(this.seconds)) {
                Bukkit.broadcastMessage(Language.REBOOT_SECONDS.toString().replace(strings[numbers[0]], String.valueOf(this.seconds)));
            }
        }

        // 0 is in neither list, so no countdown message is sent at zero; the timer is cancelled
        // and the reference cleared before the command is queued.
        if (this.seconds <= 0) {
            this.cancel();
            this.plugin.getServerManagement().setRebootTask(null);
            Bukkit.broadcastMessage(Language.REBOOT_FINISHED.toString());

            Tasks.run(this.plugin, () -> {
                // The command is read from settings under strings[2], with strings[3] as the
                // fallback, and goes through Tasks.run instead of being dispatched straight from
                // this asynchronous thread.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), this.plugin.getSettings().getString(strings[numbers[5]], strings[numbers[7]]));
            });
        }
    }

    // Decodes the string table used by this task.
    static private void initStrings() {
        // Four entries: 0 and 1 are the placeholders replaced in run, and 2 and 3 are the settings
        // key and the default command.
        strings = new String[numbers[9]];

        strings[numbers[2]] = decryptCipher("", "");
        strings[numbers[0]] = decryptCipher("", "");
        strings[numbers[5]] = decryptXor("", "");
        strings[numbers[7]] = decryptCipher("", "");
    }

    private static String decryptCipher(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest
                    .getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher
                    .getInstance("");
            // Mode 2 is Cipher.DECRYPT_MODE, and the key is the digest of the key text.
            cipher.init(numbers[5], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            // On any failure the trace is printed and null is returned, which leaves that table
            // entry null.
            exception.printStackTrace();
        }
        return null;
    }

    // Base64-decodes the input and XORs it with the repeating key.
    private static String decryptXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded
                .getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // Both keyIndex and index start at numbers[2], which is 0, so each character pairs with
        // the key character at the same position modulo the key length.
        int keyIndex = numbers[2];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int index = numbers[2]; index < length; ++index) {
            char character = chars[index];
            builder.append((char) (character ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(builder);
    }

    public boolean isRunning() {
        return this.running;
    }

    // Lookup table of integer constants used by this task.
    private static void initNumbers() {
        // The 17 slots cover indices 0 to 16, and numbers[16] is the highest index used.
        numbers = new int[17];
        numbers[0] = 1;
        numbers[1] = 5;
        numbers[2] = 0;
        numbers[3] = 300;
        numbers[4] = 240;
        numbers[5] = 2;
        numbers[6] = 180;
        numbers[7] = 3;
        numbers[8] = 120;
        numbers[9] = 4;
        numbers[10] = 60;
        numbers[11] = 8;
        numbers[12] = 30;
        numbers[13] = 20;
        numbers[14] = 10;
        numbers[15] = 6;
        numbers[16] = 7;
    }

}
