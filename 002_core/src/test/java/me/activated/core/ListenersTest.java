/*
 * Drives the plugin's listeners on a test server and checks the rules they enforce. The rules
 * cover which blocks may be broken or placed, when damage, hunger, drops and pickups are refused,
 * and what join, death and quit do. They also cover what the hotbar items, scoreboard, tab list
 * and repeating tasks do. Each test joins players and moves them, then fires Bukkit events through
 * call(...) or advances the scheduler with host.tick. It then asserts on cancellation, state,
 * messages and stored data. The playing helpers must run before combat or drop rules apply,
 * because those rules depend on the PLAYING state.
 */
package me.activated.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import me.activated.core.autorespawn.PreAutoRespawn;
import me.activated.core.autorespawn.Respawn;
import me.activated.core.data.PlayerData;
import me.activated.core.data.PlayerDataHandler;
import me.activated.core.handlers.CombatTagHandler;
import me.activated.core.player.State;
import me.activated.core.utils.Items;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Fish;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.Test;

public class ListenersTest extends UhcTest {

    private static World world() {
        return Bukkit.getWorld("world");
    }

    /**
     * The type is set before the block is returned, so an event built from it sees the new
     * material. Tests reuse coordinates, and each call overwrites whatever was there.
     */
    private static Block block(int x, int y, int z, Material type) {
        Block block = world().getBlockAt(x, y, z);
        block.setType(type);
        return block;
    }

    /**
     * The player joins and drops below pvp_under_y, where the kit task makes them PLAYING.
     */
    private Player playing(String name, int x) {
        return playing(join(name), x);
    }

    private Player playing(Player player, int x) {
        // y 50 is below the limit of 60 that the height tests rely on.
        moveTo(player, x, 50, 0);
        // Two ticks give the scheduled check time to see the new height; if the state has not
        // changed, the assertion fails the test at once.
        host.tick(2);
        assertEquals(State.PLAYING, profile(player).getState());
        return player;
    }

    /**
     * Stored statistics and the saved kit come from PlayerData, while the live State comes from
     * profile(); after a restart the tests expect both to report the same kill count.
     */
    private static PlayerData data(Player player) {
        return PlayerDataHandler.getInstance().getByPlayer(player);
    }

    /**
     * Sidebar rows, top first: team prefix + entry + suffix, without colours.
     */
    private static List<String> sidebar(Player player) {
        Scoreboard board = player.getScoreboard();
        Objective objective = board.getObjective(DisplaySlot.SIDEBAR);
        // Sorting on the negated score puts the highest first: scores 15, 14 and 3 give keys -15,
        // -14 and -3, so the score-15 row lands at index 0.
        return board.getEntries().stream()
                .sorted(Comparator.comparingInt(entry -> -objective.getScore(entry).getScore()))
                .map(entry -> row(board.getEntryTeam(entry), entry)).collect(Collectors.toList());
    }

    private static String row(Team team, String entry) {
        // A row's visible text is split across the team prefix, the entry and the team suffix.
        // Joining them in that order and stripping colour codes rebuilds it; the tab list test
        // passes an empty entry so only prefix and suffix count.
        return ChatColor.stripColor(team.getPrefix() + entry + team.getSuffix());
    }

    @Test
    public void blockBreakAllowsOnlyCobbleAndWoodAndNotAboveTheLimit() {
        Player alice = join("Alice");
        // Alice is still at spawn, so wool is refused with the block message while wood at the
        // same spot passes.
        assertTrue(call(new BlockBreakEvent(block(1, 99, 1, Material.WOOL), alice)).isCancelled());
        assertEquals("You can't break that block.", last(alice));
        assertFalse(call(new BlockBreakEvent(block(1, 99, 1, Material.WOOD), alice)).isCancelled());
        // Two ticks at y 50 put her in play before the height rule is tested.
        moveTo(alice, 0, 50, 0);
        host.tick(2);
        moveTo(alice, 0, 60, 0);
        // Standing at exactly y 60 already counts as above the limit, so even cobblestone is
        // refused.
        assertTrue(call(new BlockBreakEvent(block(1, 59, 1, Material.COBBLESTONE), alice)).isCancelled());
        assertEquals("You can't do that above Y 60.", last(alice));
        moveTo(alice, 0, 59, 0);
        // At y 59 with world-edit mode on, she may break wool, which the type rule refuses
        // otherwise.
        profile(alice).setWorldEditing(true);
        assertFalse(call(new BlockBreakEvent(block(1, 58, 1, Material.WOOL), alice)).isCancelled());
    }

    @Test
    public void blockPlaceRemovesPlacedCobbleAndLiquidsAndRefusesTheRest() {
        Player alice = playing("Alice", 0);
        Block cobble = block(2, 50, 0, Material.COBBLESTONE);
        // Placed cobblestone is allowed and should later disappear on its own.
        assertFalse(call(new BlockPlaceEvent(cobble, cobble.getState(), cobble, new ItemStack(Material.COBBLESTONE), alice, true)).isCancelled());
        Block wool = block(3, 50, 0, Material.WOOL);
        assertTrue(call(new BlockPlaceEvent(wool, wool.getState(), wool, new ItemStack(Material.WOOL), alice, true)).isCancelled());
        assertEquals("You can't place that here.", last(alice));
        Block against = block(4, 49, 0, Material.COBBLESTONE);
        block(4, 50, 0, Material.WATER);
        // The water is set by hand beforehand because firing the event does not change the world;
        // this lets the later check see the water removed.
        assertFalse(call(new PlayerBucketEmptyEvent(alice, against, BlockFace.UP, Material.WATER_BUCKET, new ItemStack(Material.WATER_BUCKET))).isCancelled());
        // After ten seconds of ticks, the allowed cobble and the bucket water are gone. The
        // refused wool stays, because block() placed it directly.
        host.tick(10 * 20);
        assertEquals(Material.AIR, cobble.getType());
        assertEquals(Material.AIR, world().getBlockAt(4, 50, 0).getType());
        assertEquals(Material.WOOL, wool.getType());

        // Only water flows.
        assertTrue(call(new BlockFromToEvent(block(5, 50, 0, Material.AIR), BlockFace.DOWN)).isCancelled());
        assertFalse(call(new BlockFromToEvent(block(5, 50, 0, Material.STATIONARY_WATER), BlockFace.DOWN)).isCancelled());
        // Above the limit bows and rods fail too.
        moveTo(alice, 0, 70, 0);
        // Alice stands at y 70, ten above the limit; the null bow and hook state are passed
        // unused, and cancellation is expected from her height alone.
        assertTrue(call(new EntityShootBowEvent(alice, null, new Arrow(alice.getLocation(), alice), 1)).isCancelled());
        assertTrue(call(new PlayerFishEvent(alice, null, new Fish(alice.getLocation(), alice), PlayerFishEvent.State.FISHING)).isCancelled());
        // The rod refusal sends the same height message as block breaking.
        assertEquals("You can't do that above Y 60.", last(alice));
        // In the lobby buckets are refused.
        Player bob = join("Bob");
        // Bob has just joined and is still at spawn, so his bucket is refused even with a null
        // item stack.
        assertTrue(call(new PlayerBucketEmptyEvent(bob, against, BlockFace.UP, Material.WATER_BUCKET, null)).isCancelled());
    }

    @Test
    public void joinPutsPlayerAtSpawnQuietlyAndDataPersists() throws Exception {
        // Bob joins first so he is online to observe whether Alice's arrival is broadcast.
        Player bob = join("Bob");
        Player alice = join("Alice");
        assertFalse(got(bob, "joined the game"));
        assertEquals("Welcome to BuildUHC, Alice.", last(alice));
        assertEquals(State.SPAWN, profile(alice).getState());
        // Joining places her at 0, 100, 0 with the four lobby items in slots 0, 1, 4 and 8.
        assertEquals(new Location(world(), 0, 100, 0), alice.getLocation());
        assertEquals(Items.KIT_EDITOR(alice), alice.getInventory().getItem(0));
        assertEquals(Items.CURRENT_KIT(alice), alice.getInventory().getItem(1));
        assertEquals(Items.Spectate(alice), alice.getInventory().getItem(4));
        assertEquals(Items.APPLY_KIT(alice), alice.getInventory().getItem(8));

        // The kill count set here must reach the playerdata file named by her UUID when she quits.
        data(alice).setKills(4);
        host.perform("quit Alice");
        bob.kickPlayer("bye");
        assertFalse(got(bob, "left the game"));
        // The file sits under the plugin folder at playerdata/<uuid>.yml, and its "kills" key must
        // read 4.
        File file = new File(dir, "plugins/BuildUHC/playerdata/" + alice.getUniqueId() + ".yml");
        assertEquals(4, YamlConfiguration.loadConfiguration(file).getInt("kills"));
        // After a restart the count comes back from that file into both her data and her profile.
        restart();
        alice = join("Alice");
        assertEquals(4, data(alice).getKills());
        assertEquals(4, profile(alice).getKills());

        // a reload while she is online makes her profile from her data
        Plugin core = host.server().getPluginManager().getPlugin("BuildUHC");
        // Disabling and re-enabling the plugin while she stays online must rebuild her profile
        // from the stored data, so it still reads 4.
        host.server().getPluginManager().disablePlugin(core);
        host.server().getPluginManager().enablePlugin(core);
        assertEquals(4, profile(alice).getKills());
    }

    @Test
    public void chatWordParticleTogglesHeartsForOpsOnly() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        // Bob is not an op, so his message goes out as ordinary chat and Alice receives it.
        host.perform("Bob: particle");
        assertTrue(last(alice).contains("particle"));
        alice.setOp(true);
        // For an op, the word toggles hearts instead, and the message is not broadcast: Bob never
        // sees Alice's line.
        host.perform("Alice: particle");
        assertEquals("You are now able to do partices effects", last(alice));
        assertTrue(profile(alice).isPartice());
        assertFalse(last(bob).contains("Alice"));
        // A second use switches the flag back off.
        host.perform("Alice: particle");
        assertFalse(profile(alice).isPartice());
    }

    @Test
    public void damageRulesByStateAndHeight() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        // In the lobby: no hits (and above the limit the damager is told), no falls, no hunger.
        bob.damage(5, alice);
        // Health stays at 20, and Alice, at spawn height 100, is told she cannot fight above Y 60.
        assertEquals(20, bob.getHealth());
        assertEquals("You can't fight above Y 60.", last(alice));
        assertTrue(call(new EntityDamageEvent(alice, EntityDamageEvent.DamageCause.FALL, 5)).isCancelled());
        alice.setFoodLevel(10);
        // The hunger drop is cancelled, and the test expects the food level back at 20 rather than
        // the 10 just set.
        assertTrue(call(new FoodLevelChangeEvent(alice, 9)).isCancelled());
        assertEquals(20, alice.getFoodLevel());

        // Both players are moved into play three blocks apart so their hits count.
        playing(alice, 0);
        playing(bob, 3);
        // 20 minus 5 leaves Bob at 15, and the hit tags both attacker and victim.
        bob.damage(5, alice);
        assertEquals(15, bob.getHealth());
        assertTrue(CombatTagHandler.getInstance().isCombatTagged(alice));
        assertTrue(CombatTagHandler.getInstance().isCombatTagged(bob));
        // A 4-point arrow from Alice leaves Bob at 11 health, which she is told as 5.5 hearts,
        // half the health value.
        bob.damage(4, new Arrow(alice.getLocation(), alice));
        assertEquals("Bob  is now at 5.5 ❤", last(alice));

        // Eating the golden head gives absorption and regeneration.
        call(new PlayerItemConsumeEvent(alice, Items.Golden_HEAD()));
        assertTrue(alice.hasPotionEffect(PotionEffectType.ABSORPTION));
        assertTrue(alice.hasPotionEffect(PotionEffectType.REGENERATION));
    }

    @Test
    public void deathCountsStatsRewardsKillerAndRespawnsAsSpectator() {
        Player alice = playing("Alice", 0);
        Player bob = playing("Bob", 3);
        List<String> fired = new ArrayList<>();
        // This listener only records each Respawn event, so the test can see that auto-respawn
        // fired exactly once.
        host.server().getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(Respawn event) {
                fired.add("respawn");
            }
        }, Core.getPlugin());
        // 20 damage at full health kills Bob with Alice as the killer.
        bob.damage(20, alice);
        assertEquals(1, data(alice).getKills());
        assertEquals(1, data(alice).getKillStreak());
        assertEquals(1, data(bob).getDeaths());
        // The killer is rewarded with one golden head and two golden apples.
        assertTrue(has(alice, Items.Golden_HEAD()));
        assertTrue(has(alice, new ItemStack(Material.GOLDEN_APPLE, 2)));
        assertTrue(got(bob, "Bob was killed by Alice."));
        // Auto-respawn: alive again, 10 blocks above the death spot, spectating.
        assertEquals(List.of("respawn"), fired);
        assertFalse(bob.isDead());
        // Bob died at x 3, y 50 and comes back at y 60, ten blocks above the death spot.
        assertEquals(new Location(world(), 3, 60, 0), bob.getLocation());
        assertEquals(State.SPECTATING, profile(bob).getState());
        assertTrue(bob.isFlying());
        // As a spectator he is flying and hidden from Alice.
        assertFalse(alice.canSee(bob));
        // The spectator watch appears in slot 0 only after one more tick.
        host.tick(1);
        assertEquals(Items.Spectator_WATCH(bob), bob.getInventory().getItem(0));

        // A listener may cancel the automatic respawn.
        host.server().getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(PreAutoRespawn event) {
                event.setCancelled(true);
            }
        }, Core.getPlugin());
        // The damage has no damager, and the respawn listener above cancels the respawn, so Alice
        // stays dead.
        alice.damage(20);
        assertTrue(alice.isDead());
        // A cancelled respawn leaves her state at PLAYING rather than SPECTATING.
        assertEquals(State.PLAYING, profile(alice).getState());
        assertTrue(got(bob, "Alice died."));
        // Dying resets her kill streak from 1 to 0.
        assertEquals(0, data(alice).getKillStreak());
    }

    @Test
    public void hotbarAndWindowsDriveKitEditorSpectatingAndRespawn() {
        Player bob = join("Bob");
        Player alice = join("Alice");
        use(alice, Items.CURRENT_KIT(alice));
        assertEquals("Current Kit", ChatColor.stripColor(alice.getOpenInventory().getTitle()));
        // Slot 53 of the Current Kit window closes it, leaving her own crafting view open.
        host.click(alice, 53);
        assertEquals(InventoryType.CRAFTING, alice.getOpenInventory().getType());

        // Kit editor: the anvil opens it, save keeps the inventory as the kit, load brings it back.
        use(alice, Items.KIT_EDITOR(alice));
        // Entering the kit editor moves her to 0, 100, 20, beside the anvil and sign placed at z
        // 21.
        assertEquals(State.EDITING_KIT, profile(alice).getState());
        assertEquals(new Location(world(), 0, 100, 20), alice.getLocation());
        alice.getInventory().setItem(0, new ItemStack(Material.COBBLESTONE, 16));
        // Right-clicking the anvil opens the editor menu, where slot 7 saves and slot 1 loads.
        call(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_BLOCK, null, block(0, 100, 21, Material.ANVIL), BlockFace.UP));
        host.click(alice, 7);
        assertEquals("Kit saved.", last(alice));
        assertEquals(new ItemStack(Material.COBBLESTONE, 16), data(alice).getInventory()[0]);
        // Saving stores the 16 cobblestone as her kit and clears slot 0 of her inventory.
        assertNull(alice.getInventory().getItem(0));
        call(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_BLOCK, null, block(0, 100, 21, Material.ANVIL), BlockFace.UP));
        host.click(alice, 1);
        assertEquals("Kit loaded.", last(alice));
        assertEquals(new ItemStack(Material.COBBLESTONE, 16), alice.getInventory().getItem(0));
        // Right-clicking the sign leaves the editor and puts her back at spawn.
        call(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_BLOCK, null, block(1, 100, 21, Material.SIGN), BlockFace.UP));
        assertEquals(State.SPAWN, profile(alice).getState());
        host.tick(1);

        // Lobby items stay put.
        assertTrue(call(new PlayerDropItemEvent(alice, new Item(alice.getLocation(), new ItemStack(Material.BOOK)))).isCancelled());
        // Pickups are refused at spawn as well.
        assertTrue(call(new PlayerPickupItemEvent(alice, new Item(alice.getLocation(), new ItemStack(Material.BOOK)), 0)).isCancelled());

        // Spectating: the watch lists players to teleport to; the redstone respawns in 5 seconds.
        moveTo(bob, 7, 100, 7);
        // Bob was moved to 7, 100, 7 so the later teleport has a distinct target.
        use(alice, Items.Spectate(alice));
        assertEquals(State.SPECTATING, profile(alice).getState());
        use(alice, Items.Spectator_WATCH(alice));
        assertEquals("Players", ChatColor.stripColor(alice.getOpenInventory().getTitle()));
        // A click on slot 5 does nothing here and leaves the Players window open; Bob is in slot
        // 0.
        host.click(alice, 5);
        assertEquals("Players", ChatColor.stripColor(alice.getOpenInventory().getTitle()));
        host.click(alice, 0);
        assertEquals("Teleported to Bob.", last(alice));
        assertEquals(bob.getLocation(), alice.getLocation());
        // The redstone starts a five-second countdown, and using it again while counting down is
        // refused.
        use(alice, Items.Spectator_REDSTONE(alice));
        assertEquals("Respawning in 5.", last(alice));
        use(alice, Items.Spectator_REDSTONE(alice));
        assertEquals("You are already respawning.", last(alice));
        // 5 × 20 = 100 ticks complete the countdown and return her to spawn.
        host.tick(5 * 20);
        assertEquals("You have respawned.", last(alice));
        assertEquals(State.SPAWN, profile(alice).getState());
    }

    @Test
    public void dropsAndPickupsWhilePlayingFollowTheHeightLimit() {
        Player alice = playing("Alice", 0);
        // While she is playing at y 50, drops go through.
        assertFalse(call(new PlayerDropItemEvent(alice, new Item(alice.getLocation(), new ItemStack(Material.WOOL)))).isCancelled());
        moveTo(alice, 0, 60, 0);
        // At y 60, drops are refused with the height message, and pickups are refused too.
        assertTrue(call(new PlayerDropItemEvent(alice, new Item(alice.getLocation(), new ItemStack(Material.WOOL)))).isCancelled());
        assertEquals("You can't do that above Y 60.", last(alice));
        assertTrue(call(new PlayerPickupItemEvent(alice, new Item(alice.getLocation(), new ItemStack(Material.WOOL)), 0)).isCancelled());
    }

    @Test
    public void streamHiderBlocksWorldEditCrashCommands() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        // The staff permission makes Bob receive alerts about blocked commands.
        bob.addAttachment(Core.getPlugin(), "CORE.STAFF", true);
        // Upper-case "//CALC" is still caught, and staff see the full command text.
        host.perform("Alice: //CALC 1+1");
        assertEquals("You can't use that command.", last(alice));
        assertEquals("Alice tried to run //CALC 1+1", last(bob));
        // The namespaced "worldedit:" form is caught as well.
        host.perform("Alice: /worldedit:set 0");
        assertEquals("You can't use that command", last(alice));
    }

    @Test
    public void scoreboardShowsLinesForTheState() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        host.tick(2);
        // The sidebar title keeps its colour codes, while the rows are compared stripped.
        assertEquals("§d§lBuildUHC", alice.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getDisplayName());
        List<String> lines = sidebar(alice);
        assertTrue(lines.contains("You are currently at spawn"), lines.toString());
        // At spawn the top row is a line of 25 dashes.
        assertEquals("-".repeat(25), lines.get(0));
        playing(alice, 0);
        playing(bob, 3);
        // One point of damage starts the combat tag shown on the sidebar.
        bob.damage(1, alice);
        host.tick(2);
        lines = sidebar(alice);
        assertTrue(lines.contains("Online: 2"), lines.toString());
        assertTrue(lines.contains("Kills: 0"), lines.toString());
        // The regex accepts any remaining time from 14.0 s to 15.9 s, allowing for the ticks
        // already passed.
        assertTrue(lines.stream().anyMatch(line -> line.matches("Combat: 1[45]\\.\\ds")), lines.toString());
        host.perform("quit Alice");
        // Quitting clears every entry from her scoreboard.
        assertTrue(alice.getScoreboard().getEntries().isEmpty());
    }

    @Test
    public void tabListShowsTheTemplateRows() {
        Player alice = join("Alice");
        // The kills are saved so the top killers list can read them.
        data(alice).setKills(2);
        PlayerDataHandler.getInstance().saveData(alice);
        // The tab teams are filled within 20 ticks.
        host.tick(20);
        Scoreboard board = alice.getScoreboard();
        List<String> rows = new ArrayList<>();
        // Teams named tab00, tab01 and so on are read in order until the first missing one; %02d
        // turns 7 into "tab07" and 12 into "tab12".
        for (int i = 0; board.getTeam(String.format("tab%02d", i)) != null; i++) {
            Team team = board.getTeam(String.format("tab%02d", i));
            rows.add(row(team, ""));
        }
        // Empty strings are blank spacer rows of the template.
        assertEquals(List.of("BuildUHC", "Online: 1", "", "Alice", "Kills: 2", "Deaths: 0", "State: Spawn", "",
                "Top killers", "#1 Alice: 2"), rows);
    }

    @Test
    public void repeatingTasksFreezeTimeClearWeatherAndPurgeItems() {
        Player alice = join("Alice");
        // The daylight cycle is off from startup.
        assertEquals("false", world().getGameRuleValue("doDaylightCycle"));
        world().setStorm(true);
        host.tick(20);
        // Within one second a repeating task has cleared the storm.
        assertFalse(world().hasStorm());
        world().dropItem(new Location(world(), 5, 60, 5), new ItemStack(Material.WOOL));
        // 2400 ticks is two minutes, by which time the purge has run once.
        host.tick(2400);
        // Only Alice is left after the purge, and the broadcast counts the one removed item.
        assertEquals(List.of(alice), world().getEntities());
        assertTrue(got(alice, "All worlds entities has been removed. (1 total)"));
    }
}
