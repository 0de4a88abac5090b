/*
 * Moves players between lobby, kit editor, spectating and playing. Each move clears the player and
 * sets the PlayerProfile State that the listeners check. The lobby and spectating moves also place
 * hotbar items on the next server tick. Spawn and kit-editor points are stored as block
 * coordinates in LocationsFile and read back on each teleport. The constructor publishes the
 * singleton, so it must run before resetPlayer or setKitEditing, which reach the locations through
 * getInstance.
 */
package me.activated.core.managers;

import me.activated.core.Core;
import me.activated.core.data.PlayerData;
import me.activated.core.data.PlayerDataHandler;
import me.activated.core.files.LocationsFile;
import me.activated.core.files.MessagesFile;
import me.activated.core.player.PlayerProfile;
import me.activated.core.player.State;
import me.activated.core.utils.Items;
import me.activated.core.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;

public class Manager {

    /**
     * Set by the constructor; it stays null until a Manager is created.
     */
    public static Manager instance;
    /**
     * Cached at construction. The setters only write LocationsFile and do not refresh these
     * fields, while teleports read the file again.
     */
    public Location spawn_location;
    public Location kitedit_location;

    public static Manager getInstance() {
        return instance;
    }

    /**
     * Returns a player to the lobby. It clears inventory, armor and effects, restores full health
     * and food, resets speed and experience, sets the state to SPAWN, teleports to spawn and hands
     * out lobby items.
     */
    public static void resetPlayer(PlayerProfile profile, final Player player) {
        final Inventory inv = player.getInventory();
        player.getInventory().clear();
        player.getActivePotionEffects().stream().map(PotionEffect::getType).forEach(((LivingEntity) player)::removePotionEffect);
        player.setGameMode(GameMode.SURVIVAL);
        profile.setState(State.SPAWN);
        player.setHealth(20.0);
        player.setFoodLevel(20);
        player.setSaturation(12.8f);
        player.setMaximumNoDamageTicks(20);
        player.setFireTicks(0);
        player.setFallDistance(0.0f);
        player.setLevel(0);
        player.setExp(0.0f);
        player.setWalkSpeed(0.2f);
        player.getInventory().setHeldItemSlot(0);
        player.setAllowFlight(false);
        player.getInventory().clear();
        player.getInventory().setArmorContents(null);
        player.closeInventory();
        player.setGameMode(GameMode.SURVIVAL);
        player.updateInventory();
        profile.setRespawning(false);
        player.teleport(Manager.getInstance().getSpawnLocation());
        // The hotbar items are placed in a task on the next tick, after the clears and the
        // teleport in this call: kit editor in slot 0, current kit in slot 1, spectate in slot 4
        // and apply kit in slot 8.
        new BukkitRunnable() {
            public void run() {
                inv.setItem(0, Items.KIT_EDITOR(player));
                inv.setItem(1, Items.CURRENT_KIT(player));
                inv.setItem(8, Items.APPLY_KIT(player));
                inv.setItem(4, Items.Spectate(player));
            }
        }.runTask(Core.getPlugin());
        Utils.showPlayer(player);
        player.updateInventory();
    }

    public static void setKitEditing(Player player) {
        Utils.clearPlayer(player);
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        profile.setState(State.EDITING_KIT);
        Utils.hidePlayer(player);
        // The state is set before this loop, so players who are editing kits are hidden from each
        // other in both directions.
        for (Player online : Bukkit.getOnlinePlayers()) {
            PlayerProfile onlineProfile = ProfileManager.getInstance().getByPlayer(online);
            if (onlineProfile.getState() == State.EDITING_KIT) {
                player.hidePlayer(online);
                online.hidePlayer(player);
            }
        }
        player.updateInventory();
        player.teleport(Manager.getInstance().getKitEditorLocation());
    }

    /**
     * Unlike resetPlayer, this does not teleport. The spectator keeps their position, gains flight
     * and receives the watch in slot 0 and the redstone in slot 8 on the next tick.
     */
    public static void setSpectating(Player player) {
        Utils.clearPlayer(player);
        final Inventory inv = player.getInventory();
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        profile.setState(State.SPECTATING);
        player.sendMessage(MessagesFile.getInstance().getString("SPECTATOR_ENABLE"));
        Utils.hidePlayer(player);
        player.setAllowFlight(true);
        player.setFlying(true);
        new BukkitRunnable() {
            public void run() {
                inv.setItem(0, Items.Spectator_WATCH(player));
                inv.setItem(8, Items.Spectator_REDSTONE(player));
            }
        }.runTask(Core.getPlugin());
    }

    public Manager() {
        Manager.instance = this;
        this.spawn_location = this.getSpawnLocation();
        this.kitedit_location = this.getKitEditorLocation();
    }

    /**
     * Loads the saved inventory and armor from PlayerData and sets the state to PLAYING, which
     * none of the damage checks in the listeners cancel.
     */
    public void applyKit (Player player) {
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        PlayerData data = PlayerDataHandler.getInstance().getByPlayer(player);
        Utils.clearPlayer(player);
        profile.setState(State.PLAYING);
        player.getInventory().setContents(data.getInventory());
        player.getInventory().setArmorContents(data.getArmor());
        player.updateInventory();
    }

    public void getHead (Player p) {
        p.getInventory().addItem(new ItemStack[]{Items.Golden_HEAD()});
    }

    /**
     * Reads integer coordinates from kit_editor.x/y/z in the world named "world" and returns that
     * block's corner location, with yaw and pitch at zero.
     */
    public Location getKitEditorLocation() {
        World world = Bukkit.getWorld("world");
        int x = LocationsFile.getInstance().getInt("kit_editor.x");
        int y = LocationsFile.getInstance().getInt("kit_editor.y");
        int z = LocationsFile.getInstance().getInt("kit_editor.z");
        Location loc = world.getBlockAt(x, y, z).getLocation();
        return loc;
    }

    public Location getSpawnLocation() {
        World world = Bukkit.getWorld("world");
        int x = LocationsFile.getInstance().getInt("spawn.x");
        int y = LocationsFile.getInstance().getInt("spawn.y");
        int z = LocationsFile.getInstance().getInt("spawn.z");
        Location loc = world.getBlockAt(x, y, z).getLocation();
        return loc;
    }

    /**
     * Only block coordinates are kept: getBlockX floors, so x = -3.7 is saved as -4. The facing
     * direction is dropped, and the file is saved at once.
     */
    public void setKitEditorLocation(Location location) {
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();
        LocationsFile.getInstance().getConfiguration().set("kit_editor.x", x);
        LocationsFile.getInstance().getConfiguration().set("kit_editor.y", y);
        LocationsFile.getInstance().getConfiguration().set("kit_editor.z", z);
        LocationsFile.getInstance().save();
    }

    /**
     * Applies the same flooring and immediate save as the kit-editor setter, under the spawn keys.
     */
    public void setSpawnLocation(Location location) {
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();
        LocationsFile.getInstance().getConfiguration().set("spawn.x", x);
        LocationsFile.getInstance().getConfiguration().set("spawn.y", y);
        LocationsFile.getInstance().getConfiguration().set("spawn.z", z);
        LocationsFile.getInstance().save();
    }
}
