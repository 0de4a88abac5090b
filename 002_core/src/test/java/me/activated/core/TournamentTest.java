/*
 * Runs hosted tournaments end to end on the test server. A host opens the event menu, two players
 * join by command, and the scheduler is ticked through the hosting countdown, the freeze before a
 * match and the water elimination. The tests check the states players pass through, the rules
 * while waiting or frozen, and the winner broadcast and tournament wins. They also cover a quit in
 * the middle of a match and stopping during the host countdown.
 */
package me.activated.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.activated.core.data.PlayerDataHandler;
import me.activated.core.player.State;
import me.activated.core.tournament.MatchAPI;
import me.activated.core.tournament.TournamentAPI;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.junit.jupiter.api.Test;

public class TournamentTest extends UhcTest {

    @Test
    public void hostedSumoRunsMatchesToAWinner() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        Player carol = join("Carol");
        run(alice, "event");
        // Slot 4 of the event menu starts the hosted countdown.
        host.click(alice, 4);
        run(bob, "tournament join");
        run(carol, "tournament join");
        // Waiting players take no damage and may run only tournament commands.
        bob.damage(5, carol);
        // Carol's hit on Bob does nothing while they wait.
        assertEquals(20, bob.getHealth());
        // Any command outside the tournament ones is refused with the coloured message.
        run(bob, "respawn Carol");
        assertEquals("§cYou can not use commands while in tournament", bob.getReceivedMessages().get(bob.getReceivedMessages().size() - 1));

        // 35 s of hosting, then the pick 3 s after joining closes.
        int ticks = tickUntil(() -> MatchAPI.getInstance().isMatch(), 1000);
        // More than 700 ticks must pass, matching the 35 seconds of hosting before any match.
        assertTrue(ticks > 35 * 20, "" + ticks);
        assertEquals(State.TOURNAMENT_MATCH, profile(bob).getState());
        assertEquals(State.TOURNAMENT_MATCH, profile(carol).getState());
        Player first = host.player(MatchAPI.getInstance().getPlayer1());
        Player second = host.player(MatchAPI.getInstance().getPlayer2());
        // The first player is placed at the tournament's first spawn point.
        assertEquals(TournamentAPI.getInstance().getFirstPlayerLocation(), first.getLocation());
        // Frozen until the countdown ends; hits do no damage.
        Location from = first.getLocation();
        // A move by one block in x during the freeze must leave him where he stood.
        call(new PlayerMoveEvent(first, from, from.clone().add(1, 0, 0)));
        assertEquals(from, first.getLocation());
        // The freeze lasts at most 121 ticks, about six seconds.
        tickUntil(() -> MatchAPI.getInstance().move, 6 * 20 + 1);
        assertTrue(got(bob, "Match Started"));
        first.damage(5, second);
        // Even after the start, hits deal no damage.
        assertEquals(20, first.getHealth());

        // The one who falls into the water is out; the other is the last one left and wins.
        Location water = second.getLocation();
        water.getBlock().setType(Material.STATIONARY_WATER);
        // One second in the water eliminates the second player.
        host.tick(20);
        assertEquals(State.TOURNAMENT_ELIMINATED, profile(second).getState());
        assertTrue(got(first, "You have won. Keep going :)"));
        // The tournament must end within 21 ticks, after which both players are back at spawn.
        tickUntil(() -> !TournamentAPI.getInstance().isStarted(), 21);
        assertTrue(got(alice, "(Winner) : " + first.getName()));
        assertEquals(1, PlayerDataHandler.getInstance().getByPlayer(first).getTWins());
        assertEquals(State.SPAWN, profile(first).getState());
        assertEquals(State.SPAWN, profile(second).getState());
        // The eliminated player is no longer flagged as in the tournament.
        assertFalse(profile(second).isinTournament());
        host.tick(100);
    }

    @Test
    public void aPlayerWhoQuitsMidMatchHandsItToTheOpponent() {
        // A two-second countdown starts the first match quickly.
        TournamentAPI.getInstance().startTournament(2);
        run(join("Bob"), "tournament join");
        run(join("Carol"), "tournament join");
        Player dave = join("Dave");
        tickUntil(() -> MatchAPI.getInstance().isMatch(), 200);
        Player stays = host.player(MatchAPI.getInstance().getPlayer1());
        // A kick ends in a quit, which announces the waiting player's elimination once.
        profile(dave).setState(State.TOURNAMENT_WAITING);
        dave.kickPlayer("bye");
        // Exactly one message naming Dave reaches the remaining player, so the elimination is
        // announced only once.
        assertEquals(1, stays.getReceivedMessages().stream().filter(m -> m.contains("Dave")).count());
        // The second match player quits, which ends the match and returns the one who stayed to
        // waiting.
        host.perform("quit " + MatchAPI.getInstance().getPlayer2());
        assertEquals(State.TOURNAMENT_WAITING, profile(stays).getState());
        assertFalse(MatchAPI.getInstance().isMatch());
        tickUntil(() -> !TournamentAPI.getInstance().isStarted(), 21);
        assertTrue(got(stays, "(Winner) : " + stays.getName()));
        host.tick(100);
    }

    @Test
    public void aStoppedHostCountdownDoesNotStartTheTournament() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        // Alice is an op so she can stop the tournament later.
        alice.setOp(true);
        run(alice, "event");
        host.click(alice, 4);
        run(bob, "tournament join");
        // 100 ticks are five seconds into the hosting countdown.
        host.tick(100);
        run(alice, "tournament stop");
        assertTrue(got(bob, "The tournament has been stopped."));
        // Five more seconds pass without a start message, and the tournament stays stopped.
        host.tick(100);
        assertFalse(got(bob, "has started"));
        assertFalse(TournamentAPI.getInstance().isStarted());
    }
}
