/*
 * Holds the one current two-player tournament match as a process-wide singleton and runs the
 * per-second timers behind it. startMatch records both names, marks both profiles as in a
 * tournament match, teleports them to the two configured spots and clears them, then counts down
 * before setting the move flag. The duration timer adds a second only while move is true.
 * TournamentAPI reads isMatch and the names to pick the next pairing and find an eliminated
 * player's opponent, and calls resetMatchtStuff on stop.
 */
package me.activated.core.tournament;

import java.util.Arrays;

import me.activated.core.Core;
import me.activated.core.managers.ProfileManager;
import me.activated.core.player.State;
import me.activated.core.utils.Utils;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class MatchAPI {

    /**
     * True from startMatch until an elimination or reset clears it; TournamentAPI schedules a new
     * pairing only while it is false.
     */
    public boolean ismatch;
    private int start_seconds;
    /**
     * Assigned by the constructor, so getInstance returns the most recently built MatchAPI.
     */
    public static MatchAPI instance;

    public String player1;
    public String player2;

    /**
     * Set only when the start countdown finishes; before that, duration does not grow.
     */
    public boolean move;

    public int duration;

    public MatchAPI() {
        instance = this;
        this.ismatch = false;
        this.player1 = "";
        this.player2 = "";
        this.move = false;
        this.duration = 0;
    }

    public void resetMatchtStuff(){
        this.ismatch = false;
        this.player1 = "";
        this.player2 = "";
        this.move = false;
        this.duration = 0;
    }

    public boolean isMatch() {
        return ismatch;
    }

    public int getMatchDuration(){
        return duration;
    }

    public void setMoving(boolean value){
        this.move = value;
    }

    public void setMatching(boolean value){
        this.ismatch = value;
    }

    public static MatchAPI getInstance(){
        return instance;
    }

    public String getPlayer1(){
        return player1;
    }

    public String getPlayer2(){
        return player2;
    }

    public void startMatch(Player player1, Player player2, int seconds) {
        this.start_seconds = seconds;
        this.move = false;
        this.duration = 0;
        setMatching(true);
        this.player1 = player1.getName();
        this.player2 = player2.getName();
        ProfileManager.getInstance().getByPlayer(player1).setInMatch(true);
        ProfileManager.getInstance().getByPlayer(player2).setInMatch(true);
        ProfileManager.getInstance().getByPlayer(player1).setState(State.TOURNAMENT_MATCH);
        ProfileManager.getInstance().getByPlayer(player2).setState(State.TOURNAMENT_MATCH);
        TournamentAPI.getInstance().sendMessage("&dFound Match &7(&a" + player1.getName() + " &7vs &a" + player2.getName() + "&7)");
        player1.teleport(TournamentAPI.getInstance().getFirstPlayerLocation());
        player2.teleport(TournamentAPI.getInstance().getSecondPlayerLocation());
        Utils.clearPlayer(player1);
        Utils.clearPlayer(player2);

        new BukkitRunnable() {
            @Override
            public void run() {
                // Stopping the tournament raises the cancel flag, which ends a pending countdown
                // before it can set move.
                if (TournamentAPI.getInstance().toCancel()) {
                    cancel();
                    return;
                }
                start_seconds--;
                // With 6 seconds, as TournamentAPI passes, the first five ticks announce 5 down to
                // 1 and the sixth tick reaches 0 and starts the match.
                if (Arrays.asList(5, 4, 3, 2, 1).contains(start_seconds)) {
                    TournamentAPI.getInstance().sendMessage("&fStarting in&7: &d" + start_seconds + " &fsecond(s)");
                }
                if (start_seconds <= 0) {
                    cancel();

                    //start the match
                    move = true;
                    TournamentAPI.getInstance().sendMessage("&dMatch Started &7(&a" + MatchAPI.getInstance().getPlayer1() + " &7vs &a" + MatchAPI.getInstance().getPlayer2() + "&7)");

                }
            }
        }.runTaskTimer(Core.getPlugin(), 20L, 20L);
    }

    /**
     * The timer first runs one second after the call and is not tied to any single match, so it
     * keeps running between matches; it stops on the first tick after the tournament's started
     * flag is false, having still counted that tick if move was set.
     */
    public void startDuration(int sec){
        this.duration = sec;
        new BukkitRunnable() {
            @Override
            public void run() {
               if (move){
                   duration++;
               }

               if (!TournamentAPI.getInstance().isStarted()){
                   cancel();
               }
            }
        }.runTaskTimer(Core.getPlugin(), 20L, 20L);
    }


}
