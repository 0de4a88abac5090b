package me.activated.core.utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Staff {

    /**
     * Sends the message, with '&' colour codes translated, to online players holding
     * STAFF_PERMISSION.
     */
    public static void sendMessage(String message) {
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.hasPermission(Permission.STAFF_PERMISSION)) {
                online.sendMessage(C.translate(message));
            }
        }
    }
}
