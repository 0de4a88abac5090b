package me.activated.core.utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Online {

    /**
     * Sends the message, with '&' colour codes translated, to every online player.
     */
    public static void sendMessage(String message) {
        for (Player online : Bukkit.getOnlinePlayers()) {
            online.sendMessage(C.translate(message));
        }
    }
}
