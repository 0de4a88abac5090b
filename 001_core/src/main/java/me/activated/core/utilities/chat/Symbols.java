package me.activated.core.utilities.chat;

/**
 * Characters the menus put in front of their lines.
 */
public class Symbols {

    public static final String ARROW_RIGHT = "\u00bb";

    public static final String X = "\u2716";

    public static final String SETTINGS_PREFIX = "&7\u25cf ";

    public static final String SETTINGS_PREFIX_EMPTY = "  ";
}
