/*
 * Checks tournament rounds, leaving before a match, leaderboard ranking, combat-tag timing and
 * NoClean protection on the test server. Tournament tests start an event with a countdown in
 * seconds and join players by command. eliminateSecond then ends each match by putting its second
 * player in water, and every wait is capped in ticks by tickUntil. The combat-tag test rewrites
 * config.yml and restarts, so the plugin reads the shorter duration.
 */
package me.activated.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import me.activated.core.data.PlayerDataHandler;
import me.activated.core.handlers.CombatTagHandler;
import me.activated.core.handlers.NoCleanHandler;
import me.activated.core.player.State;
import me.activated.core.tournament.MatchAPI;
import me.activated.core.tournament.TournamentAPI;
import me.activated.core.utils.leaderboards.LeaderBoards;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

public class RulesTest extends UhcTest {

    private static TournamentAPI tournament() {
        return TournamentAPI.getInstance();
    }

    /**
     * Waits for the next match to start, then puts its second player in the water for one loop.
     */
    private Player eliminateSecond() {
        // Waits at most 400 ticks for a match whose freeze has ended, which the move flag signals.
        tickUntil(() -> MatchAPI.getInstance().isMatch() && MatchAPI.getInstance().move, 400);
        Player second = host.player(MatchAPI.getInstance().getPlayer2());
        Block block = second.getLocation().getBlock();
        // Twenty ticks in water are enough to eliminate the player. Setting the block back to air
        // keeps later matches at that spot from being decided by it.
        block.setType(Material.STATIONARY_WATER);
        host.tick(20);
        block.setType(Material.AIR);
        return second;
    }

    private Player[] joinTournament(String... names) {
        Player[] players = new Player[names.length];
        for (int i = 0; i < names.length; i++) {
            players[i] = join(names[i]);
            run(players[i], "tournament join");
        }
        return players;
    }

    @Test
    public void roundsGoOnUntilOneIsLeft() {
        tournament().startTournament(3);
        joinTournament("Bob", "Carol", "Dave");
        // With three players, the first elimination leaves two and the tournament keeps going.
        Player out = eliminateSecond();
        assertEquals(State.TOURNAMENT_ELIMINATED, profile(out).getState());
        assertEquals(2, tournament().getEventPlayers().size());
        assertTrue(tournament().isStarted());
        Player out2 = eliminateSecond();
        assertNotEquals(out, out2);
        Player winner = tournament().getEventPlayers().get(0);
        // The tournament must end within 21 ticks of the final elimination.
        tickUntil(() -> !tournament().isStarted(), 21);
        // The eliminated player still receives the winner broadcast.
        assertTrue(got(out, "(Winner) : " + winner.getName()));
        assertEquals(1, PlayerDataHandler.getInstance().getByPlayer(winner).getTWins());
        assertEquals(0, PlayerDataHandler.getInstance().getByPlayer(out).getTWins());
        host.tick(100);

        // The next tournament counts down one second a second: the old loop is gone.
        tournament().startTournament(60);
        // Twenty ticks are one second, so 60 drops to exactly 59; a second leftover loop would
        // make it drop faster.
        host.tick(20);
        assertEquals(59, tournament().getStartSeconds());
    }

    @Test
    public void aPlayerWhoLeavesNoLongerCounts() {
        tournament().startTournament(3);
        Player[] players = joinTournament("Bob", "Carol", "Dave");
        // Dave leaves before any match, so one elimination settles it, and he still hears the
        // result.
        run(players[2], "tournament leave");
        assertEquals(2, tournament().getEventPlayers().size());
        eliminateSecond();
        tickUntil(() -> !tournament().isStarted(), 21);
        assertTrue(got(players[2], "(Winner) : "));
    }

    @Test
    public void leaderboardsRankByKillsThenName() {
        int kills = 2;
        for (String name : new String[] {"Carol", "Bob", "Alice"}) {
            PlayerDataHandler.getInstance().getByPlayer(join(name)).setKills(kills);
            host.perform("quit " + name);
            // The kills alternate 2, 5, 2, so Carol has 2, Bob 5 and Alice 2.
            kills = kills == 2 ? 5 : 2;
        }
        // Bob leads with 5, and the tie at 2 is broken by name, putting Alice before Carol; the
        // limit argument caps the list at two entries.
        assertEquals(List.of("§a#1 Bob: §a5", "§a#2 Alice: §a2"), LeaderBoards.getLeaderBoards(2));
        // With a larger limit, Carol appears third.
        assertEquals("§a#3 Carol: §a2", LeaderBoards.getLeaderBoards(10).get(2));
    }

    @Test
    public void combatTagLastsTheConfiguredTimeFromTheLastHit() throws Exception {
        File config = new File(dir, "plugins/BuildUHC/config.yml");
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(config);
        // A duration of 1 gives a tag of at most 1000 ms.
        yaml.set("combat-tag-duration", 1);
        yaml.save(config);
        restart();
        Player alice = join("Alice");
        Player bob = join("Bob");
        moveTo(alice, 0, 50, 0);
        moveTo(bob, 1, 50, 0);
        host.tick(2);
        alice.damage(1, bob);
        // Some milliseconds have passed since the hit, so anything from 500 to 1000 is accepted.
        long left = CombatTagHandler.getInstance().getMillisecondsLeft(bob);
        assertTrue(left > 500 && left <= 1000, "" + left);
        assertTrue(CombatTagHandler.getInstance().isCombatTagged(alice));
        // No ticks run here; the tag expires after 1100 ms of real time.
        Thread.sleep(1100);
        assertFalse(CombatTagHandler.getInstance().isCombatTagged(alice));
        assertEquals(0, CombatTagHandler.getInstance().getMillisecondsLeft(bob));
        // A refused hit (the damager above pvp_under_y) tags nobody.
        moveTo(bob, 1, 70, 0);
        // Bob is now at y 70 above the limit, so his hit is refused and no tag starts.
        alice.damage(1, bob);
        assertFalse(CombatTagHandler.getInstance().isCombatTagged(alice));
    }

    @Test
    public void noCleanProtectsTheKillerUntilTheyHit() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        Player carol = join("Carol");
        // All three are moved into play at y 50.
        for (Player player : new Player[] {alice, bob, carol}) {
            moveTo(player, 0, 50, 0);
        }
        host.tick(2);
        // Alice's kill of Bob starts her 15-second protection, so more than 14000 ms must remain.
        bob.damage(20, alice);
        NoCleanHandler noClean = NoCleanHandler.getInstance();
        assertTrue(noClean.isNoClean(alice));
        assertTrue(noClean.getMillisecondsLeft(alice) > 14000);
        assertEquals("[NoClean] You are protected for 15 seconds.", last(alice));
        // Protected: hits on Alice are refused and the attacker told how long is left.
        alice.damage(5, carol);
        assertEquals(20, alice.getHealth());
        // The regex accepts 00:14 or 00:15, depending on the time elapsed.
        assertTrue(last(carol).matches("\\[NoClean\\] Alice is protected for 00:1[45]\\."), last(carol));
        // Arrows at her are refused too; her own bow hit ends it, and the kill starts it anew.
        alice.damage(5, new Arrow(carol.getLocation(), carol));
        assertEquals(20, alice.getHealth());
        assertTrue(last(carol).matches("\\[NoClean\\] Alice is protected for 00:1[45]\\."), last(carol));
        // Her arrow kill of Carol first ends the protection, then the new kill starts it again, so
        // the last message is a fresh start.
        carol.damage(20, new Arrow(alice.getLocation(), alice));
        assertTrue(got(alice, "[NoClean] You hit Carol and lost your protection."));
        assertEquals("[NoClean] You are protected for 15 seconds.", last(alice));
        // Alice hitting someone ends it.
        profile(bob).setState(State.PLAYING);
        bob.damage(1, alice);
        assertFalse(noClean.isNoClean(alice));
        assertEquals("[NoClean] You hit Bob and lost your protection.", last(alice));
    }
}
