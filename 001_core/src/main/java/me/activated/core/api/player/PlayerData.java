package me.activated.core.api.player;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.api.tags.Tag;
import me.activated.core.data.other.OfflineInventory;
import me.activated.core.data.other.systems.PanicSystem;
import me.activated.core.database.DatabaseType;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.Document;
import me.activated.core.shade.mongo.client.model.Filters;
import me.activated.core.shade.mongo.client.model.ReplaceOptions;

import org.bukkit.ChatColor;

/**
 * One player's stored state. It is kept as a document, in the player folder (FLAT_FILE) or in the
 * Mongo player collection (MONGO), under the player's UUID; load() reads it, save() writes it.
 */
@Getter @Setter
public class PlayerData {

    private final AquaCore plugin;

    private final UUID uniqueId;

    private String playerName;

    private long firstJoined, lastSeen;

    /**
     * A colour the player chose for their name ('&' codes), or null for none.
     */
    private String nameColor;

    private String tagName, tagColor;

    private boolean godMode, frozen, guiFrozen, verify, setupSecurity, tipsAlerts = true;

    private String frozenBy;

    /**
     * True from the moment a join has loaded the data until the player quits.
     */
    private boolean fullJoined;

    private PanicSystem panicSystem = new PanicSystem();

    private OfflineInventory offlineInventory;

    public PlayerData(UUID uniqueId, String playerName) {
        this.plugin = AquaCore.INSTANCE;
        this.uniqueId = uniqueId;
        this.playerName = playerName;
        this.offlineInventory = new OfflineInventory(plugin, this);
    }

    public Tag getTag() {
        return tagName == null ? null : plugin.getTagManagement().getTag(tagName);
    }

    public String getNameWithColor() {
        return ChatColor.translateAlternateColorCodes('&', nameColor == null ? "" : nameColor) + playerName;
    }

    /**
     * Reads the stored document; with none (a first join) the data keeps its defaults and
     * firstJoined becomes now.
     */
    public void load() {
        Document document = plugin.getDatabaseType() == DatabaseType.MONGO
                ? plugin.getMongoManager().getDocumentation().find(Filters.eq("uuid", uniqueId.toString())).first()
                : plugin.getFlatFileManager().getPlayerDocument(uniqueId);

        if (document == null) {
            firstJoined = System.currentTimeMillis();
            return;
        }
        load(document);
    }

    public void load(Document document) {
        if (document.getString("name") != null && playerName == null) playerName = document.getString("name");
        firstJoined = getLong(document, "firstJoined");
        lastSeen = getLong(document, "lastSeen");
        nameColor = document.getString("nameColor");
        tagName = document.getString("tag");
        tagColor = document.getString("tagColor");
        godMode = document.getBoolean("godMode", false);
        frozen = document.getBoolean("frozen", false);
        guiFrozen = document.getBoolean("guiFrozen", false);
        frozenBy = document.getString("frozenBy");
        verify = document.getBoolean("verify", false);
        setupSecurity = document.getBoolean("setupSecurity", false);
        tipsAlerts = document.getBoolean("tipsAlerts", true);
    }

    private static long getLong(Document document, String key) {
        Object value = document.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public void save() {
        save(true);
    }

    /**
     * The data as a document; with store, also written to the storage.
     */
    public Document save(boolean store) {
        Document document = new Document();
        document.put("uuid", uniqueId.toString());
        document.put("name", playerName);
        document.put("nameLowerCase", playerName == null ? null : playerName.toLowerCase());
        document.put("firstJoined", firstJoined);
        document.put("lastSeen", lastSeen);
        document.put("nameColor", nameColor);
        document.put("tag", tagName);
        document.put("tagColor", tagColor);
        document.put("godMode", godMode);
        document.put("frozen", frozen);
        document.put("guiFrozen", guiFrozen);
        document.put("frozenBy", frozenBy);
        document.put("verify", verify);
        document.put("setupSecurity", setupSecurity);
        document.put("tipsAlerts", tipsAlerts);

        if (store) {
            if (plugin.getDatabaseType() == DatabaseType.MONGO) {
                plugin.getMongoManager().getDocumentation().replaceOne(Filters.eq("uuid", uniqueId.toString()), document, new ReplaceOptions().upsert(true));
            } else {
                plugin.getFlatFileManager().savePlayerDocument(uniqueId, document);
            }
        }
        return document;
    }
}
