package me.activated.core.utilities;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class Utilities {

    public static int B;
    public static boolean jm;

    public static String postHastebin(String input, boolean shouldPrefix) throws IOException {
        if (jm) {
            return null;
        }

        byte[] bytes = input.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        String url = PatternCodec$ListCollectionsOperation$1.Y("", 1313681439);

        URL obj = new URL(url);
        HttpsURLConnection conn = (HttpsURLConnection) obj.openConnection();
        conn.setDoOutput(true);
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod(PatternCodec$ListCollectionsOperation$1.Y("", 1869187887));
        conn.setRequestProperty(PatternCodec$ListCollectionsOperation$1.Y("", -869566073),
                PatternCodec$ListCollectionsOperation$1.Y("", 1734990972));
        conn.setRequestProperty(PatternCodec$ListCollectionsOperation$1.Y("", -1221582652), Integer.toString(length));
        conn.setUseCaches(false);

        String result = null;
        try {
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(bytes);
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            result = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (result == null) {
            return null;
        }

        if (result.contains(PatternCodec$ListCollectionsOperation$1.Y("", -198412093))) {
            // Cut the paste key out of the response line
            String key = result.substring(result.indexOf(PatternCodec$ListCollectionsOperation$1.Y("", -599394541)) + 2,
                    result.length() - 2);
            String prefix;
            if (shouldPrefix) {
                prefix = PatternCodec$ListCollectionsOperation$1.Y("", 1451114369);
            } else {
                prefix = PatternCodec$ListCollectionsOperation$1.Y("", 225079854);
            }

            String finalUrl = prefix;
            result = finalUrl + key;
        }

        return result;
    }

    public static void playSound(Player player, String name) {
        if (jm) {
            return;
        }
        try {
            player.playSound(player.getLocation(), Sound.valueOf(name), 2.0f, 2.0f);
        } catch (Exception ignored) {
        }
    }

    public static void playSound(Player player, Sound sound) {
        if (jm) {
            return;
        }
        player.playSound(player.getLocation(), sound, 2.0f, 2.0f);
    }
}
