package me.activated.core.utilities.general;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.ChatColor;

public class WoolUtil {

    public static final ArrayList<ChatColor> woolColors = new ArrayList<>(Arrays.asList(
            ChatColor.WHITE,
            ChatColor.GOLD,
            ChatColor.LIGHT_PURPLE,
            ChatColor.AQUA,
            ChatColor.YELLOW,
            ChatColor.GREEN,
            ChatColor.LIGHT_PURPLE,
            ChatColor.DARK_GRAY,
            ChatColor.GRAY,
            ChatColor.DARK_AQUA,
            ChatColor.DARK_PURPLE,
            ChatColor.BLUE,
            ChatColor.RESET, // none, clear
            ChatColor.DARK_GREEN,
            ChatColor.RED,
            ChatColor.BLACK
    ));

    /**
     * Converts the ChatColor to the woolData
     *
     * @param color chat color to convert
     * @return wool data value, or -1 if the color has no matching wool
     */
    public static int convertChatColorToWoolData(ChatColor color) {
        if (color == ChatColor.DARK_RED) color = ChatColor.RED;
        if (color == ChatColor.DARK_BLUE) color = ChatColor.BLUE;
        return woolColors.indexOf(color);
    }
}
