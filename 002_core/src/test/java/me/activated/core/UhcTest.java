package me.activated.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Starts the plug-in through its own start in a fresh host for each test, and fails a test in
 * which the plug-in reported an error.
 */
public abstract class UhcTest {

    @TempDir
    public File dir;
    public Host host;

    @BeforeEach
    public void start() throws Exception {
        host = new Host(dir);
        host.load(getClass().getClassLoader());
    }

    @AfterEach
    public void stop() {
        host.stop();
        assertEquals(List.of(), host.errors());
    }

    /**
     * Stops the server and starts a new one on the same files.
     */
    public void restart() throws Exception {
        stop();
        start();
    }

    /**
     * The player joins and one tick passes, so the hotbar tasks have run.
     */
    public Player join(String name) {
        Player player = host.join(name);
        host.tick(1);
        return player;
    }

    public void run(Player player, String command) {
        host.perform(player.getName() + ": /" + command);
    }

    /**
     * Ticks until the condition holds (failing after max ticks); returns the ticks it took.
     */
    public int tickUntil(java.util.function.BooleanSupplier condition, int max) {
        for (int i = 0; i < max; i++) {
            if (condition.getAsBoolean()) {
                return i;
            }
            host.tick(1);
        }
        throw new AssertionError("not reached in " + max + " ticks");
    }

    public void moveTo(Player player, double x, double y, double z) {
        player.teleport(new Location(Bukkit.getWorld("world"), x, y, z));
    }

    public <T extends Event> T call(T event) {
        host.server().getPluginManager().callEvent(event);
        return event;
    }

    /**
     * The player right-clicks the air holding the item.
     */
    public PlayerInteractEvent use(Player player, ItemStack item) {
        return call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item, null, null));
    }

    public static boolean has(Player player, ItemStack item) {
        return java.util.Arrays.asList(player.getInventory().getContents()).contains(item);
    }

    public static PlayerProfile profile(Player player) {
        return ProfileManager.getInstance().getByPlayer(player);
    }

    /**
     * The last message the player was sent, without colours.
     */
    public static String last(Player player) {
        List<String> messages = player.getReceivedMessages();
        return messages.isEmpty() ? "" : ChatColor.stripColor(messages.get(messages.size() - 1));
    }

    /**
     * Whether any message the player was sent contains the text (colours left out).
     */
    public static boolean got(Player player, String text) {
        return player.getReceivedMessages().stream().anyMatch(m -> ChatColor.stripColor(m).contains(text));
    }
}
