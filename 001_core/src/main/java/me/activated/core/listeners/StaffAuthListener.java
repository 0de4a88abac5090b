/*
 * Keeps staff members who must pass a two-factor check locked in place until they do. On join,
 * handleJoin sets the setup or verify flag on the player's PlayerData, and isUnderAuthentication
 * later reads those flags together with a permission and an on/off switch taken from the plugin
 * settings. While that check is true, the other handlers cancel their events, undo horizontal
 * movement by teleporting back, allow only commands with one of two prefixes, and replace chat
 * with a warning. The static tables are filled once at class load and hold the setting keys,
 * command prefixes and chat text the handlers use.
 */
package me.activated.core.listeners;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.enums.Language;
import me.activated.core.plugin.AquaCore;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;

public class StaffAuthListener implements Listener {

    /**
     * The instance is read once, when the listener is constructed, so AquaCore.INSTANCE must
     * already be set by then or every handler fails on its first settings or player lookup.
     */
    private AquaCore plugin = AquaCore.INSTANCE;
    /**
     * Returns true only when all four conditions hold: PlayerData exists, setup or verification is
     * pending, the player has the configured permission, and the feature switch is on. A player
     * with no loaded data is never held.
     */
    private boolean isUnderAuthentication(Player player) {
        PlayerData data = plugin.getPlayerManagement().getPlayerData().get(player.getUniqueId());
        return data != null && (data.isVerify() || data.isSetupSecurity()) && player.hasPermission(plugin.getSettings().getString(stringTable[0])) && plugin.getSettings().getBoolean(stringTable[1]);
    }

    /**
     * A staff member who must use two-factor checks is held at join: to set a secret up when they
     * have none (or it was reset), or to enter a code once the time for the next check has come.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void handleJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        PlayerData data = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // Players without loaded data or the permission, and all players while the switch is off,
        // leave both flags untouched and get no cache update.
        if (data == null || !player.hasPermission(plugin.getSettings().getString(stringTable[0])) || !plugin.getSettings().getBoolean(stringTable[1])) {
            return;
        }

        // A missing or empty key, or nextAuth set to -1, forces first-time setup and clears any
        // pending verify. Otherwise, with nextAuth 1000 and a current time of 1500, the check is
        // due and verify is set. With a current time of 900, the flags keep the values they
        // already had.
        if (data.getKey() == null || data.getKey().isEmpty() || data.getNextAuth() == -1L) {
            data.setSetupSecurity(true);
            data.setVerify(false);
        } else if (System.currentTimeMillis() >= data.getNextAuth()) {
            data.setVerify(true);
        }

        // The message is sent whether the flag was set just above or was already set on the data,
        // because this only rereads the flags.
        if (this.isUnderAuthentication(player)) {
            player.sendMessage(Language.STAFF_AUTH_REQUIRED.toString());
        }
        // Runs for every permitted staff member while the feature is on, whether or not a check is
        // now pending.
        data.sendProxyPermissionsCacheUpdate(player);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void handlePlayerMove(PlayerMoveEvent e) {
        Player player = e.getPlayer();

        Location from = e.getFrom();
        Location to = e.getTo();

        if (this.isUnderAuthentication(player)) {
            // Only X and Z are compared, so falling or jumping in place is allowed, while any
            // horizontal step snaps the player back to the start location.
            if (compareDoubles(from.getX(),to.getX()) != 0 || compareDoubles(from.getZ(),to.getZ()) != 0) {
                player.teleport(from);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockPlace(BlockPlaceEvent e) {
        if (this.isUnderAuthentication(e.getPlayer())) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockBreak(BlockBreakEvent e) {
        if (this.isUnderAuthentication(e.getPlayer())) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteract(PlayerInteractEvent e) {
        if (this.isUnderAuthentication(e.getPlayer())) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent e) {
        if (this.isUnderAuthentication(e.getPlayer())) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryOpen(InventoryOpenEvent e) {
        // The cast assumes the viewer is a Player. The null check afterwards covers only a null
        // viewer, not a different entity type.
        Player player = (Player) e.getPlayer();

        if(player == null) {
            return;
        }

        if (this.isUnderAuthentication(player)) {
            e.setCancelled(true);
        }
    }

    /**
     * With ignoreCancelled set, commands already cancelled by earlier listeners never reach this
     * check.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void handleCommand(PlayerCommandPreprocessEvent e) {
        if (this.isUnderAuthentication(e.getPlayer())) {
            // The prefix test is a case-sensitive startsWith on the raw message, including its
            // leading slash. Any command not starting with one of the two allowed prefixes is
            // blocked with a notice.
            if (!e.getMessage().startsWith(stringTable[2]) && !e.getMessage().startsWith(stringTable[3])) {
                e.setCancelled(true);
                e.getPlayer().sendMessage(Language.CANT_EXECUTE_COMMAND.toString());
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClick(InventoryClickEvent e) {
        // Casts without an instanceof check, unlike the damage handlers below.
        Player player = (Player) e.getWhoClicked();
        if (this.isUnderAuthentication(player)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onItemDrop(PlayerDropItemEvent e) {
        Player player = e.getPlayer();
        if (this.isUnderAuthentication(player)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onEntityDamage(EntityDamageEvent e) {

        // Damage to non-player entities is ignored here, so a held player can still hurt mobs only
        // if another handler allows the attack itself.
        if (!(e.getEntity() instanceof Player)) {
            return;
        }

        Player player = (Player) e.getEntity();

        if (this.isUnderAuthentication(player)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {

        if (!(e.getEntity() instanceof Player)) {
            return;
        }

        Player player = (Player) e.getEntity();

        if (this.isUnderAuthentication(player)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerHeldItem(PlayerItemHeldEvent e) {
        Player player = e.getPlayer();
        if (this.isUnderAuthentication(player)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
        Player player = e.getPlayer();
        if (this.isUnderAuthentication(player)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerBedEnter(PlayerBedEnterEvent e) {
        Player player = e.getPlayer();
        if (this.isUnderAuthentication(player)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onSignChange(SignChangeEvent e) {
        Player player = e.getPlayer();
        if (this.isUnderAuthentication(player)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerShearEntity(PlayerShearEntityEvent e) {
        Player player = e.getPlayer();
        if (this.isUnderAuthentication(player)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerFish(PlayerFishEvent e) {
        Player player = e.getPlayer();
        if (this.isUnderAuthentication(player)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerEditBook(PlayerEditBookEvent e) {
        Player player = e.getPlayer();
        if (this.isUnderAuthentication(player)) {
            e.setCancelled(true);
        }
    }


    @EventHandler(priority = EventPriority.NORMAL)
    public void handleChat(AsyncPlayerChatEvent e) {
        Player player = e.getPlayer();
        if (!this.isUnderAuthentication(player)) {
            return;
        }

        // Chat is cancelled before the warning is sent, so the held player's message never reaches
        // others.
        e.setCancelled(true);
        e.getPlayer().sendMessage(Language.PREFIX.toString() + ChatColor.RED + stringTable[4]);
    }

    /**
     * Indexes 0 and 1 are settings keys for the permission and the on/off switch, 2 and 3 are
     * allowed command prefixes, and 4 is the chat warning text.
     */
    private static String[] stringTable;
    private static int[] integerTable;

    // Constant tables used by the encoded strings; integers must be set up first
    static {
        initializeIntegerTable();
        initializeStringTable();
    }

    /**
     * Returns 1, 0 or -1, for example 2.0 against 1.0 gives 1 and 1.5 against 1.5 gives 0. If
     * either value is NaN, both tests fail and the result is -1, which the move handler treats as
     * movement.
     */
    private static int compareDoubles(double x, double y) {
        return (x > y) ? 1: ((x == y) ? 0: -1);
    }


    /**
     * Hashes the key text, then truncates or zero-pads the digest to integerTable[6], which is 8
     * bytes, to form the key. It Base64-decodes the input, decrypts it and reads the result as
     * UTF-8. Any exception is printed and null is returned, so the table slot becomes null.
     */
    private static String decryptDes(String str, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),integerTable[6]),"DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(integerTable[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))),StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like decryptDes but uses the whole digest as the key bytes without truncating it.
     * Failures also yield null.
     */
    private static String decryptCipher(String str, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),"");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(integerTable[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))),StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64-decodes the input to text, then XORs each char with the key char at the running index
     * modulo key length. For example, a 3-char input with key "ab" uses a, b, a.
     */
    private static String xorDecode(String s, String key) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)),StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChar = key.toCharArray();
        int keyIndex = integerTable[0];
        for(char ch : s.toCharArray()) {
            char ch2 = (char) (ch ^ keyChar[keyIndex % keyChar.length]);
            stringBuilder.append(ch2);
            keyIndex++;
        }
        return String.valueOf(stringBuilder);
    }

    private static void initializeStringTable() {
        // integerTable[5] is 4 XOR 1, which is 5, matching the five slots 0 to 4 filled below.
        stringTable = new String[integerTable[5]];

        stringTable[0] = xorDecode("","");
        stringTable[1] = decryptDes("","");
        stringTable[2] = decryptCipher("","");
        stringTable[3] = decryptCipher("","");
        stringTable[4] = decryptCipher("","");
    }
    private static void initializeIntegerTable() {
        // Each entry is computed from a string length or a literal, giving 0, 1, 2, 3, 4, 5 and 8.
        // Index 0 is the XOR start index, index 2 is the cipher mode argument, index 5 is the
        // string table size and index 6 is the key length.
        integerTable = new int[7];

        integerTable[0] = 0;
        integerTable[1] = " ".length();
        integerTable[2] = "  ".length();
        integerTable[3] = "   ".length();
        integerTable[4] = 4;
        integerTable[5] = "    ".length() ^ " ".length();
        integerTable[6] = 8;
    }
}
