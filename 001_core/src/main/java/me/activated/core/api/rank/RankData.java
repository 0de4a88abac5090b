package me.activated.core.api.rank;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.database.DatabaseType;
import me.activated.core.enums.RankType;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.Document;
import me.activated.core.shade.mongo.client.model.Filters;
import me.activated.core.shade.mongo.client.model.ReplaceOptions;
import me.activated.core.values.RankPermission;

import org.bukkit.ChatColor;

/**
 * A rank: how it shows (display name, prefix, suffix, colour), its weight (higher is more), its
 * permissions, the ranks it inherits from, and where it counts (every server when global, otherwise
 * the servers listed). Stored as a document under its name: in the Mongo ranks collection (MONGO)
 * or as a file in the ranks folder (FLAT_FILE).
 */
@Getter @Setter
public class RankData {

    private final transient AquaCore plugin;

    /**
     * Final, and the rank's key: save matches the Mongo record by it and the flat file is saved
     * under it, so a different name means a different record.
     */
    private final String name;
    /**
     * A random id the rank is given when it is created.
     */
    private String id;
    /**
     * displayName starts as the name, and load falls back to the name again when the document has
     * none.
     */
    private String displayName, prefix = "", suffix = "";
    private ChatColor color = ChatColor.WHITE;
    /**
     * Both load as 0 when the stored value is missing or not a number (see getInt).
     */
    private int weight, price;
    private boolean defaultRank, global = true, purchasable;
    private RankType rankType = RankType.NORMAL;
    private List<RankPermission> permissions = new ArrayList<>();
    /**
     * Server names in these lists are compared ignoring case by hasServer and removeServer.
     */
    private List<String> inheritance = new ArrayList<>(), servers = new ArrayList<>();

    public RankData(AquaCore plugin, String name, String id) {
        this.plugin = plugin;
        this.name = name;
        this.id = id;
        this.displayName = name;
    }

    /**
     * True when the rank itself holds the permission for this server (inherited ranks not counted).
     */
    public boolean hasPermission(String permission) {
        String server = plugin.getEssentialsManagement().getServerName();
        // The permission text matches ignoring case, and an entry limited to other servers does
        // not count here.
        return permissions.stream().anyMatch(rankPermission -> rankPermission.getPermission().equalsIgnoreCase(permission)
                && rankPermission.isAvailableOnServer(server));
    }

    public boolean hasServer(String server) {
        return servers.stream().anyMatch(name -> name.equalsIgnoreCase(server));
    }

    public void removeServer(String server) {
        // Removes every case variant, so both "Hub" and "hub" go.
        servers.removeIf(name -> name.equalsIgnoreCase(server));
    }

    public boolean isAvailableOnServer(String server) {
        // global wins over the list: a global rank with no servers listed still counts on every
        // server.
        return global || hasServer(server);
    }

    /**
     * Whether the rank counts on this server.
     */
    public boolean isAvailableOnServer() {
        return isAvailableOnServer(plugin.getEssentialsManagement().getServerName());
    }

    public void load(Document document) {
        // The id given to the constructor is kept when the document has none.
        if (document.getString("id") != null) id = document.getString("id");
        displayName = document.getString("displayName") != null ? document.getString("displayName") : name;
        prefix = document.getString("prefix") != null ? document.getString("prefix") : "";
        suffix = document.getString("suffix") != null ? document.getString("suffix") : "";
        // Accepts a colour name or a code, so both "DARK_RED" and "&4" load as dark red.
        color = parseColor(document.getString("color"));
        weight = getInt(document, "weight");
        price = getInt(document, "price");
        defaultRank = document.getBoolean("defaultRank", false);
        global = document.getBoolean("global", true);
        purchasable = document.getBoolean("purchasable", false);
        // Any other value, including a missing or misspelled one, loads as NORMAL.
        rankType = "HIDDEN".equalsIgnoreCase(document.getString("rankType")) ? RankType.HIDDEN : RankType.NORMAL;
        inheritance = getStrings(document.get("inheritance"));
        servers = getStrings(document.get("servers"));

        // Built in a fresh list and assigned at the end, so the old permissions are replaced as a
        // whole rather than added to.
        List<RankPermission> loaded = new ArrayList<>();
        Object stored = document.get("permissions");
        if (stored instanceof List) {
            for (Object entry : (List<?>) stored) {
                if (entry instanceof Document) {
                    Document permission = (Document) entry;
                    // Document form: the permission text with its own server list and a global
                    // flag that defaults to true.
                    loaded.add(new RankPermission(permission.getString("permission"), getStrings(permission.get("servers")),
                            permission.getBoolean("global", true)));
                } else if (entry != null) {
                    // A plain entry, such as the string "essentials.fly", becomes a global
                    // permission with no servers listed.
                    loaded.add(new RankPermission(entry.toString(), new ArrayList<>(), true));
                }
            }
        }
        permissions = loaded;
    }

    public Document toDocument() {
        Document document = new Document();
        document.put("name", name);
        document.put("id", id);
        document.put("displayName", displayName);
        document.put("prefix", prefix);
        document.put("suffix", suffix);
        // Stored by constant name, which parseColor reads back through its name match.
        document.put("color", color.name());
        document.put("weight", weight);
        document.put("price", price);
        document.put("defaultRank", defaultRank);
        document.put("global", global);
        document.put("purchasable", purchasable);
        document.put("rankType", rankType.name());
        // Copies, so the document does not share the rank's live lists.
        document.put("inheritance", new ArrayList<>(inheritance));
        document.put("servers", new ArrayList<>(servers));

        List<Document> storedPermissions = new ArrayList<>();
        for (RankPermission permission : permissions) {
            Document entry = new Document();
            entry.put("permission", permission.getPermission());
            entry.put("servers", new ArrayList<>(permission.getServers()));
            entry.put("global", permission.isGlobal());
            storedPermissions.add(entry);
        }
        document.put("permissions", storedPermissions);
        return document;
    }

    public void save() {
        Document document = toDocument();
        if (plugin.getDatabaseType() == DatabaseType.MONGO) {
            // upsert replaces the document with the same name, or inserts one when none exists.
            plugin.getMongoManager().getRanks().replaceOne(Filters.eq("name", name), document, new ReplaceOptions().upsert(true));
        } else {
            plugin.getFlatFileManager().saveRankDocument(name, document);
        }
    }

    /**
     * A colour by its name ("DARK_RED") or its code ("4" or "&4"); white when neither.
     */
    public static ChatColor parseColor(String value) {
        if (value == null || value.isEmpty()) return ChatColor.WHITE;
        // Strips one leading ampersand: "&4" becomes "4".
        String code = value.startsWith("&") ? value.substring(1) : value;
        for (ChatColor chatColor : ChatColor.values()) {
            // Compares value with the constant's name ("dark_red" matches DARK_RED) and the code
            // with the character after the section sign in toString (DARK_RED gives "§4", so "4").
            if (chatColor.name().equalsIgnoreCase(value) || chatColor.toString().substring(1).equalsIgnoreCase(code)) {
                return chatColor;
            }
        }
        return ChatColor.WHITE;
    }

    private static int getInt(Document document, String key) {
        Object value = document.get(key);
        // A stored 10.7 gives 10 and a string "10" gives 0, since only Number values are read.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static List<String> getStrings(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object entry : (List<?>) value) {
                // Null entries are dropped and the rest are taken by toString, so a stored 1
                // becomes "1".
                if (entry != null) list.add(entry.toString());
            }
        }
        return list;
    }
}
