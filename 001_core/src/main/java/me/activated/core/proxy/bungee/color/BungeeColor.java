/*
 * Converts alternate color codes in chat text into the proxy's own codes, for a single line or a
 * list, using a code character held in a static table filled when the class loads.
 */
package me.activated.core.proxy.bungee.color;

import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ChatColor;

public class BungeeColor {

    private static int[] numbers;

    static {
        initint();
    }

    public static String translate(final String line) {
        return ChatColor.translateAlternateColorCodes((char)numbers[0], line);
    }

    public static List<String> translate(final List<String> lines) {
        // Builds a new list, leaving the caller's list unchanged.
        return lines.stream().map(BungeeColor::translate).collect(Collectors.toList());
    }

    // Holds the alternate color code character ('&')
    private static void initint() {
        numbers = new int[1];
        numbers[0] = (0 ^ 0x77) & ~(0x5D ^ 0x0C);
    }
}
