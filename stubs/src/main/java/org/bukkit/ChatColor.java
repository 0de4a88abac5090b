/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit;

import java.util.regex.Pattern;

/**
 * Chat colour and format codes: the section sign followed by one code character.
 */
public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'),
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'),
    UNDERLINE('n'), ITALIC('o'), RESET('r');

    public static final char COLOR_CHAR = '\u00a7';
    private static final String CODES = "0123456789abcdefklmnor";
    private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9a-fk-or]");

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return new String(new char[] {COLOR_CHAR, code});
    }

    /**
     * Whether this is a colour (not a format code such as BOLD, nor RESET).
     */
    public boolean isColor() {
        return ordinal() <= WHITE.ordinal();
    }

    /**
     * The colour or format whose code is the first character of code (lower case), or null.
     */
    public static ChatColor getByChar(String code) {
        if (code == null) {
            throw new IllegalArgumentException("Code cannot be null");
        }
        if (code.isEmpty()) {
            throw new IllegalArgumentException("Code must have at least one char");
        }
        for (ChatColor color : values()) {
            if (color.code == code.charAt(0)) {
                return color;
            }
        }
        return null;
    }

    /**
     * Replaces altColorChar with the section sign wherever it precedes a known code (either case);
     * the code is lower-cased.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /**
     * The text without colour and format codes; null stays null.
     */
    public static String stripColor(String input) {
        return input == null ? null : STRIP.matcher(input).replaceAll("");
    }
}
