/*
 * Exposes the plugin's ranks and grants to other plugins through Vault's permission interface, and
 * registers a chat provider built on top of it. Permission and group checks read rank and player
 * data straight from the plugin's managers. Permission and rank edits are sent as console
 * commands. Group membership changes edit a player's grant list and then rebuild that player's
 * attachments off the main thread. Nearly every player lookup uses the online player by name, so
 * an offline player answers false, empty or "".
 */
package me.activated.core.vault;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;
import me.activated.core.api.rank.grant.Grant;
import me.activated.core.plugin.AquaCore;
import me.activated.core.plugin.AquaCoreAPI;
import me.activated.core.utilities.general.Tasks;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;

/**
 * The generated constructor takes the plugin as its only argument; call setup afterwards so other
 * plugins can find the provider.
 */
@AllArgsConstructor
public class VaultProvider extends Permission {

    /**
     * Gives access to the rank and player managers, the server's service manager and the flag that
     * setup sets.
     */
    private AquaCore plugin;

    /**
     * Both services are registered at Highest priority so that Vault prefers them over other
     * providers; the chat provider is given this instance and the plugin.
     */
    public void setup() {
        plugin.getServer().getServicesManager().register(Permission.class, this, plugin, ServicePriority.Highest);
        plugin.getServer().getServicesManager().register(Chat.class, new VaultChatProvider(this, plugin), plugin, ServicePriority.Highest);

        plugin.setVaultInitialized(true);
    }

    @Override
    public String getName() {
        return "aqua";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean hasSuperPermsCompat() {
        return true;
    }

    @Override
    public boolean playerHas(String world, String playerName, String permission) {
        // The world argument is ignored everywhere in this class, so permissions apply on every
        // world.
        Player p = Bukkit.getPlayer(playerName);
        if (p != null) {
             return p.hasPermission(permission);
        }
        return false;
    }

    @Override
    public boolean playerAdd(String world, String playerName, String permission) {
        Player p = Bukkit.getPlayer(playerName);
        if (p != null) {
            // True here only means the command was dispatched; whether setperm succeeded is not
            // checked.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "setperm " + p.getName() + " " + permission + " true");
            return true;
        }
        return false;
    }

    @Override
    public boolean playerRemove(String world, String playerName, String permission) {
        Player p = Bukkit.getPlayer(playerName);
        if (p != null) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "setperm " + p.getName() + " " + permission + " false");
            return true;
        }
        return false;
    }

    @Override
    public boolean groupHas(String world, String group, String permission) {
        // Looks up the rank by the name Vault passes in; an unknown group gives false.
        RankData rankData = plugin.getRankManagement().getRank(group);

        if (rankData != null) {
            if (rankData.hasPermission(permission)) return true;
            // A lambda can only change an effectively final holder, so the result lives in an
            // AtomicBoolean; the loop keeps going after a match, and an inherited name with no
            // rank is skipped.
            AtomicBoolean has = new AtomicBoolean(false);
            rankData.getInheritance().forEach(inherits -> {
                RankData inheritRank = plugin.getRankManagement().getRank(inherits);
                if (inheritRank != null && inheritRank.hasPermission(permission)) {
                    has.set(true);
                }
            });
            return has.get();
        }
        return false;
    }

    @Override
    public boolean groupAdd(String world, String group, String permission) {
        // The group name is not checked before dispatch, so this returns true even for a rank that
        // does not exist.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "rank " + group + " addperm " + permission);
        return true;
    }

    @Override
    public boolean groupRemove(String world, String group, String permission) {
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "rank " + group + " removeperm " + permission);
        return true;
    }

    @Override
    public boolean playerInGroup(String world, String playerName, String group) {
        Player p = Bukkit.getPlayer(playerName);
        if (p != null) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(p.getUniqueId());
            if (playerData != null) {
                for (Grant grant : playerData.getGrants()) {
                    // Matching is case-insensitive, and a grant whose rank no longer resolves is
                    // passed over.
                    if (!grant.hasExpired() && grant.getRank() != null && grant.getRank().getName().equalsIgnoreCase(group)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean playerAddGroup(String world, String playerName, String group) {
        Player p = Bukkit.getPlayer(playerName);
        if (p != null) {
           RankData rankData = plugin.getRankManagement().getRank(group);
           if (rankData != null) {
               PlayerData playerData = plugin.getPlayerManagement().getPlayerData(p.getUniqueId());
               if (playerData != null) {
                   // The new grant is permanent and active, and records the console as its source
                   // with the current time.
                   Grant grant = new Grant();
                   grant.setActive(true);
                   grant.setAddedBy("Console");
                   grant.setReason("Added by Vault");
                   grant.setRankName(rankData.getName());
                   grant.setPermanent(true);
                   grant.setAddedAt(System.currentTimeMillis());

                   playerData.getGrants().add(grant);
                   // The list is changed on the calling thread, and only the rebuild of the
                   // player's attachments runs async.
                   Tasks.runAsync(plugin, () -> playerData.loadAttachments(p));
                   return true;
               }
           }
        }
        return false;
    }

    @Override
    public boolean playerRemoveGroup(String world, String playerName, String group) {
        Player p = Bukkit.getPlayer(playerName);
        if (p != null) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(p.getUniqueId());
            if (playerData != null) {
                for (Grant grant : playerData.getGrants()) {
                    // an earlier removed grant of the rank is kept too: take the active one
                    if (grant.isActive() && grant.getRankName().equalsIgnoreCase(group)) {
                        // Only the first active match is closed and the method returns at once.
                        // The grant stays in the list with its removal time and source, so it
                        // remains on record.
                        grant.setActive(false);
                        grant.setRemovedAt(System.currentTimeMillis());
                        grant.setRemovedBy("Console - VaultAPI");
                        Tasks.runAsync(plugin, () -> playerData.loadAttachments(p));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String[] getPlayerGroups(String world, String playerName) {
        List<String> m = new ArrayList<>();
        Player p = Bukkit.getPlayer(playerName);
        if (p != null) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(p.getUniqueId());
            if (playerData != null) {

                // Collects the rank name of every grant that has not expired, so a rank granted
                // twice shows up twice. If the player is offline or has no data, the result is an
                // empty array.
                playerData.getGrants().forEach(grant -> {
                    if (grant != null && !grant.hasExpired()) {
                        m.add(grant.getRankName());
                    }
                });
                return m.toArray(new String[0]);
            }
        }
        return new String[0];
    }

    @Override
    public String getPrimaryGroup(String world, String playerName) {
        Player p = Bukkit.getPlayer(playerName);
        if (p != null) {
            // Takes the rank that the plugin's API reports for the player, which can differ from
            // the first name returned by getPlayerGroups.
            return AquaCoreAPI.INSTANCE.getPlayerRank(p.getUniqueId()).getName();
        }
        return "";
    }

    @Override
    public String[] getGroups() {
        // The target array is sized to the rank map, so for a map of five ranks toArray fills
        // exactly five slots.
        return plugin.getRankManagement().getRanks().values().stream().map(RankData::getName).collect(Collectors.toList()).toArray(new String[plugin.getRankManagement().getRanks().size()]);
    }

    @Override
    public boolean hasGroupSupport() {
        return true;
    }
}
