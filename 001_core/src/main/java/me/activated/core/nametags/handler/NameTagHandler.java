/*
 * Tracks one NameTagBoard per player and owns the NameTagThread that fills those boards. load
 * registers the join and quit listeners, restarts the thread and adds boards for players already
 * online. A join creates and sets up the player's board 30 ticks later, a quit drops it, and clear
 * stops the thread and gives each online tracked player a blank scoreboard. NameTagThread reads
 * the map through getNameTagsData.
 */
package me.activated.core.nametags.handler;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.managers.Handler;
import me.activated.core.nametags.adapter.impl.NameTagAdapterImpl;
import me.activated.core.nametags.board.NameTagBoard;
import me.activated.core.nametags.update.NameTagThread;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class NameTagHandler extends Handler implements Listener {

    /**
     * Keyed by player UUID; entries come from load and handleJoin and are removed by onQuit and
     * clear.
     */
    private Map<UUID, NameTagBoard> nameTagsData = new HashMap<>();
    private NameTagThread nameTagThread;
    /**
     * Filled once in the static block; initNumbers has to run before initStrings, because the
     * table's size and indexes are read from numbers.
     */
    private static String[] strings;
    private static int[] numbers;

    static {
        initNumbers();
        initStrings();
    }

    public NameTagHandler(AquaCore plugin) {
        super(plugin);
    }

    public void load() {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);

        // Stopping an earlier thread first keeps a repeated load from leaving two loops running.
        if (nameTagThread != null) {
            nameTagThread.stop();
            nameTagThread = null;
        }

        // putIfAbsent keeps a board that already exists; boards added here have no scoreboard, and
        // the thread skips them, until setup runs for them.
        Utilities.getOnlinePlayers().forEach(player -> {
            nameTagsData.putIfAbsent(player.getUniqueId(), new NameTagBoard(plugin, player.getUniqueId()));
        });

        nameTagThread = new NameTagThread(plugin, this, new NameTagAdapterImpl(plugin));
        nameTagThread.start();
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void handleJoin(PlayerJoinEvent event) {
        // The whole join handling depends on a boolean setting whose key is an entry of the string
        // table; when it is false, no board is created or set up.
        if (!this.plugin.getSettings().getBoolean(strings[numbers[0]])) return;

        Player player = event.getPlayer();
        // Because setup adopts any non-main scoreboard the player holds, a scoreboard assigned to
        // the player during these 30 ticks is reused rather than replaced; players who left in the
        // meantime are skipped.
        Tasks.runLater(this.plugin, () -> {
            if (!player.isOnline()) return;
            plugin.getNameTagHandler().getNameTagsData().putIfAbsent(player.getUniqueId(), new NameTagBoard(plugin, player.getUniqueId()));
            plugin.getNameTagHandler().getNameTagsData().get(player.getUniqueId()).setup(player);
        }, 30L);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        this.nameTagsData.remove(player.getUniqueId());
    }

    public void clear() {
        if (nameTagThread != null) {
            nameTagThread.stop();
            nameTagThread = null;
        }

        // An explicit iterator allows removal while walking the key set; entries for players who
        // are offline or not found stay in the map.
        Iterator<UUID> uuidIterator = nameTagsData.keySet().iterator();

        while (uuidIterator.hasNext()) {
            UUID uuid = uuidIterator.next();
            Player player = Bukkit.getPlayer(uuid);

            if (player != null && player.isOnline()) {
                uuidIterator.remove();
                // A new, empty scoreboard removes every team the tags added from the player's
                // view.
                player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
            }
        }
    }

    public Map<UUID, NameTagBoard> getNameTagsData() {
        return this.nameTagsData;
    }

    public NameTagThread getNameTagThread() {
        return this.nameTagThread;
    }

    public void setNameTagsData(final Map<UUID, NameTagBoard> nameTagsData) {
        this.nameTagsData = nameTagsData;
    }

    public void setNameTagThread(final NameTagThread nameTagThread) {
        this.nameTagThread = nameTagThread;
    }

    /**
     * The single entry is the settings key read in handleJoin.
     */
    private static void initStrings() {
        strings = new String[numbers[1]];
        strings[numbers[0]] = decrypt("TMqrpwzTpNu1H0oXSzSarA==", "XWpVS");
    }

    // Decodes a Base64 DES ciphertext, keyed by the first bytes of the key's MD5 digest
    private static String decrypt(String encoded, String key) {
        // On any failure the stack trace is printed and null is returned, so the table entry ends
        // up null.
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), numbers[2]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(numbers[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * The role of each entry follows from where it is used: index 1 sizes the string table, index
     * 2 is the key length passed to Arrays.copyOf and index 3 is the mode passed to Cipher.init.
     */
    private static void initNumbers() {
        numbers = new int[4];
        numbers[0] = (0x96 ^ 0xa8) & ~(0x6d ^ 0x53);
        numbers[1] = " ".length();
        numbers[2] = 0x19 ^ 0x11;
        numbers[3] = "  ".length();
    }
}
