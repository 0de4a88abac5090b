/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * The server: online players, worlds (one named "world" from the start), plug-ins, services,
 * commands, scheduler, scoreboards and maps. The host drives it: players connect and
 * disconnect, ticks pass. Like a fresh server.properties, it has 20 slots and no whitelist.
 */
public class Server {

    private final File worldContainer;
    private final ConsoleCommandSender console;
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler;
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Messenger messenger = new Messenger();
    private final List<MapView> maps = new ArrayList<>();
    private int maxPlayers = 20;
    private boolean whitelist;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<UUID, String> knownNames = new HashMap<>();
    private final List<World> worlds = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();
    private int offMainThread;

    /**
     * A server whose files (plugins/...) live in worldContainer.
     */
    public Server(File worldContainer, ConsoleCommandSender console) {
        this.worldContainer = worldContainer;
        this.console = console;
        this.pluginManager = new SimplePluginManager(this, commandMap);
        this.scheduler = new BukkitScheduler(this);
        this.worlds.add(new World("world"));
    }

    /**
     * The API version this stand-in answers as: a 1.8.8 server.
     */
    public String getBukkitVersion() {
        return "1.8.8-R0.1-SNAPSHOT";
    }

    /**
     * The server software's version, ending with the Minecraft version as "(MC: 1.8.8)".
     */
    public String getVersion() {
        return "git-Stand-in (MC: 1.8.8)";
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public boolean hasWhitelist() {
        return whitelist;
    }

    /**
     * Whether the caller is on the server's main thread: the host's own, outside the work it does
     * as if on another thread (asynchronous tasks, logins, chat).
     */
    public boolean isPrimaryThread() {
        return offMainThread == 0;
    }

    /**
     * Stand-in only: runs the work as if on a thread other than the main one.
     */
    public void runOffMainThread(Runnable work) {
        offMainThread++;
        try {
            work.run();
        } finally {
            offMainThread--;
        }
    }

    public File getWorldContainer() {
        return worldContainer;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public CommandMap getCommandMap() {
        return commandMap;
    }

    /**
     * The online players in the order they joined (a copy, so players may leave while it is
     * walked).
     */
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<>(players.values()));
    }

    /**
     * The online player of exactly this name (any case), else the one whose name starts with it
     * (the shortest such name), else null.
     */
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) {
            return found;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        int delta = Integer.MAX_VALUE;
        for (Player player : players.values()) {
            if (player.getName().toLowerCase(Locale.ROOT).startsWith(lower)) {
                int current = player.getName().length() - lower.length();
                if (current < delta) {
                    found = player;
                    delta = current;
                }
            }
        }
        return found;
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public Player getPlayer(UUID id) {
        for (Player player : players.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /**
     * The player with this id: the online one, or one known by name from an earlier visit, or one
     * with no name.
     */
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        if (online != null) {
            return online;
        }
        return offlinePlayer(id, knownNames.get(id));
    }

    /**
     * The player of this name: the online one (exact name, any case), or one known from an earlier
     * visit, or one never seen, with the id an offline-mode server gives that name.
     */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        if (online != null) {
            return online;
        }
        for (Map.Entry<UUID, String> known : knownNames.entrySet()) {
            if (known.getValue().equalsIgnoreCase(name)) {
                return offlinePlayer(known.getKey(), known.getValue());
            }
        }
        return offlinePlayer(offlineId(name), name);
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private OfflinePlayer offlinePlayer(UUID id, String name) {
        return new OfflinePlayer() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public UUID getUniqueId() {
                return id;
            }

            @Override
            public boolean isOnline() {
                return Server.this.getPlayer(id) != null;
            }

            @Override
            public Player getPlayer() {
                return Server.this.getPlayer(id);
            }
        };
    }

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equalsIgnoreCase(name)) {
                return world;
            }
        }
        return null;
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    /**
     * Sends the message to every online player and the console; returns how many players got it.
     */
    public int broadcastMessage(String message) {
        Collection<? extends Player> online = getOnlinePlayers();
        for (Player player : online) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
        return online.size();
    }

    /**
     * A chest-like inventory of size slots (a multiple of 9).
     */
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
        }
        return new Inventory(owner, InventoryType.CHEST, size, title);
    }

    /**
     * A new map view, numbered after the ones made before.
     */
    public MapView createMap(World world) {
        if (world == null) {
            throw new IllegalArgumentException("World cannot be null");
        }
        MapView map = new MapView((short) maps.size());
        maps.add(map);
        return map;
    }

    /**
     * The plug-in command of this name or alias, or null.
     */
    public PluginCommand getPluginCommand(String name) {
        Command command = commandMap.getCommand(name);
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    /**
     * Runs "label args..." for the sender. An unknown label gets "Unknown command"; a command
     * that throws is reported and the sender told of an internal error.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        try {
            if (commandMap.dispatch(sender, commandLine)) {
                return true;
            }
        } catch (Throwable e) {
            reportError("Unhandled exception executing '" + commandLine + "' for " + sender.getName(), e);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            return false;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    /**
     * Stand-in only: someone connects under this name (offline mode: the id comes from the name).
     * Fires AsyncPlayerPreLoginEvent; if refused, the kick message is printed and null returned.
     * Otherwise the player (a CraftPlayer, as on a real server) appears at the spawn of "world",
     * PlayerJoinEvent fires and its join message, if any, is broadcast.
     */
    public Player connect(String name) {
        if (getPlayerExact(name) != null) {
            System.out.println("[host] " + name + " is already online");
            return null;
        }
        UUID id = offlineId(name);
        AsyncPlayerPreLoginEvent login = new AsyncPlayerPreLoginEvent(name, InetAddress.getLoopbackAddress(), id);
        runOffMainThread(() -> pluginManager.callEvent(login));
        if (login.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            System.out.println("[" + name + "] kicked: " + ChatColor.stripColor(login.getKickMessage()));
            return null;
        }
        Player player = new CraftPlayer(name, id, worlds.get(0).getSpawnLocation());
        players.put(name.toLowerCase(Locale.ROOT), player);
        knownNames.put(id, name);
        PlayerJoinEvent join = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game.");
        pluginManager.callEvent(join);
        if (join.getJoinMessage() != null) {
            broadcastMessage(join.getJoinMessage());
        }
        return player;
    }

    /**
     * Stand-in only: the player leaves. Their window closes (InventoryCloseEvent) and
     * PlayerQuitEvent fires while they are still online; then they are gone and the quit message,
     * if any, is broadcast.
     */
    public void disconnect(Player player, String quitMessage) {
        if (getPlayerExact(player.getName()) != player) {
            return;
        }
        pluginManager.callEvent(new InventoryCloseEvent(player.getOpenInventory()));
        PlayerQuitEvent quit = new PlayerQuitEvent(player, quitMessage);
        pluginManager.callEvent(quit);
        players.remove(player.getName().toLowerCase(Locale.ROOT));
        player.setOnline(false);
        if (quit.getQuitMessage() != null) {
            broadcastMessage(quit.getQuitMessage());
        }
    }

    /**
     * Stand-in only: one server tick. Due tasks run, online players count a tick played, and
     * their potion effects wear down by a tick (ending at 0).
     */
    public void tick() {
        scheduler.tick();
        for (Player player : getOnlinePlayers()) {
            player.incrementStatistic(Statistic.PLAY_ONE_TICK);
            for (PotionEffect effect : player.getActivePotionEffects()) {
                if (effect.getDuration() <= 1) {
                    player.removePotionEffect(effect.getType());
                } else {
                    player.addPotionEffect(new PotionEffect(effect.getType(), effect.getDuration() - 1, effect.getAmplifier()), true);
                }
            }
        }
    }

    /**
     * Stand-in only: a plug-in failed where the server carries on (an event handler, a task, a
     * command, enabling). Printed to standard error and kept for getErrors().
     */
    public void reportError(String context, Throwable error) {
        System.err.println("[host] " + context);
        if (error != null) {
            error.printStackTrace();
            errors.add(error);
        } else {
            errors.add(new IllegalStateException(context));
        }
    }

    /**
     * Stand-in only: every failure reported so far, oldest first.
     */
    public List<Throwable> getErrors() {
        return errors;
    }
}
