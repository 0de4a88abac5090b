/*
 * Keeps one PlayerProfile per player in a map keyed by UUID and exposes it through a static
 * instance. The constructor publishes that instance and creates profiles for everyone already
 * online. Join handling later adds or replaces entries through addPlayerData.
 */
package me.activated.core.managers;

import java.util.HashMap;
import java.util.UUID;

import me.activated.core.player.PlayerProfile;
import me.activated.core.utils.HandlerRegister;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class ProfileManager implements Listener {

    public static ProfileManager instance;
    public static ProfileManager getInstance() {
        return instance;
    }

    private HashMap<UUID, PlayerProfile> playerProfile;

    public ProfileManager() {
        instance = this;
        HandlerRegister.register(this);
        playerProfile = new HashMap<>();
        // No join event fires for players who are already online when the manager is created, so
        // their profiles are created here.
        for (final Player online : Bukkit.getOnlinePlayers()) {
            PlayerProfile profile = new PlayerProfile(online);
            playerProfile.put(online.getUniqueId(), profile);
        }
    }

    public void addPlayerData(Player player, PlayerProfile playerData) {
        // A second call with the same UUID replaces the earlier profile.
        playerProfile.put(player.getUniqueId(), playerData);
    }

    public PlayerProfile getByPlayer(Player player) {
        // Returns null when no profile has been stored for that UUID.
        return playerProfile.get(player.getUniqueId());
    }

}
