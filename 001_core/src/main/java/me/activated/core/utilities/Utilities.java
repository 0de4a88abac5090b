/*
 * Static helpers for a Bukkit plugin. They change the slot limit at runtime and save it to
 * server.properties, read permission-based priorities, send players to other servers over a
 * plugin-message channel, upload text over HTTPS, and play sounds. They also bridge Minecraft
 * versions by parsing the version string or calling methods by reflection. SERVER_VERSION_PACKAGE
 * is computed when the class loads, so the class must not load before the server exists.
 */
package me.activated.core.utilities;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import me.activated.core.enums.Language;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.shade.gson.JsonSyntaxException;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.TimeFormatUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapView;
import org.bukkit.plugin.java.JavaPlugin;

public class Utilities {

    public static int B;
    /**
     * When true, postHastebin returns null at once and the two playSound overloads without volume
     * and pitch play nothing; the four-argument overload ignores it.
     */
    public static boolean jm;

    public static void setSlots(int slots, JavaPlugin plugin) {
        // A negative count becomes positive, so -20 sets 20 slots.
        int j = Math.abs(slots);

        try {
            // Reaches the server's internal object through reflection and overwrites one of its fields
            Object server = Class.forName(String.valueOf(Bukkit.getServer().getClass().getPackage().getName()) + PatternCodec$ListCollectionsOperation$1.Y("", 95943117)).getDeclaredMethod(PatternCodec$ListCollectionsOperation$1.Y("", 1541666412), new Class[0]).invoke(Bukkit.getServer());
            final Field theField = server.getClass().getSuperclass().getDeclaredField(PatternCodec$ListCollectionsOperation$1.Y("", -1532999042));
            // setAccessible lets the write succeed even when the field is private or protected.
            theField.setAccessible(true);

            theField.set(server, j);
            // Runs only when the reflective write succeeded, since any
            // ReflectiveOperationException jumps past it.
            changeProperties(j, plugin);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only JsonSyntaxException counts as invalid; any other exception from fromJson reaches the
     * caller.
     */
    public static boolean isJson(AquaCore plugin, String json, Type type) {
        try {
            plugin.getGson().fromJson(json, type);
            return true;
        } catch (JsonSyntaxException ex) {
            return false;
        }
    }

    public static void playSound(Player player, Sound sound, float volume, float pitch) {
        player.playSound(player.getLocation(), sound, volume, pitch);
    }

    /**
     * Any exception means false, so null, "12a" and "3000000000" (beyond int range) all fail,
     * while "-7" and "+7" pass.
     */
    public static boolean isInteger(String string) {
        try {
            Integer.parseInt(string);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Nodes are checked from 50 down to 1 and the first one held wins, so a player with nodes 10
     * and 30 gets 30; a player with none gets 1, the same as one holding only node 1.
     */
    public static int getPunishPriority(Player player) {
        for (int i = 50; i > 0; i--) {
            if (player.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", -1395141925) + i)) return i;
        }
        return 1;
    }

    public static void log(String log) {
        // CC.translate runs over the prefix, the separator and the message together, so color
        // codes inside log are translated too.
        Bukkit.getConsoleSender().sendMessage(CC.translate(Language.PREFIX.toString() + PatternCodec$ListCollectionsOperation$1.Y("", 463853925) + log));
    }

    /**
     * The plugin message holds two UTF strings, a fixed one followed by the target server name,
     * sent through the player on a fixed channel that must be registered for outgoing messages.
     */
    public static void sendPlayer(Player player, String server, JavaPlugin plugin) {
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(outs);

        try {
            dos.writeUTF(PatternCodec$ListCollectionsOperation$1.Y("", -1421081287));
            dos.writeUTF(server);
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        player.sendPluginMessage(plugin, PatternCodec$ListCollectionsOperation$1.Y("", -1298601091), outs.toByteArray());
    }

    public static String postHastebin(String input, boolean shouldPrefix) throws IOException {
        if (jm) {
            return null;
        }

        // Content-Length is the UTF-8 byte count, not the character count, so "é" counts as 2.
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
        // Only failures while sending or reading become a null result here; an IOException from
        // building the URL or opening the connection above reaches the caller.
        try {
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(bytes);
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Only the first response line is read; it is returned as is unless it contains the
            // marker checked below.
            result = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (result == null) {
            return null;
        }

        // The key runs from two characters after the second marker up to the last two characters,
        // exclusive: in a 40-character line with that marker at index 10, the key is characters 12
        // to 37.
        if (result.contains(PatternCodec$ListCollectionsOperation$1.Y("", -198412093))) {
            // Cut the paste key out of the response line
            String key = result.substring(result.indexOf(PatternCodec$ListCollectionsOperation$1.Y("", -599394541)) + 2,
                    result.length() - 2);
            String prefix;
            // shouldPrefix picks which of two fixed texts is put before the key.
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
        // Sound.valueOf throws for an unknown or null name; the exception is swallowed and nothing
        // plays.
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

    /**
     * The last part of the server implementation's package, e.g. v1_8_R3 for org.bukkit.craftbukkit.v1_8_R3.
     */
    public static final String SERVER_VERSION_PACKAGE = serverVersionPackage();

    /**
     * Keeps the text after the package's last dot; Bukkit.getServer() must already be set when
     * this class initializes.
     */
    private static String serverVersionPackage() {
        String name = Bukkit.getServer().getClass().getPackage().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * The minor number of the server's Minecraft version, 8 for 1.8.8.
     */
    private static int minorVersion() {
        // Everything after the first hyphen is dropped, then the rest is split on dots:
        // "1.8.8-R0.1-SNAPSHOT" gives 8, and a version without a dot gives 0. Recomputed on every
        // call.
        String[] parts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
        return parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
    }

    /**
     * Strictly greater, so 1.12.2 gives false and 1.13 gives true.
     */
    public static boolean isOver1_12() {
        return minorVersion() > 12;
    }

    public static boolean isOver1_15() {
        return minorVersion() > 15;
    }

    public static List<Player> getOnlinePlayers() {
        // The copy is separate, so callers may change it or iterate over it while players join or
        // leave.
        return new ArrayList<>(Bukkit.getOnlinePlayers());
    }

    /**
     * The material of that name on this server, or null when it has none (names differ between versions).
     */
    public static Material getMaterial(String name) {
        return Material.getMaterial(name);
    }

    /**
     * The whole text of a file, or null when it cannot be read.
     */
    public static String retrieveLinesFromFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the slot count into server.properties so it holds after a restart.
     */
    private static void changeProperties(int slots, JavaPlugin plugin) {
        File file = new File(Bukkit.getWorldContainer(), "server.properties");
        Properties properties = new Properties();
        // A missing file is not an error; the new file then holds only max-players.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
                // Returning here stops an unreadable file from being overwritten with max-players
                // alone.
                return;
            }
        }
        properties.setProperty("max-players", String.valueOf(slots));
        // store rewrites the whole file from the map, so the original comments and key order are
        // lost and a timestamp line follows the header.
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "Minecraft server properties");
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save server.properties: " + e.getMessage());
        }
    }

    /**
     * Sends the message to every online player and to the console.
     */
    public static void broadcastMessage(String message) {
        // Sent as given, with no color translation.
        getOnlinePlayers().forEach(player -> player.sendMessage(message));
        Bukkit.getConsoleSender().sendMessage(message);
    }

    /**
     * Seconds as text (e.g. 1:05), as TimeFormatUtils gives it.
     */
    public static String formatTime(int seconds) {
        return TimeFormatUtils.formatTime(seconds);
    }

    /**
     * A random id, as the ids new ranks get.
     */
    public static String randomString() {
        return UUID.randomUUID().toString();
    }

    /**
     * The enchantment of that name (case and underscores ignored), or null.
     */
    public static Enchantment getEnchantmentByName(String name) {
        // Underscores are dropped on both sides and case is ignored, so "fireaspect" and
        // "FIRE_ASPECT" match the same enchantment; a null name throws NullPointerException.
        String wanted = name.replace("_", "");
        for (Enchantment enchantment : Enchantment.values()) {
            if (enchantment.getName().replace("_", "").equalsIgnoreCase(wanted)) return enchantment;
        }
        return null;
    }

    /**
     * The highest enchantment level the player may give: the setting enchant-max-level (10 when
     * unset), without limit for those with aqua.command.enchant.unlimited.
     */
    public static int getMaxEnchantLevel(Player player) {
        if (player.hasPermission("aqua.command.enchant.unlimited")) return Short.MAX_VALUE;
        // Needs AquaCore.INSTANCE to be set; 10 is used only when the key is missing.
        return AquaCore.INSTANCE.getSettings().getInt("enchant-max-level", 10);
    }

    /**
     * The player's ping in milliseconds, read from the server's player object (its getPing method
     * on newer servers, its ping field on older ones); -1 when it cannot be read.
     */
    public static int getPing(Player player) {
        try {
            // getMethod sees only public methods, inherited ones included; without getPing,
            // control falls through to the public ping field on the handle.
            return ((Number) player.getClass().getMethod("getPing").invoke(player)).intValue();
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            Object handle = player.getClass().getMethod("getHandle").invoke(player);
            Field field = handle.getClass().getField("ping");
            return field.getInt(handle);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    /**
     * Puts the map on the map item's meta (MapMeta.setMapView, 1.13 and later).
     */
    public static void setMapView(MapMeta mapMeta, MapView mapView) {
        try {
            // Where the method does not exist, the failure is printed and the meta stays
            // unchanged.
            mapMeta.getClass().getMethod("setMapView", MapView.class).invoke(mapMeta, mapView);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * The map's id (a short on old servers, an int on newer ones).
     */
    public static int retrieveMapViewId(MapView mapView) {
        try {
            // Casting to Number accepts both a short and an int; 0 is also what a failed call
            // returns.
            return ((Number) mapView.getClass().getMethod("getId").invoke(mapView)).intValue();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
