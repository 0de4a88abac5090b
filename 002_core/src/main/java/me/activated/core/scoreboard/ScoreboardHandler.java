/*
 * Keeps one PlayerScoreboard per player, keyed by UUID, and redraws every sidebar from a repeating
 * scheduler task. A board is built on a fresh Bukkit scoreboard titled from the scoreboard config
 * file. This happens for players already online when the handler is created, on join, and again on
 * reload. Quit and disable reset the scoreboard entries and drop the stored boards. Each redraw
 * picks its lines from the player's PlayerProfile state, PlayerData counts, tournament and match
 * data, and the combat-tag and no-clean timers.
 */
package me.activated.core.scoreboard;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.activated.core.Core;
import me.activated.core.data.PlayerData;
import me.activated.core.data.PlayerDataHandler;
import me.activated.core.files.ScoreboardFile;
import me.activated.core.handlers.CombatTagHandler;
import me.activated.core.handlers.NoCleanHandler;
import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;
import me.activated.core.player.State;
import me.activated.core.tournament.MatchAPI;
import me.activated.core.tournament.TournamentAPI;
import me.activated.core.utils.HandlerRegister;
import me.activated.core.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardHandler implements Listener {

    /**
     * Filled by loadData and emptied per player on quit or wholesale by disable; the redraw task
     * looks boards up here.
     */
    private Map<UUID, PlayerScoreboard> sbData;

    /**
     * Boards for players who are already online are created before the listener and the redraw
     * task start.
     */
    public ScoreboardHandler() {
        this.sbData = new HashMap<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            this.loadData(player);
        }
        HandlerRegister.register(this);
        this.setupScoreboard();
    }

    /**
     * Resets every entry on each online player's current scoreboard, then forgets all boards.
     */
    public void disable() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            for (String scores : player.getScoreboard().getEntries()) {
                player.getScoreboard().resetScores(scores);
            }
        }
        this.sbData.clear();
    }

    public PlayerScoreboard getScoreboardFor(Player player) {
        return sbData.get(player.getUniqueId());
    }

    /**
     * Read from the config file on every call, so reload picks up a changed title.
     */
    public String getTitle() {
        return ScoreboardFile.getInstance().getString("Scoreboard-Title");
    }

    /**
     * Always creates a new scoreboard, shows it to the player and replaces any board stored under
     * the same UUID.
     */
    public void loadData(Player player) {
        Scoreboard scoreboard = Core.getPlugin().getServer().getScoreboardManager().getNewScoreboard();
        player.setScoreboard(scoreboard);
        this.sbData.put(player.getUniqueId(), new PlayerScoreboard(player, scoreboard, this.getTitle()));
    }

    /**
     * MONITOR priority makes this run after the other handlers of the join event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        this.loadData(player);
    }

    /**
     * Entries are reset before the board is dropped from the map.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        for (String scores : player.getScoreboard().getEntries()) {
            player.getScoreboard().resetScores(scores);
        }

        this.sbData.remove(player.getUniqueId());
    }

    /**
     * Clears the old sidebar slot for players who already had a board, then rebuilds each one from
     * scratch with the current title.
     */
    public void reload() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if(sbData.containsKey(player.getUniqueId())) {
                player.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
            }
            this.loadData(player);
        }
    }

    /**
     * Runs on the main thread every 2 ticks, after a 2-tick delay. Each run clears each board,
     * rebuilds its lines for the player's state, then pushes them with update.
     */
    public void setupScoreboard() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // The board comes from the map, the counts from stored PlayerData, and the
                    // state and killer info from the profile.
                    PlayerScoreboard board = getScoreboardFor(player);
                    PlayerData data = PlayerDataHandler.getInstance().getByPlayer(player);
                    PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
                    State state = profile.getState();

                    // Lines from the previous tick are dropped, so only what is added below gets
                    // drawn; update then removes the vanished rows.
                    board.clear();
                    // The separator rows differ only in the middle colour code (&2, &4, &b, &3,
                    // &6, &c). update keys teams and scores by each line's name, so identical rows
                    // would merge.
                    board.addLine("&7&m-------", "&2&7&m-------", "&7&m-----------");

                    // Kills and deaths come from stored PlayerData rather than the profile's own
                    // counters.
                    if(state == State.PLAYING) {
                        board.add("&dOnline&7: ", "&f" + Utils.getOnline());
                        // Blank spacer rows are built from colour codes alone, and their pairs
                        // differ so that no two spacers share a name.
                        board.add("&6", "&7");
                        board.add("&dKills&7: ", "&f" + data.getKills());
                        board.add("&dDeaths&7: ", "&f" + data.getDeaths());
                        // The kill-streak row appears only while the streak is above zero.
                        if(data.getKillStreak() > 0){
                            board.add("&dKillStreak&7: ", "&f" + data.getKillStreak());
                        }
                    }

                    if(state == State.SPECTATING) {
                        board.addLine("&a&lYou are ", "now ", "spectating");
                        board.add("&7", "&8");
                        board.add("&d&lKiller ", "info&7:");
                        board.add("&fName&7: &d", profile.getDiedBy());
                        // "Killstreak" is split across the first two parts so that the label and
                        // the killer's streak fit in one row.
                        board.addLine("&fKills", "treak&7: &d", profile.getKillerKillstreak());
                        // The respawn countdown row appears only while the profile's respawning
                        // flag is set.
                        if(profile.isRespawning()){
                            board.addLine("&7&m-------", "&4&7&m-------", "&7&m-----------");
                            board.add("&d&lRespawn&7:", "&f " + String.valueOf(profile.getRespawnSeconds()));
                        }
                    }

                    if(state == State.EDITING_KIT) {
                        board.addLine("&dYou are ", "now editing", " kit");
                        board.add("&8", "&9");
                        board.addLine("&7Right-Click ", "anvil to", " see");
                        board.add("&7your ", "options.");
                        board.add("&3", "&2");
                        board.addLine("&7Right-Click ", "sign to", " go");
                        board.add("&7back to ", "spawn.");
                    }

                    if(state == State.SPAWN) {
                        board.addLine("&dYou are ", "currently at", " spawn");
                        board.add("&8", "&9");
                        board.addLine("&7Right-Click ", "enchanted ", "book");
                        board.addLine("&7if you ", "wish to ", "play.");
                        board.add("&3", "&2");
                        board.addLine("&7Right-Click ", "nether star ", "to");
                        board.add("&7edit your ", "kit.");
                    }

                    // Waiting and eliminated players share one layout; only the state label
                    // differs.
                    if(state == State.TOURNAMENT_WAITING || state == State.TOURNAMENT_ELIMINATED) {
                        board.add("&dTournament ", "&7(Sumo)");
                        board.add("&dPlayers&7: &f", String.valueOf(TournamentAPI.getInstance().getEventPlayers().size()));
                        // The host row is skipped when the host name is empty.
                        if(!"".equals(TournamentAPI.getInstance().getHost()))  board.add("&dHost&7: &b", TournamentAPI.getInstance().getHost());
                        board.add("&6", "&5");
                        board.addLine("&dYour Sta", "te&7: &f", profile.getStateName());
                        // While the tournament is joinable it shows the countdown to its start;
                        // after that it shows the elapsed duration.
                        if(TournamentAPI.getInstance().isJoinable()) {
                              board.addLine("&dStarting ", "in&7: &f", Utils.formatTime(TournamentAPI.getInstance().getStartSeconds()));
                        } else {
                            board.addLine("&dDuration", "&7: &f", Utils.formatTime(TournamentAPI.getInstance().getDuration()));
                        }
                        if(MatchAPI.getInstance().isMatch()) {
                            String firstPlayer = MatchAPI.getInstance().getPlayer1();
                            String secondPlayer = MatchAPI.getInstance().getPlayer2();
                            // Names of ten or more characters keep only their first ten, so
                            // "LongPlayerName" shows as "LongPlayer".
                            if(firstPlayer.length() >= 10)firstPlayer = String.valueOf(firstPlayer.subSequence(0, 10));
                            if(secondPlayer.length() >= 10)secondPlayer = String.valueOf(secondPlayer.subSequence(0, 10));
                            board.addLine("&7&m-------", "&b&7&m-------", "&7&m-----------");
                            board.add("&dMatch", " Info&7:");
                            board.addLine("&9&f" + firstPlayer, " &6&dvs &f", secondPlayer);
                            // Players are looked up by the full, untruncated names from MatchAPI.
                            Player player1 = Bukkit.getPlayer(MatchAPI.getInstance().getPlayer1());
                            Player player2 = Bukkit.getPlayer(MatchAPI.getInstance().getPlayer2());
                            int ping1 = Utils.getPing(player1);
                            int ping2 = Utils.getPing(player2);
                            board.addLine("&f" + ping1 + "ms", " &dvs &f", ping2 + "ms");
                        }
                    }

                    // Match players see the match duration, the matchup and both pings.
                    if(state == State.TOURNAMENT_MATCH) {
                        String firstPlayer = MatchAPI.getInstance().getPlayer1();
                        String secondPlayer = MatchAPI.getInstance().getPlayer2();

                        if(firstPlayer.length() >= 10)firstPlayer = String.valueOf(firstPlayer.subSequence(0, 10));
                        if(secondPlayer.length() >= 10)secondPlayer = String.valueOf(secondPlayer.subSequence(0, 10));
                        board.addLine("&dDuration", "&7: &f", Utils.formatTime(MatchAPI.getInstance().getMatchDuration()));
                        board.add("&6", "&5");
                        board.add("&d&lMatch", " Info&7:");
                        board.addLine("&9&f" + firstPlayer, " &6&dvs &f", secondPlayer);
                        Player player1 = Bukkit.getPlayer(MatchAPI.getInstance().getPlayer1());
                        Player player2 = Bukkit.getPlayer(MatchAPI.getInstance().getPlayer2());
                        // Pings stay 0 for a fighter who is not online.
                        int ping1 = 0;
                        int ping2 = 0;
                        if(player1 != null) ping1 = Utils.getPing(player1);
                        if(player2 != null) ping2 = Utils.getPing(player2);
                        board.addLine("&f" + ping1 + "ms", " &dvs &f", ping2 + "ms");
                    }

                    // Closes the state section; the combat and no-clean rows come after it.
                    board.addLine("&7&m-------", "&3&7&m-------", "&7&m-----------");

                    // Shows the combat-tag time left, converted from milliseconds, followed by its
                    // own separator.
                    if(CombatTagHandler.getInstance().isCombatTagged(player)) {
                        board.add("&4Combat&7: ", Utils.formatMilisecondsToSeconds(CombatTagHandler.getInstance().getMillisecondsLeft(player)));
                        board.addLine("&7&m-------", "&6&7&m-------", "&7&m-----------");
                    }

                    // Works like the combat row but uses the no-clean timer.
                    if (NoCleanHandler.getInstance().isNoClean(player)) {
                        board.add("&6NoClean&7: ", Utils.formatMilisecondsToSeconds(NoCleanHandler.getInstance().getMillisecondsLeft(player)));
                        board.addLine("&7&m-------", "&c&7&m-------", "&7&m-----------");
                    }

                    // Pushes this tick's lines and drops any rows that were shown last time but
                    // were not added now.
                    board.update(player);
                }
            }
        }.runTaskTimer(Core.getPlugin(), 2L, 2L);
    }
}
