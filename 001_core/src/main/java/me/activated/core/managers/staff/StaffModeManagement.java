/*
 * Puts a player into and out of staff mode, keeping per-player state in two maps keyed by UUID:
 * the snapshot taken on entry and the set of players this class vanished. enableStaffMode has to
 * run first for disableStaffModeOnQuit to have anything to restore, and the disable path reads and
 * removes both entries, so calling it twice restores only once. The item list is rebuilt from the
 * settings on construction and on each entry. The interact listener matches held items against
 * that list only while the player's data says they are in staff mode.
 */
package me.activated.core.managers.staff;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.activated.core.api.events.impl.VanishUpdateEvent;
import me.activated.core.api.player.PlayerData;
import me.activated.core.data.staffmode.LastInventory;
import me.activated.core.data.staffmode.StaffModeItem;
import me.activated.core.managers.Handler;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.GameMode;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/**
 * Staff mode: the player's inventory, armour, effects, experience and game mode are put aside
 * (LastInventory), they get the staff items of the settings (staff-mode.items, one StaffModeItem
 * per key) in creative mode and are vanished; leaving staff mode, or quitting in it, gives all of
 * it back. Right-clicking a staff item whose command is enabled runs that command.
 */
public class StaffModeManagement extends Handler implements Listener {

    /**
     * Each key under this section becomes one StaffModeItem, built by loadItems.
     */
    public static final String ITEMS_SECTION = "staff-mode.items";

    /**
     * Snapshots taken by enableStaffMode, keyed by player; disableStaffModeOnQuit removes the
     * entry as it restores it, so a second disable finds nothing to restore.
     */
    private final Map<UUID, LastInventory> lastInventories = new ConcurrentHashMap<>();
    /**
     * Players whom entering staff mode vanished, so leaving it shows them again.
     */
    private final Set<UUID> vanishedByStaffMode = ConcurrentHashMap.newKeySet();
    private List<StaffModeItem> items = new ArrayList<>();

    public StaffModeManagement(AquaCore plugin) {
        super(plugin);
        this.loadItems();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public void enableStaffMode(Player player) {
        PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // With no data, or when already in staff mode, the method returns here, which keeps a
        // second call from overwriting the saved snapshot with the staff items.
        if (playerData == null || playerData.isInStaffMode()) return;

        // The snapshot must be taken before the clear below, since it is the only way
        // disableStaffModeOnQuit can give back the inventory, armour, effects, experience and game
        // mode.
        this.lastInventories.put(player.getUniqueId(), new LastInventory(player.getInventory().getContents(),
                player.getInventory().getArmorContents(), player.getActivePotionEffects(), player.getExp(), player.getGameMode()));

        player.getInventory().clear();
        player.getInventory().setArmorContents(null);
        for (PotionEffect effect : player.getActivePotionEffects()) {
            player.removePotionEffect(effect.getType());
        }
        player.setGameMode(GameMode.CREATIVE);

        // Items are reread from the settings on each entry, so edits to staff-mode.items apply the
        // next time someone enables staff mode.
        this.loadItems();
        for (StaffModeItem item : this.items) {
            // A configured slot outside 0 to size-1 of the player's inventory is skipped instead
            // of placed.
            if (item.getSlot() < 0 || item.getSlot() >= player.getInventory().getSize()) continue;
            player.getInventory().setItem(item.getSlot(), item.build());
        }
        player.updateInventory();
        playerData.setInStaffMode(true);

        // Only a player who was not already vanished is recorded, so leaving staff mode does not
        // reveal someone who had vanished on their own.
        if (!playerData.isVanished()) {
            this.plugin.getVanishManagement().vanishPlayer(player);
            this.vanishedByStaffMode.add(player.getUniqueId());
            this.callVanishUpdate(player);
        }
    }

    /**
     * Leaves staff mode and gives back what entering it put aside; used on the toggle and on quit.
     */
    public void disableStaffModeOnQuit(Player player) {
        PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        if (playerData != null) playerData.setInStaffMode(false);

        // Without a snapshot, when staff mode was never entered through enableStaffMode, the
        // inventory is left as it is.
        LastInventory lastInventory = this.lastInventories.remove(player.getUniqueId());
        if (lastInventory != null) {
            // Clearing first, and removing the staff-mode effects before re-adding the saved ones,
            // leaves nothing of staff mode behind; addPotionEffect with force true replaces any
            // effect of the same type.
            player.getInventory().clear();
            player.getInventory().setContents(lastInventory.getContents());
            player.getInventory().setArmorContents(lastInventory.getArmorContents());
            for (PotionEffect effect : player.getActivePotionEffects()) {
                player.removePotionEffect(effect.getType());
            }
            lastInventory.getEffects().forEach(effect -> player.addPotionEffect(effect, true));
            player.setExp(lastInventory.getExp());
            player.setGameMode(lastInventory.getGameMode());
            player.updateInventory();
        }

        // remove returns true only if enableStaffMode vanished this player, and that is the only
        // case in which they are unvanished here.
        if (this.vanishedByStaffMode.remove(player.getUniqueId())) {
            this.plugin.getVanishManagement().unVanishPlayer(player);
            this.callVanishUpdate(player);
        }
    }

    private void loadItems() {
        List<StaffModeItem> loaded = new ArrayList<>();
        // A missing section leaves the item list empty, so staff mode then hands out no items.
        ConfigurationSection section = this.plugin.getSettings().getConfigurationSection(ITEMS_SECTION);
        if (section != null) {
            for (String key : section.getKeys(false)) {
                loaded.add(new StaffModeItem(key, this.plugin.getSettings()).setup());
            }
        }
        this.items = loaded;
    }

    /**
     * VanishUpdateEvent is synchronous, and the staff mode command runs off the main thread.
     */
    private void callVanishUpdate(Player player) {
        Tasks.run(this.plugin, () -> this.plugin.getServer().getPluginManager().callEvent(new VanishUpdateEvent(player)));
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Only right clicks count; other actions and an empty hand are ignored.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        ItemStack itemStack = event.getItem();
        if (itemStack == null) return;

        Player player = event.getPlayer();
        PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        if (playerData == null || !playerData.isInStaffMode()) return;

        for (StaffModeItem item : this.items) {
            // isSimilar compares the freshly built item with the held one apart from stack size.
            // The event is cancelled on the first match so the item's normal use does not happen.
            // A disabled or missing command just makes the click do nothing.
            if (!item.build().isSimilar(itemStack)) continue;
            event.setCancelled(true);
            if (item.getCommand().isEnabled() && item.getCommand().getCommand() != null) {
                this.plugin.getServer().dispatchCommand(player, item.getCommand().getCommand());
            }
            return;
        }
    }

    /**
     * Runs before PlayerManagement saves and drops the quitting player's data (MONITOR).
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(event.getPlayer().getUniqueId());
        if (playerData != null && playerData.isInStaffMode()) {
            this.disableStaffModeOnQuit(event.getPlayer());
        }
    }
}
