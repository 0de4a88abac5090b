package me.activated.core.utilities;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

import me.activated.core.enums.Language;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.shade.gson.JsonSyntaxException;
import me.activated.core.utilities.chat.CC;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Utilities {

    public static int B;
    public static boolean jm;

    public static void setSlots(int slots, JavaPlugin plugin) {
        int j = Math.abs(slots);

        try {
            // Reaches the server's internal object through reflection and overwrites one of its fields
            Object server = Class.forName(String.valueOf(Bukkit.getServer().getClass().getPackage().getName()) + PatternCodec$ListCollectionsOperation$1.Y("", 95943117)).getDeclaredMethod(PatternCodec$ListCollectionsOperation$1.Y("", 1541666412), new Class[0]).invoke(Bukkit.getServer());
            final Field theField = server.getClass().getSuperclass().getDeclaredField(PatternCodec$ListCollectionsOperation$1.Y("", -1532999042));
            theField.setAccessible(true);

            theField.set(server, j);
            changeProperties(j, plugin);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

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

    public static boolean isInteger(String string) {
        try {
            Integer.parseInt(string);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getPunishPriority(Player player) {
        for (int i = 50; i > 0; i--) {
            if (player.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", -1395141925) + i)) return i;
        }
        return 1;
    }

    public static void log(String log) {
        Bukkit.getConsoleSender().sendMessage(CC.translate(Language.PREFIX.toString() + PatternCodec$ListCollectionsOperation$1.Y("", 463853925) + log));
    }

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
}
