/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit;

import java.io.File;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Static access to the one running server; every method hands over to it.
 */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /**
     * Set by the host when it starts a server; a new host replaces the previous one.
     */
    public static void setServer(Server server) {
        // Unlike Bukkit, which throws UnsupportedOperationException once a server is set, this
        // stub lets a later call overwrite it.
        Bukkit.server = server;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static Player getPlayer(UUID id) {
        return server.getPlayer(id);
    }

    public static String getVersion() {
        return server.getVersion();
    }

    public static int getMaxPlayers() {
        return server.getMaxPlayers();
    }

    public static boolean hasWhitelist() {
        return server.hasWhitelist();
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.getScoreboardManager();
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static MapView createMap(World world) {
        return server.createMap(world);
    }

    public static String getBukkitVersion() {
        return server.getBukkitVersion();
    }

    public static File getWorldContainer() {
        return server.getWorldContainer();
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return server.getOfflinePlayer(id);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.getOfflinePlayer(name);
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static int broadcastMessage(String message) {
        return server.broadcastMessage(message);
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return server.createInventory(owner, size, title);
    }
}
