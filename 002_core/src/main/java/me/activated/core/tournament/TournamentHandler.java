/*
 * Enforces tournament rules through Bukkit events, keyed on the State in each player's profile
 * from ProfileManager. Waiting or eliminated players take no damage, and non-op tournament players
 * can only run /tournament and /event commands. Hits during a match deal zero damage, and match
 * players cannot move sideways until MatchAPI's move flag is set. On quit it drops the player from
 * TournamentAPI's event players and, mid-match, advances the opponent and clears MatchAPI's
 * matching flag. Creating an instance is enough to register it as a listener.
 */
package me.activated.core.tournament;

import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;
import me.activated.core.player.State;
import me.activated.core.utils.HandlerRegister;
import me.activated.core.utils.Online;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class TournamentHandler implements Listener {


    public TournamentHandler() {
        HandlerRegister.register(this);
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        Entity entity = event.getEntity();


        if (!(entity instanceof Player)) {
            return;
        }

        Player player = (Player) entity;
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);

        State state = profile.getState();

        // Only these two states are shielded from all damage; a player in TOURNAMENT_MATCH passes
        // through here untouched, and onEnt handles hits from entities.
        if (state == State.TOURNAMENT_WAITING || state == State.TOURNAMENT_ELIMINATED) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerCommandPreprocess (PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();

        // Ops skip the filter whatever their state.
        if (player.isOp()) {
            return;
        }

        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);

        State state = profile.getState();

        if (state == State.TOURNAMENT_ELIMINATED || state == State.TOURNAMENT_MATCH || state == State.TOURNAMENT_WAITING) {
            // Only the prefix is checked: "/Tournament join" lowercases to "/tournament join" and
            // passes, "/spawn" is cancelled, and anything starting with "/event", such as
            // "/events", also passes.
            if (event.getMessage().toLowerCase().startsWith("/")) {
                if (!event.getMessage().toLowerCase().startsWith("/tournament") && !event.getMessage().toLowerCase().startsWith("/event")) {
                    event.setCancelled(true);
                    player.sendMessage("\u00a7cYou can not use commands while in tournament");
                }
            }
        }
    }

    @EventHandler
    public void onEnt(EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);

            if (profile == null) {
                return;
            }

            // The event is not cancelled, only its damage is set to 0.0, so a hit still lands but
            // takes no health.
            if (profile.getState().equals(State.TOURNAMENT_MATCH)) {
                event.setDamage(0.0);
            }
        }
    }

    /**
     * A waiting or eliminated player is announced as eliminated. A player who quits mid-match
     * hands the match to the opponent. A kick that goes through ends in a quit, so it is handled here.
     */
    @EventHandler
    public void onLeft(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        State state = profile.getState();

        if (state == State.TOURNAMENT_ELIMINATED || state == State.TOURNAMENT_WAITING) {
            Online.sendMessage("&d" + player.getName() + " &fleft while in tournament &7(&dEliminated&7)");
        }

        // This runs for every state, so a player in the event list leaves it on any quit.
        if (TournamentAPI.getInstance().getEventPlayers().contains(player)) {
            TournamentAPI.getInstance().getEventPlayers().remove(player);
        }


        //MATCH
        if (state == State.TOURNAMENT_MATCH) {
            // The opponent is the stored name that is not the quitter's: if the quitter is not
            // player1, player1 is the opponent, otherwise player2. Bukkit.getPlayer returns null
            // when that name is not online.
            Player other = null;
            if (!player.getName().equals(MatchAPI.getInstance().getPlayer1())) {
                other = Bukkit.getPlayer(MatchAPI.getInstance().getPlayer1());
            } else {
                other = Bukkit.getPlayer(MatchAPI.getInstance().getPlayer2());
            }

            // If the opponent is offline too, nobody is passed to advanceWinner, but matching is still
            // cleared.
            if (other != null) {
                PlayerProfile otherprofile = ProfileManager.getInstance().getByPlayer(other);
                TournamentAPI.getInstance().advanceWinner(otherprofile, other);
            }

            MatchAPI.getInstance().setMatching(false);
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        Location from = event.getFrom();
        Location to = event.getTo();


        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        State state = profile.getState();

        // Freeze horizontal movement during a match until moving is allowed
        if (state == State.TOURNAMENT_MATCH) {
            // Only X and Z are compared, so turning the head or moving up and down is not
            // reverted; the player is sent back to the from location of this same move.
            if (from.getX() != to.getX() || from.getZ() != to.getZ()) {
                if (!MatchAPI.getInstance().move) {
                    player.teleport(from);
                }
            }
        }
    }
}
