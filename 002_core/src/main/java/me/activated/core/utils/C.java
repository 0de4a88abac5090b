/*
 * Converts & colour codes in a string into section-sign colour codes.
 */
package me.activated.core.utils;

import net.md_5.bungee.api.ChatColor;

public class C {

    public static String translate(String object) {
        return ChatColor.translateAlternateColorCodes('&', object);
    }

}
