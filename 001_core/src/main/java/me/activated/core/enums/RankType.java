package me.activated.core.enums;

/**
 * How a rank is shown: NORMAL ranks are listed wherever ranks are offered, HIDDEN ranks only where
 * hidden ranks are asked for (the grant menu's hidden list).
 */
public enum RankType {

    NORMAL,
    HIDDEN
}
