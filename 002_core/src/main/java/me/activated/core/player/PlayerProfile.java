/*
 * Holds one player's in-memory session state: kill, death and kill-streak counts copied from
 * stored player data at construction, the current State, the last killer's name and kill streak,
 * and flags for respawning, kit editing, tournament, particles, match and picked-up status.
 * changeState records a new State and runs the matching Manager action, while setState only
 * records it. respawn runs a per-second countdown on the Bukkit scheduler that ends by resetting
 * the player through Manager. The scoreboard handler reads the state, killer info, respawn flag
 * and seconds, and state label each time it redraws the sidebar.
 */
package me.activated.core.player;

import java.util.Arrays;

import me.activated.core.Core;
import me.activated.core.data.PlayerData;
import me.activated.core.data.PlayerDataHandler;
import me.activated.core.files.MessagesFile;
import me.activated.core.managers.Manager;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerProfile {

    private int kills, kill_streak, deaths, respawn_seconds;
    private String diedby, killer_killstreak;
    private boolean respawning, world_editing, isintournament, particle, isInMatch, isPickedUP;
    private State state;

    /**
     * The three counts are a snapshot of PlayerData taken here; this class never writes them back,
     * so later changes live only in the setters below.
     */
    public PlayerProfile(Player player) {
        PlayerData data = PlayerDataHandler.getInstance().getByPlayer(player);
        this.kills = data.getKills();
        this.kill_streak = data.getKillStreak();
        this.deaths = data.getDeaths();
        this.state = State.PLAYING;
        // Both killer fields stay "Unknown" until a caller sets them, and the spectating sidebar
        // shows whatever string is stored.
        this.diedby = "Unknown";
        this.killer_killstreak = "Unknown";
        this.respawning = false;
        this.respawn_seconds = 0;
        this.world_editing = false;
        this.isintournament = false;
        this.particle = false;
        this.isInMatch = false;
        this.isPickedUP = false;
    }

    /**
     * The state is stored before the action runs, so Manager sees the new value. SPAWN resets the
     * player and SPECTATING puts them into spectating; every other state, PLAYING included,
     * changes only the field.
     */
    public void changeState(PlayerProfile profile, Player player, State state){
        this.state = state;
        if(state == State.SPAWN) {
            Manager.resetPlayer(profile, player);
        }
        if(state == State.PLAYING) {

        }
        if(state == State.SPECTATING) {
            Manager.setSpectating(player);
        }

    }

    public int getDeaths() {
        return deaths;
    }

    public String getDiedBy() {
        return diedby;
    }

    public boolean isPickedUP() {
        return isPickedUP;
    }

    public String getKillerKillstreak() {
        if(!killer_killstreak.equalsIgnoreCase("Unknown")){
            return killer_killstreak;
        }
        return killer_killstreak;
    }

    public int getKills() {
        return kills;
    }

    public boolean isInMatch() {
        return isInMatch;
    }

    public int getKillStreak() {
        return kill_streak;
    }

    public int getRespawnSeconds() {
        return respawn_seconds;
    }

    public State getState() {
        return state;
    }

    /**
     * Gives the short label the tournament sidebar prints as "Your State". Any state not listed,
     * including null, falls through to "Unknown".
     */
    public String getStateName(){
        if(state == State.PLAYING){
            return "Playing";
        }
        if(state == State.SPAWN){
            return "Spawn";
        }
        if(state == State.SPECTATING){
            return "Spectating";
        }
        if(state == State.EDITING_KIT){
            return "Editing";
        }
        if(state == State.TOURNAMENT_WAITING){
            return "Waiting";
        }
        if(state == State.TOURNAMENT_MATCH){
            return "In Match";
        }
        if(state == State.TOURNAMENT_ELIMINATED){
            return "Eliminated";
        }
        return "Unknown";
    }

    public boolean isinTournament() {
        return isintournament;
    }

    public boolean isPartice() {
        return particle;
    }

    public boolean isRespawning() {
        return respawning;
    }

    public boolean isWorldEditing() {
        return world_editing;
    }

    /**
     * Does not touch the respawning flag; callers set it so that the spectating sidebar shows the
     * countdown row.
     */
    public void respawn(PlayerProfile profile, Player player, int seconds){
        this.respawn_seconds = seconds;
        player.sendMessage(MessagesFile.getInstance().getString("RESPAWN_MESSAGE").replace("<seconds>", String.valueOf(this.respawn_seconds)));
        // With zero seconds the player is reset at once and no task is scheduled; the opening
        // message has already been sent with 0.
        if(respawn_seconds == 0){
            Manager.resetPlayer(profile, player);
            return;
        }
        // Starts after 20 ticks and repeats every 20 ticks, one second at the normal tick rate.
        // For seconds = 3: the message reads 3 now, then 2 and 1 on the next two runs, and on the
        // third run the count hits 0, so the respawned message is sent and the player is reset.
        new BukkitRunnable() {
            @Override
            public void run() {
                respawn_seconds--;
                // The count is decremented before this check, so the starting value is announced
                // only by the message sent before scheduling.
                if (Arrays.asList(5, 4, 3, 2, 1).contains(respawn_seconds)) {
                    player.sendMessage(MessagesFile.getInstance().getString("RESPAWN_MESSAGE").replace("<seconds>", String.valueOf(respawn_seconds)));
                }
                // Using <= rather than == also ends a negative start value on the first run
                // instead of counting down forever.
                if(respawn_seconds <= 0){
                    player.sendMessage(MessagesFile.getInstance().getString("RESPAWNED_MESSAGE"));
                    Manager.resetPlayer(profile, player);
                    cancel();
                }
            }
        }.runTaskTimer(Core.getPlugin(), 20L, 20L);
    }

    public void setDeaths(int deaths){
        this.deaths = deaths;
    }

    public void setDiedBy(String name){
        this.diedby = name;
    }

    public void setinTournament(boolean value){
        this.isintournament = value;
    }

    public void setKillerKillstreak(String killstreak){
        this.killer_killstreak = killstreak;
    }

    public void setKills(int kills){
        this.kills = kills;
    }

    public void setKillStreak(int kill_streak){
        this.kill_streak = kill_streak;
    }

    public void setPartice(boolean value){
        this.particle = value;
    }

    public void setRespawning(boolean value){
        this.respawning = value;
    }

    /**
     * Unlike changeState, this triggers no reset or spectating setup.
     */
    public void setState(State state){
        this.state = state;
    }

    public void setWorldEditing(boolean value){
        this.world_editing = value;
    }

    public void setInMatch(boolean value){
        this.isInMatch = value;
    }

    public void setPickedUP(boolean value){
        this.isPickedUP = value;
    }

}
