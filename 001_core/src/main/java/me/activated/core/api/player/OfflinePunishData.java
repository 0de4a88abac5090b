package me.activated.core.api.player;

import java.util.UUID;

import me.activated.core.database.DatabaseType;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.Document;
import me.activated.core.shade.mongo.client.model.Filters;
import me.activated.core.utilities.Utilities;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The stored data of a player found by name, whether or not they are online, as the punishment
 * commands need it: their punishments, alts and address come with the player data. The name
 * is looked up here, then on the network, then among the stored players; a name known nowhere
 * gets the server's offline UUID for it, so a punishment can be kept before the first join.
 */
public class OfflinePunishData extends PlayerData {

    private final String name;

    public OfflinePunishData(String name) {
        super(findUniqueId(name), null);
        this.name = name;
    }

    /**
     * Reads the stored data; the name keeps the case it was stored with, or the one it was
     * asked for when nothing is stored yet.
     */
    @Override
    public OfflinePunishData load() {
        super.load();
        if (getPlayerName() == null) {
            setPlayerName(this.name);
        }
        return this;
    }

    public String getName() {
        return getPlayerName() == null ? this.name : getPlayerName();
    }

    /**
     * The priority of the player's punish permission: read from the player when online here,
     * from the network when online elsewhere, and 0 (anyone may punish) when offline.
     */
    public int getPunishPriority() {
        Player player = Bukkit.getPlayer(getUniqueId());
        if (player != null) {
            return Utilities.getPunishPriority(player);
        }
        GlobalPlayer globalPlayer = AquaCore.INSTANCE.getServerManagement().getPlayerManagement().getGlobalPlayer(getUniqueId());
        return globalPlayer == null ? 0 : globalPlayer.getPunishPriority();
    }

    private static UUID findUniqueId(String name) {
        AquaCore plugin = AquaCore.INSTANCE;

        PlayerData online = plugin.getPlayerManagement().getPlayerData().values().stream()
                .filter(data -> name.equalsIgnoreCase(data.getPlayerName())).findFirst().orElse(null);
        if (online != null) {
            return online.getUniqueId();
        }

        GlobalPlayer globalPlayer = plugin.getServerManagement().getPlayerManagement().getGlobalPlayer(name);
        if (globalPlayer != null) {
            return globalPlayer.getUniqueId();
        }

        Document document = plugin.getDatabaseType() == DatabaseType.MONGO
                ? plugin.getMongoManager().getDocumentation().find(Filters.eq("nameLowerCase", name.toLowerCase())).first()
                : plugin.getFlatFileManager().getAllPlayerDocuments().stream()
                .filter(stored -> name.equalsIgnoreCase(stored.getString("name"))).findFirst().orElse(null);
        if (document != null && document.getString("uuid") != null) {
            return UUID.fromString(document.getString("uuid"));
        }

        return Bukkit.getOfflinePlayer(name).getUniqueId();
    }
}
