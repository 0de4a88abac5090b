package me.activated.core.utils;

import me.activated.core.files.MessagesFile;
import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;
import me.activated.core.player.State;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

public class Utils {

    /**
     * Empties the inventory and armour slots and removes every potion effect. Health, hunger and
     * flight are left as they are.
     */
    public static void clearPlayer(Player player) {
        player.getInventory().clear();
        player.getInventory().setArmorContents(null);
        for (PotionEffect effect : player.getActivePotionEffects()) {
            player.removePotionEffect(effect.getType());
        }
        player.updateInventory();
    }

    /**
     * Makes the player visible to every other online player.
     */
    public static void showPlayer(Player player) {
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online != player) {
                online.showPlayer(player);
            }
        }
    }

    /**
     * Hides the player from every other online player.
     */
    public static void hidePlayer(Player player) {
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online != player) {
                online.hidePlayer(player);
            }
        }
    }

    /**
     * Hides every spectating player from this player.
     */
    public static void hideSpectators(Player player) {
        for (Player online : Bukkit.getOnlinePlayers()) {
            PlayerProfile profile = ProfileManager.getInstance().getByPlayer(online);
            if (online != player && profile != null && profile.getState() == State.SPECTATING) {
                player.hidePlayer(online);
            }
        }
    }

    public static void sendJoinMessage(Player player) {
        player.sendMessage(MessagesFile.getInstance().getString("JOIN_MESSAGE").replace("<player>", player.getName()));
    }

    /**
     * Seconds as minutes and seconds. For example, 65 gives "01:05" and 300 gives "05:00".
     */
    public static String formatTime(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * For example, 90500 ms gives "01:30".
     */
    public static String formatMilisecondsToMinutes(long milliseconds) {
        return formatTime((int) (milliseconds / 1000));
    }

    /**
     * Seconds with one decimal. For example, 12345 ms gives "12.3s".
     */
    public static String formatMilisecondsToSeconds(long milliseconds) {
        return milliseconds / 1000 + "." + milliseconds % 1000 / 100 + "s";
    }

    public static int getOnline() {
        return Bukkit.getOnlinePlayers().size();
    }

    /**
     * A player who is not online (null) counts as 0 ms.
     */
    public static int getPing(Player player) {
        if (player == null) {
            return 0;
        }
        return player.getPing();
    }
}
