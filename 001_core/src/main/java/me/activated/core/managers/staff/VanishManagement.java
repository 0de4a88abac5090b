package me.activated.core.managers.staff;

import me.activated.core.api.player.PlayerData;
import me.activated.core.managers.Handler;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.Utilities;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Who sees whom on this server. A vanished player is hidden from every player whose vanish priority
 * is below theirs (a vanished player counts as priority 1 at least, so players without a priority
 * never see them); a player who hides staff does not see players with the staff permission.
 * Firing VanishUpdateEvent is left to whoever changes the vanish state (the vanish command and
 * the staff mode).
 */
public class VanishManagement extends Handler implements Listener {

    /**
     * A player's vanish priority is the highest N (up to 50) of the permissions aqua.vanish.priority.N.
     */
    public static final String PRIORITY_PERMISSION = "aqua.vanish.priority.";
    public static final String STAFF_PERMISSION = "aqua.staff";
    private static final int HIGHEST_PRIORITY = 50;

    public VanishManagement(AquaCore plugin) {
        super(plugin);
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public void vanishPlayer(Player player) {
        this.setVanished(player, true);
    }

    public void unVanishPlayer(Player player) {
        this.setVanished(player, false);
    }

    /**
     * Shows or hides every other online player to the viewer, by the rules above.
     */
    public void refreshPlayersFor(Player viewer) {
        for (Player target : Utilities.getOnlinePlayers()) {
            if (target.getUniqueId().equals(viewer.getUniqueId())) continue;
            this.updateVisibility(viewer, target);
        }
    }

    public int getVanishPriority(Player player) {
        for (int i = HIGHEST_PRIORITY; i > 0; i--) {
            if (player.hasPermission(PRIORITY_PERMISSION + i)) return i;
        }
        return 0;
    }

    private void setVanished(Player player, boolean vanished) {
        PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        if (playerData == null) return;

        playerData.setVanished(vanished);
        this.refreshPlayerForOthers(player);
    }

    private void refreshPlayerForOthers(Player target) {
        for (Player viewer : Utilities.getOnlinePlayers()) {
            if (viewer.getUniqueId().equals(target.getUniqueId())) continue;
            this.updateVisibility(viewer, target);
        }
    }

    private boolean shouldHide(Player viewer, Player target) {
        PlayerData targetData = this.plugin.getPlayerManagement().getPlayerData(target.getUniqueId());
        if (targetData != null && targetData.isVanished()
                && this.getVanishPriority(viewer) < Math.max(1, this.getVanishPriority(target))) {
            return true;
        }
        PlayerData viewerData = this.plugin.getPlayerManagement().getPlayerData(viewer.getUniqueId());
        return viewerData != null && viewerData.isHidingStaff() && target.hasPermission(STAFF_PERMISSION);
    }

    private void updateVisibility(Player viewer, Player target) {
        if (this.shouldHide(viewer, target)) {
            if (viewer.canSee(target)) viewer.hidePlayer(target);
        } else if (!viewer.canSee(target)) {
            viewer.showPlayer(target);
        }
    }

    /**
     * A joining player is hidden from those who should not see them, and does not see those
     * hidden from them. Runs after the player's data is loaded (PlayerManagement joins at LOWEST).
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        this.refreshPlayersFor(player);
        this.refreshPlayerForOthers(player);
    }
}
