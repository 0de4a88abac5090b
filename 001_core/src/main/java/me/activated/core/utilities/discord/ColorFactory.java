package me.activated.core.utilities.discord;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * Reads a colour written in a file: a hex code ("#FF5555" or "FF5555"), red, green and blue
 * ("255, 85, 85") or the name of one of java.awt.Color's colours ("red", "DARK_GRAY").
 * Gives null for a missing or unknown colour.
 */
public class ColorFactory {

    public static Color valueOf(String value) {
        if (value == null) return null;
        String text = value.trim();
        if (text.isEmpty()) return null;

        if (text.contains(",")) {
            String[] parts = text.split(",");
            if (parts.length != 3) return null;
            try {
                return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        String hex = text.startsWith("#") ? text.substring(1) : text;
        if (hex.matches("[0-9a-fA-F]{6}")) {
            return new Color(Integer.parseInt(hex, 16));
        }

        try {
            Field field = Color.class.getField(text.toUpperCase(Locale.ROOT).replace(' ', '_'));
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == Color.class) {
                return (Color) field.get(null);
            }
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
        return null;
    }
}
