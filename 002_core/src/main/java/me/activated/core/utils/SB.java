/*
 * Two colour strings read once from ScoreboardFile when the class first loads, so they hold the
 * values present at that moment.
 */
package me.activated.core.utils;

import me.activated.core.files.ScoreboardFile;

public class SB {

    public static String MAIN_COLOR = ScoreboardFile.getInstance().getString("scoreboard.main_color");
    public static String SECOND_COLOR = ScoreboardFile.getInstance().getString("scoreboard.second_color");


}
