/*
 * Drives the BuildUHC commands as joined players and as the console through the UhcTest harness.
 * Each test checks the chat replies, the YAML files written to the data folder and the state held
 * in memory. It covers builduhc setup and the default kit, respawn, leaderboards after quitting,
 * tournament subcommands, and the event window whose icon starts a hosted tournament.
 */
package me.activated.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.activated.core.data.PlayerDataHandler;
import me.activated.core.managers.Manager;
import me.activated.core.player.State;
import me.activated.core.tournament.TournamentAPI;
import me.activated.core.utils.Items;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

public class CommandsTest extends UhcTest {

    /**
     * Reads the file again from plugins/BuildUHC under the test folder, so the test sees what a
     * command saved to disk.
     */
    private YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(new File(dir, "plugins/BuildUHC/" + name));
    }

    @Test
    public void builduhcSetsSpawnsKitHeadAndBuildMode() {
        Player alice = join("Alice");
        run(alice, "builduhc setspawn");
        // Before Alice is made op, the subcommand is refused.
        assertEquals("No permission.", last(alice));
        alice.setOp(true);
        run(alice, "builduhc");
        assertTrue(got(alice, "/builduhc setspawn - set spawn"));

        moveTo(alice, 10.5, 70, -3.2);
        run(alice, "builduhc setspawn");
        // Saved coordinates are block coordinates: 10.5 floors to 10 and -3.2 floors to -4, not
        // truncated to -3.
        assertEquals("Spawn set at 10, 70, -4.", last(alice));
        assertEquals(-4, file("locations.yml").getInt("spawn.z"));
        // The spawn is updated in Manager as well as in the file.
        assertEquals(70, Manager.getInstance().getSpawnLocation().getBlockY());
        run(alice, "builduhc setkiteditorspawn");
        assertEquals("Kit editor spawn set at 10, 70, -4.", last(alice));
        assertEquals(10, Manager.getInstance().getKitEditorLocation().getBlockX());

        alice.getInventory().clear();
        alice.getInventory().setItem(3, new ItemStack(Material.COBBLESTONE, 32));
        // Bukkit orders armour as boots, leggings, chestplate, helmet, so index 3 is the head.
        alice.getInventory().setArmorContents(new ItemStack[] {null, null, null, new ItemStack(Material.PUMPKIN)});
        run(alice, "builduhc setdefaultkit");
        assertEquals("Default kit set.", last(alice));
        // The first saved inventory entry is the cobblestone even though it sat in slot 3.
        assertEquals(Material.COBBLESTONE, ((ItemStack) file("config.yml").getList("default_kit.inventory").get(0)).getType());
        // A new player starts with the default kit, the gaps closed up.
        Player bob = join("Bob");
        assertEquals(new ItemStack(Material.COBBLESTONE, 32), PlayerDataHandler.getInstance().getByPlayer(bob).getInventory()[0]);
        // Armour keeps its slots: the pumpkin stays on the head.
        assertEquals(new ItemStack(Material.PUMPKIN), PlayerDataHandler.getInstance().getByPlayer(bob).getArmor()[3]);

        run(alice, "builduhc gethead");
        assertTrue(has(alice, Items.Golden_HEAD()));
        run(alice, "builduhc togglebuild");
        assertEquals("Build mode enabled.", last(alice));
        assertTrue(profile(alice).isWorldEditing());
        run(alice, "builduhc togglebuild");
        assertEquals("Build mode disabled.", last(alice));

        // The "console:" form runs the command as the console, and its reply is compared with the
        // raw §c colour code.
        host.perform("console: /builduhc setspawn");
        assertTrue(host.console().getReceivedMessages().contains("§cNo console"));
    }

    @Test
    public void respawnResetsTarget() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        alice.setOp(true);
        run(alice, "respawn");
        // Without a target, respawn answers with its usage.
        assertEquals("Please use /respawn <target>", last(alice));
        run(alice, "respawn Nobody");
        assertEquals("We couldn't find the player by name 'Nobody'", last(alice));
        moveTo(bob, 5, 40, 5);
        profile(bob).setState(State.SPECTATING);
        // "bo" finds Bob, so the target may be a partial name.
        run(alice, "respawn bo");
        assertEquals("You have successfully respawn player by name 'Bob'", last(alice));
        assertEquals(State.SPAWN, profile(bob).getState());
        // Bob was moved to Y 40, so Y 100 shows that respawn teleported him.
        assertEquals(100, bob.getLocation().getBlockY());
    }

    @Test
    public void leaderboardsListsTopKillers() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        PlayerDataHandler.getInstance().getByPlayer(alice).setKills(1);
        PlayerDataHandler.getInstance().getByPlayer(bob).setKills(3);
        // Both players quit before the listing, so the ranking comes from kills kept after they
        // leave.
        host.perform("quit Alice");
        host.perform("quit Bob");
        host.perform("console: /leaderboards");
        String all = String.join("\n", host.console().getReceivedMessages());
        // Bob's 3 kills rank above Alice's 1, and the second row begins with its own colour code,
        // §a.
        assertTrue(all.contains("#1 Bob: §a3\n§a#2 Alice: §a1"), all);
    }

    @Test
    public void tournamentSubcommands() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        run(bob, "tournament join");
        assertEquals("No tournament is running.", last(bob));
        run(bob, "tournament leave");
        assertEquals("You are not in the tournament.", last(bob));
        run(bob, "tournament stop");
        assertEquals("No permission.", last(bob));
        // Setting tournament spawns also needs permission.
        run(bob, "tournament setspawn lobby");
        assertEquals("No permission.", last(bob));

        alice.setOp(true);
        moveTo(alice, 30, 90, 40);
        run(alice, "tournament setspawn lobby");
        assertEquals("Tournament lobby set.", last(alice));
        run(alice, "tournament setspawn p1");
        assertEquals("First player spawn set.", last(alice));
        run(alice, "tournament setspawn p2");
        assertEquals("Second player spawn set.", last(alice));
        // The p2 spawn is stored under second_player_location, with z 40 taken from Alice's
        // position.
        assertEquals(40, file("tournament.yml").getInt("second_player_location.z"));

        // The tournament is started through the API, so a join now succeeds.
        TournamentAPI.getInstance().startTournament(60);
        run(bob, "tournament join");
        assertEquals("Bob joined (1/35)", last(bob));
        assertEquals(State.TOURNAMENT_WAITING, profile(bob).getState());
        // Joining teleports Bob to the lobby set above at 30, 90, 40.
        assertEquals(new org.bukkit.Location(bob.getWorld(), 30, 90, 40), bob.getLocation());
        run(bob, "tournament join");
        assertEquals("You are already in the tournament.", last(bob));
        run(bob, "tournament leave");
        assertEquals(State.SPAWN, profile(bob).getState());
        // Leaving puts Bob back in the SPAWN state and removes him from the event players.
        assertTrue(TournamentAPI.getInstance().getEventPlayers().isEmpty());

        TournamentAPI.getInstance().setCooldown(120);
        run(alice, "tournament remove-cooldown");
        assertEquals(0, TournamentAPI.getInstance().getCooldown());
        run(alice, "tournament stop");
        assertEquals("You stopped the tournament.", last(alice));
        assertFalse(TournamentAPI.getInstance().isStarted());
    }

    @Test
    public void eventOpensHostWindowWhoseIconHosts() {
        Player alice = join("Alice");
        run(alice, "event");
        assertEquals("Host event", org.bukkit.ChatColor.stripColor(alice.getOpenInventory().getTitle()));
        // Slot 4 of the Host event window holds the host icon.
        host.click(alice, 4);
        assertTrue(TournamentAPI.getInstance().isStarted());
        assertEquals("Alice", TournamentAPI.getInstance().getHost());
        // Hosting sets a cooldown of 300 seconds.
        assertEquals(300, TournamentAPI.getInstance().getCooldown());
        assertTrue(got(alice, "Alice is hosting a sumo event. [Join]"));
        // The cooldown counts down each second, and the open window's icon shows it.
        run(alice, "event");
        host.tick(20);
        assertEquals(299, TournamentAPI.getInstance().getCooldown());
        // After 20 ticks, one second, the cooldown is 299, and 299 seconds shows as 4 minutes 59
        // seconds, "04:59", in the icon's lore.
        assertTrue(alice.getOpenInventory().getTopInventory().getItem(4).getItemMeta().getLore().contains("§dCooldown§7: §f04:59"));
        host.click(alice, 4);
        // A second click while the tournament is running is refused.
        assertEquals("Tournament is already started. Please wait", last(alice));
    }
}
