/* Stand-in for the host (the Minecraft server is not served here): it does the server's part and no more. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Runs plug-ins on a stand-in server. From the command line:
 * {@code java -jar stubs-1.0-host.jar [--dir DIR] PLUGIN_JAR_OR_CLASSES_DIR...} loads the plug-ins
 * and then reads one action a line from standard input:
 * <pre>
 * join NAME              NAME connects
 * quit NAME              NAME leaves
 * NAME: /command args    NAME runs a command
 * NAME: text             NAME chats
 * console: /command args the console runs a command
 * click NAME SLOT        NAME left-clicks raw slot SLOT of the open window (-999: outside)
 * tick N                 N server ticks pass (20 a second)
 * op NAME                NAME becomes a server operator (as the console's /op does)
 * stop                   the plug-ins are disabled and the host ends (so does end of input)
 * </pre>
 * In tests: {@code Host host = new Host(dir); host.load(getClass().getClassLoader());
 * host.perform("join Alice"); host.tick(20); host.stop();}. Each new Host is a fresh server.
 */
public class Host {

    private final Console console = new Console();
    private final Server server;
    private boolean stopped;

    /**
     * A fresh server keeping its files (plugins/NAME data folders) in dir; it replaces any
     * earlier one behind Bukkit's static methods. Like a server starting, it makes dir/plugins.
     */
    public Host(File dir) {
        new File(dir, "plugins").mkdirs();
        this.server = new Server(dir, console);
        Bukkit.setServer(server);
    }

    public Server server() {
        return server;
    }

    public Console console() {
        return console;
    }

    /**
     * Every failure a plug-in caused where the server carried on (handlers, tasks, commands,
     * enabling), oldest first.
     */
    public List<Throwable> errors() {
        return server.getErrors();
    }

    /**
     * Loads the plug-in whose plugin.yml this class loader sees (in a module's tests, its own
     * target/classes), then calls onLoad and enables it.
     */
    public Plugin load(ClassLoader classLoader) throws Exception {
        Plugin plugin = server.getPluginManager().loadPlugin(classLoader);
        plugin.onLoad();
        server.getPluginManager().enablePlugin(plugin);
        return plugin;
    }

    /**
     * Loads each plug-in jar or classes folder, calls every onLoad, then enables them in order.
     */
    public List<Plugin> load(File... files) throws Exception {
        PluginManager manager = server.getPluginManager();
        List<Plugin> plugins = new ArrayList<>();
        for (File file : files) {
            plugins.add(manager.loadPlugin(file));
        }
        for (Plugin plugin : plugins) {
            plugin.onLoad();
        }
        for (Plugin plugin : plugins) {
            manager.enablePlugin(plugin);
        }
        return plugins;
    }

    /**
     * The online player of this name (any case), or null.
     */
    public Player player(String name) {
        return server.getPlayerExact(name);
    }

    /**
     * NAME connects; returns the player, or null if a plug-in refused them.
     */
    public Player join(String name) {
        return server.connect(name);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    /**
     * NAME left-clicks a raw slot of their open window (the top inventory's slots first, then
     * their own; -999 is outside). InventoryClickEvent fires; unless cancelled, the click picks
     * up the slot's stack onto the cursor, puts the cursor's down, or swaps the two.
     */
    public void click(Player player, int rawSlot) {
        InventoryView view = player.getOpenInventory();
        int size = view.getTopInventory().getSize() + view.getBottomInventory().getSize();
        if (rawSlot != -999 && (rawSlot < 0 || rawSlot >= size)) {
            System.out.println("[host] no slot " + rawSlot + " in " + player.getName() + "'s window");
            return;
        }
        SlotType type = rawSlot == -999 ? SlotType.OUTSIDE
                : rawSlot >= view.getTopInventory().getSize() && view.convertSlot(rawSlot) < 9 ? SlotType.QUICKBAR
                : SlotType.CONTAINER;
        ItemStack current = type == SlotType.OUTSIDE ? null : view.getItem(rawSlot);
        ItemStack cursor = view.getCursor();
        InventoryAction action = type == SlotType.OUTSIDE ? InventoryAction.NOTHING
                : cursor != null ? (current == null ? InventoryAction.PLACE_ALL : InventoryAction.SWAP_WITH_CURSOR)
                : current != null ? InventoryAction.PICKUP_ALL : InventoryAction.NOTHING;
        InventoryClickEvent event = new InventoryClickEvent(view, type, rawSlot, ClickType.LEFT, action);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        if (action == InventoryAction.PICKUP_ALL) {
            view.setCursor(current);
            view.setItem(rawSlot, null);
        } else if (action == InventoryAction.PLACE_ALL || action == InventoryAction.SWAP_WITH_CURSOR) {
            view.setItem(rawSlot, cursor);
            view.setCursor(current);
        }
    }

    /**
     * Does one action line (see the class comment).
     */
    public void perform(String line) {
        String text = line.trim();
        if (stopped || text.isEmpty() || text.startsWith("#")) {
            return;
        }
        String[] words = text.split("\\s+");
        int colon = text.indexOf(':');
        if (colon > 0 && !text.substring(0, colon).contains(" ")) {
            String who = text.substring(0, colon);
            String said = text.substring(colon + 1).trim();
            if (who.equalsIgnoreCase("console")) {
                server.dispatchCommand(console, said.startsWith("/") ? said.substring(1) : said);
            } else {
                Player player = online(who);
                if (player != null && !said.isEmpty()) {
                    player.chat(said);
                }
            }
        } else if (words[0].equals("join") && words.length == 2) {
            join(words[1]);
        } else if (words[0].equals("quit") && words.length == 2) {
            Player player = online(words[1]);
            if (player != null) {
                server.disconnect(player, org.bukkit.ChatColor.YELLOW + player.getName() + " left the game.");
            }
        } else if (words[0].equals("click") && words.length == 3 && words[2].matches("-?\\d+")) {
            Player player = online(words[1]);
            if (player != null) {
                click(player, Integer.parseInt(words[2]));
            }
        } else if (words[0].equals("op") && words.length == 2) {
            Player player = online(words[1]);
            if (player != null) {
                player.setOp(true);
                System.out.println("[host] " + player.getName() + " is now an operator");
            }
        } else if (words[0].equals("tick") && words.length == 2 && words[1].matches("\\d+")) {
            tick(Integer.parseInt(words[1]));
        } else if (words[0].equals("stop") && words.length == 1) {
            stop();
        } else {
            System.out.println("[host] unknown action: " + text);
        }
    }

    private Player online(String name) {
        Player player = player(name);
        if (player == null) {
            System.out.println("[host] " + name + " is not online");
        }
        return player;
    }

    /**
     * Disables the plug-ins, last loaded first (onDisable); later actions do nothing.
     */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        Plugin[] plugins = server.getPluginManager().getPlugins();
        for (int i = plugins.length - 1; i >= 0; i--) {
            server.getPluginManager().disablePlugin(plugins[i]);
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(".");
        List<File> files = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--dir") && i + 1 < args.length) {
                dir = new File(args[++i]);
            } else {
                files.add(new File(args[i]));
            }
        }
        if (files.isEmpty()) {
            System.err.println("usage: java -jar stubs-1.0-host.jar [--dir DIR] PLUGIN_JAR_OR_CLASSES_DIR...");
            System.exit(2);
        }
        Host host = new Host(dir);
        try {
            host.load(files.toArray(new File[0]));
        } catch (Exception e) {
            System.err.println("[host] cannot load plug-ins: " + e);
            e.printStackTrace();
            System.exit(1);
        }
        System.out.println("[host] ready: " + files.size() + " plug-in(s) loaded; one action a line, \"stop\" to end");
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !host.isStopped() && (line = in.readLine()) != null; ) {
            if (echo && !line.trim().isEmpty()) {
                System.out.println("> " + line.trim());
            }
            host.perform(line);
        }
        host.stop();
        System.out.println("[host] stopped");
    }
}
