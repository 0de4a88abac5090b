/*
 * Keeps a map from player UUID to PlayerData in memory and mirrors each entry to a YAML file named
 * after the UUID in the plugin's playerdata folder. Construction loads every online player,
 * publishes itself as the static instance and registers as a listener. After that, joins load a
 * file into the map and quits write the map entry back. loadData gives a new player zero counters
 * and the default kit, or reads the counters and kit lists of an existing player, and saves right
 * away in both cases. saveData reads from the map, so loadData must run for a player before
 * saveData.
 */
package me.activated.core.data;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import me.activated.core.Core;
import me.activated.core.managers.ProfileManager;
import me.activated.core.utils.HandlerRegister;
import me.activated.core.utils.Kits;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerDataHandler
        implements Listener
{
    /**
     * Stays null until the constructor finishes, and it is assigned only after every online player
     * has been loaded.
     */
    public static PlayerDataHandler instance;
    private HashMap<UUID, PlayerData> playerData = new HashMap<>();
    private File playerDataDirectory = new File(Core.getPlugin().getDataFolder(), "playerdata");

    public static PlayerDataHandler getInstance()
    {
        return PlayerDataHandler.instance;
    }

    public PlayerDataHandler() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            loadData(player);
        }
        PlayerDataHandler.instance = this;
        HandlerRegister.register(this);
    }

    public void addPlayerData(Player player, PlayerData playerData)
    {
        this.playerData.put(player.getUniqueId(), playerData);
    }

    public PlayerData getByPlayer(Player player)
    {
        return this.playerData.get(player.getUniqueId());
    }

    /**
     * Only builds the path; the file may not exist.
     */
    public File getByUUID(UUID uuid)
    {
        return new File(this.playerDataDirectory, uuid.toString() + ".yml");
    }

    public YamlConfiguration getConfiguration(Player player)
    {
        File dataFile = new File(this.playerDataDirectory, player.getUniqueId().toString() + ".yml");
        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(dataFile);

        return configuration;
    }

    public File getFile()
    {
        return this.playerDataDirectory;
    }

    /**
     * A missing file or key gives 0, because an empty configuration is loaded and getInt falls
     * back to 0.
     */
    public int getKillsFromUUID(UUID uuid)
    {
        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(getByUUID(uuid));
        return configuration.getInt("kills");
    }

    /**
     * listFiles returns null when the directory is missing. Every file name, once ".yml" is
     * removed, must parse as a UUID, or UUID.fromString throws.
     */
    public ArrayList<UUID> getUniqueIds()
    {
        ArrayList<UUID> uuids = new ArrayList<>();
        for (File file : this.playerDataDirectory.listFiles()) {
            uuids.add(UUID.fromString(file.getName().replace(".yml", "")));
        }
        return uuids;
    }

    public void loadData(Player player)
    {
        File dataFile = new File(this.playerDataDirectory, player.getUniqueId().toString() + ".yml");
        PlayerData playerData = new PlayerData();
        ProfileManager.getInstance().getByPlayer(player);
        // New player branch. If creating the file fails, the stack trace is printed and no map
        // entry is added for the player.
        if (!dataFile.exists())
            try {
                dataFile.createNewFile();
                playerData.setKills(0);
                playerData.setDeaths(0);
                playerData.setKillStreak(0);
                playerData.setTournamentWins(0);
                playerData.setArmor(Kits.getDefaultArmor(player));
                playerData.setInventory(Kits.getDefaultInventory(player));
                addPlayerData(player, playerData);
                saveData(player);

            }
            catch (IOException e) {
                e.printStackTrace();
            }
        else {
            YamlConfiguration configuration = YamlConfiguration.loadConfiguration(dataFile);
            // Missing keys read as 0.
            playerData.setKills(configuration.getInt("kills"));
            playerData.setDeaths(configuration.getInt("deaths"));
            playerData.setKillStreak(configuration.getInt("killstreak"));
            if (configuration.getInt("tournament-wins") != 0) {
                playerData.setTournamentWins(configuration.getInt("tournament-wins"));
            }
            else {
                playerData.setTournamentWins(0);
            }
            playerData.setTournamentWins(configuration.getInt("tournament-wins"));

            // The inventory is restored before the armor, and each helper clears the player's live
            // items first. A file that lacks kit.inventory or kit.armor makes getList return null.
            playerData.setInventory(PlayerData.getInventory(player, configuration.getList("kit.inventory")));
            playerData.setArmor(PlayerData.getArmor(player, configuration.getList("kit.armor")));

            addPlayerData(player, playerData);
            // Saving straight after loading writes every key back, so the file always ends up with
            // the full set.
            saveData(player);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        loadData(player);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // The map entry is written but not removed, so it stays until the next join replaces it.
        saveData(player);
    }

    public void saveData(Player player)
    {
        File dataFile = new File(this.playerDataDirectory, player.getUniqueId().toString() + ".yml");
        // The existing file is loaded first, so keys this method does not set are kept when it
        // saves.
        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(dataFile);
        PlayerData playerData = this.playerData.get(player.getUniqueId());
        ProfileManager.getInstance().getByPlayer(player);
        configuration.set("kills", playerData.getKills());
        configuration.set("deaths", playerData.getDeaths());
        configuration.set("killstreak", playerData.getKillStreak());
        // The arrays are stored as they are, and loadData reads them back as lists through
        // getList.
        configuration.set("kit.armor", playerData.getArmor());
        configuration.set("kit.inventory", playerData.getInventory());
        configuration.set("tournament-wins", playerData.getTWins());


        try
        {
            configuration.save(dataFile);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
