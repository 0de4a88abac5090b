/*
 * Rotates through the configured announcement groups, sending one group per run to each online
 * player with loaded data who has tips alerts on. In each line two placeholders are replaced, one
 * with the colored name and one with the plain name, and the line is color-translated before
 * sending. announcementIndex persists across runs and wraps to 0 after the last group. The
 * placeholder strings come from a table filled once in the static initializer, after the integer
 * table.
 */
package me.activated.core.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

import org.bukkit.entity.Player;

public class TipsTask implements Runnable {

    private final AquaCore plugin;
    /**
     * This reads numbers[1], which is 0; the static block has already filled numbers before any
     * instance is created.
     */
    private int announcementIndex = numbers[1];
    private static String[] strings;
    private static int[] numbers;

    static {
        initNumbers();
        initStrings();
    }

    public TipsTask(AquaCore plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        List<List<String>> announcements = this.plugin.getEssentialsManagement().getAnnouncements();

        // Returning here on an empty list keeps get off index 0, and the index is not advanced.
        if (announcements.size() == 0) return;

        for (Player player : Utilities.getOnlinePlayers()) {
            PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) continue;

            if (!playerData.isTipsAlerts()) continue;

            // Every player gets the same group this run, and the colored-name placeholder is
            // replaced before the plain-name one.
            announcements.get(this.announcementIndex).forEach(line -> player.sendMessage(CC.translate(line.replace(strings[numbers[1]], playerData.getNameWithColor()).replace(strings[numbers[0]], player.getName()))));
        }

        // Example with 3 groups: the index goes 0, 1, 2, then 3 exceeds 3 - 1 = 2 and resets to 0.
        this.announcementIndex += numbers[0];

        if (this.announcementIndex > announcements.size() - numbers[0]) {
            this.announcementIndex = numbers[1];
        }
    }

    // Decodes the string table used by this task.
    static private void initStrings() {
        // Two entries: index 0 is replaced with the colored name and index 1 with the plain name.
        strings = new String[numbers[2]];

        strings[numbers[1]] = decrypt("", "");
        strings[numbers[0]] = decrypt("", "");
    }

    private static String decrypt(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest
                    .getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher
                    .getInstance("Blowfish");
            // Mode numbers[2], which is 2, is Cipher.DECRYPT_MODE.
            cipher.init(numbers[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            // On failure the trace is printed and null is returned, which leaves that placeholder
            // null.
            exception.printStackTrace();
        }
        return null;
    }

    // Lookup table of integer constants used by this task.
    private static void initNumbers() {
        numbers = new int[3];
        numbers[0] = 1;
        numbers[1] = 0;
        numbers[2] = 2;
    }

}
