package me.activated.core.api.player;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.api.player.alt.Alt;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.api.rank.RankData;
import me.activated.core.api.rank.grant.Grant;
import me.activated.core.api.tags.Tag;
import me.activated.core.cache.CachedData;
import me.activated.core.data.grant.GrantProcedure;
import me.activated.core.data.other.GlobalCooldowns;
import me.activated.core.data.other.OfflineInventory;
import me.activated.core.data.other.systems.MessageSystem;
import me.activated.core.data.other.systems.PanicSystem;
import me.activated.core.data.rank.PermissionServerProcedure;
import me.activated.core.database.DatabaseType;
import me.activated.core.enums.MediaType;
import me.activated.core.managers.disguise.player.DisguiseData;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.Document;
import me.activated.core.shade.gson.JsonArray;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.shade.gson.JsonParser;
import me.activated.core.shade.mongo.client.model.Filters;
import me.activated.core.shade.mongo.client.model.ReplaceOptions;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.DateUtils;
import me.activated.core.utilities.gson.type.GsonType;
import me.activated.core.values.Permission;
import me.activated.core.values.RankPermission;
import me.activated.core.values.Report;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachment;

/**
 * One player's stored state. It is kept as a document, in the player folder (FLAT_FILE) or in the
 * Mongo player collection (MONGO), under the player's UUID; load() reads it, save() writes it.
 * Lists (grants, permissions, punishments, notes, reports, media) are kept in the document as JSON.
 * The data of a player who is not online can be loaded too (PlayerManagement.getOfflineLoadedData);
 * fullJoined tells the two apart.
 */
@Getter @Setter
public class PlayerData {

    private final AquaCore plugin;

    private final UUID uniqueId;

    private String playerName;

    private long firstJoined, lastSeen;

    /**
     * The address the player last joined from, and every address they have joined from.
     */
    private String address;
    private List<String> addresses = new ArrayList<>();

    /**
     * A colour the player chose for their name ('&' codes), or null for none.
     */
    private String nameColor;

    /**
     * The colour of the player's chat messages, or null for the default.
     */
    private ChatColor chatColor;

    private String tagName, tagColor;

    /**
     * The name shown instead of the player's own (/nick), or null.
     */
    private String nick;

    private int coins;

    /**
     * The player's own time of day: DAY, SUNSET, NIGHT or DEFAULT (the server's).
     */
    private String worldTime = "DEFAULT";

    private boolean godMode, frozen, guiFrozen, verify, setupSecurity, tipsAlerts = true;

    private boolean adminChat, staffChat, socialSpy, buildMode, hidingStaff, vanished, inStaffMode;

    private boolean staffChatAlerts = true, staffMessageAlerts = true, adminChatAlerts = true, helpopAlerts = true, reportAlerts = true;

    private String frozenBy;

    /**
     * The two-factor secret, when the next check is due (-1 for at the next join), and the item the
     * QR map took the place of while the secret was being set up.
     */
    private String key;
    private long nextAuth = -1L;
    private ItemStack lastItem;
    private int lastItemSlot = -1;

    /**
     * True from the moment a join has loaded the data until the player quits.
     */
    private boolean fullJoined;

    private PanicSystem panicSystem = new PanicSystem();

    private MessageSystem messageSystem = new MessageSystem();

    private StaffLogs staffLogs = new StaffLogs();

    private OfflineInventory offlineInventory;

    private GlobalCooldowns globalCooldowns;

    private CachedData cachedData;

    private DisguiseData disguiseData;

    private GrantProcedure grantProcedure;

    private PermissionServerProcedure permissionServerProcedure;

    /**
     * Where /back takes the player.
     */
    private Location backLocation;

    private List<Grant> grants = new ArrayList<>();

    private List<Permission> permissions = new ArrayList<>();

    private List<Punishment> punishments = new ArrayList<>();

    /**
     * The punishments this player gave; read from every player's data the first time they are asked for.
     */
    private List<Punishment> punishmentsExecuted;

    private List<Alt> alts = new ArrayList<>();

    private List<Note> notes = new ArrayList<>();

    private List<Report> reports = new ArrayList<>();

    private Map<MediaType, MediaInfo> mediaData = new EnumMap<>(MediaType.class);

    private PermissionAttachment attachment;

    /**
     * How many grants counted when the permissions were last set, so an expiring grant sets them again.
     */
    private int liveGrants = -1;

    public PlayerData(UUID uniqueId, String playerName) {
        this.plugin = AquaCore.INSTANCE;
        this.uniqueId = uniqueId;
        this.playerName = playerName;
        this.offlineInventory = new OfflineInventory(plugin, this);
        this.globalCooldowns = new GlobalCooldowns(uniqueId);
        this.cachedData = new CachedData(plugin, uniqueId, playerName);
    }

    public Tag getTag() {
        return tagName == null ? null : plugin.getTagManagement().getTag(tagName);
    }

    public void setTag(String tagName) {
        this.tagName = tagName;
    }

    public String getNameWithColor() {
        return (nameColor != null ? CC.translate(nameColor) : getRankColor()) + playerName;
    }

    /**
     * The name colour as shown to the given viewer: the chosen colour, else the rank's.
     */
    public String getNameColor(Player viewer) {
        return nameColor != null ? CC.translate(nameColor) : getRankColor();
    }

    private String getRankColor() {
        RankData rankData = getHighestRank();
        return rankData == null || rankData.getColor() == null ? "" : rankData.getColor().toString();
    }

    /**
     * The account's own name, whatever disguise or nick is shown.
     */
    public String getRealName() {
        return playerName;
    }

    /**
     * The date the player first joined, formatted as the other dates are.
     */
    public String getFirstJoined() {
        return plugin.getEssentialsManagement().formatDate(firstJoined);
    }

    public String getLastSeenAgo() {
        if (Bukkit.getPlayer(uniqueId) != null) return "Online";
        if (lastSeen <= 0L) return "Never";
        return DateUtils.formatDateDiff(lastSeen) + " ago";
    }

    /* Ranks and grants */

    /**
     * The grants that count now, on every server: not removed, not run out, their rank still there.
     */
    public List<Grant> getActiveGrants() {
        return grants.stream().filter(grant -> !grant.hasExpired() && grant.getRank() != null).collect(Collectors.toList());
    }

    /**
     * The active grants for this server.
     */
    private List<Grant> getActiveGrantsHere() {
        String server = plugin.getEssentialsManagement().getServerName();
        return getActiveGrants().stream().filter(grant -> grant.isActiveOnServer(server)).collect(Collectors.toList());
    }

    public Grant getHighestGrant() {
        return getActiveGrantsHere().stream().max(Comparator.comparingInt(Grant::getRankWeight)).orElse(null);
    }

    /**
     * The rank shown for the player: the disguise's rank while disguised.
     */
    public RankData getHighestRank() {
        return getHighestRank(true);
    }

    /**
     * The heaviest rank of the active grants here (the default rank without any); with disguised,
     * the rank of the disguise comes first.
     */
    public RankData getHighestRank(boolean disguised) {
        if (disguised && disguiseData != null) {
            RankData rankData = plugin.getRankManagement().getRank(disguiseData.getRank());
            if (rankData != null) return rankData;
        }
        Grant grant = getHighestGrant();
        return grant != null ? grant.getRank() : plugin.getRankManagement().getDefaultRank();
    }

    public boolean hasRank(RankData rankData) {
        return getActiveGrantsHere().stream().anyMatch(grant -> grant.getRankName().equalsIgnoreCase(rankData.getName()));
    }

    /**
     * The ranks of the active grants here, heaviest first (the default rank without any).
     */
    private List<RankData> getActiveRanks() {
        List<RankData> ranks = getActiveGrantsHere().stream().map(Grant::getRank).distinct()
                .sorted(Comparator.comparingInt(RankData::getWeight).reversed()).collect(Collectors.toList());
        if (ranks.isEmpty() && plugin.getRankManagement().getDefaultRank() != null) {
            ranks.add(plugin.getRankManagement().getDefaultRank());
        }
        return ranks;
    }

    public String getAllPrefixes() {
        return getActiveRanks().stream().map(RankData::getPrefix).collect(Collectors.joining());
    }

    /**
     * The ranks for sale that the player does not have yet and has the coins for.
     */
    public List<RankData> getPurchasableRanks() {
        return plugin.getRankManagement().getRanks().values().stream()
                .filter(RankData::isPurchasable).filter(rankData -> !hasRank(rankData) && rankData.getPrice() <= coins)
                .collect(Collectors.toList());
    }

    /* Permissions */

    /**
     * Every permission the player has here, granted (true) or taken away (false): those of their
     * ranks and the ranks they inherit, then the player's own, which win.
     */
    public Map<String, Boolean> getAllPermissions() {
        String server = plugin.getEssentialsManagement().getServerName();
        Map<String, Boolean> result = new LinkedHashMap<>();
        Set<String> seen = new HashSet<>();
        List<RankData> ranks = new ArrayList<>(getActiveRanks());
        Collections.reverse(ranks);
        for (RankData rankData : ranks) {
            addRankPermissions(rankData, server, result, seen);
        }
        permissions.stream().filter(permission -> !permission.isExpired()
                && (permission.isGlobal() || permission.getServer().equalsIgnoreCase(server)))
                .forEach(permission -> result.put(permission.getPermission().toLowerCase(), permission.isValue()));
        return result;
    }

    private void addRankPermissions(RankData rankData, String server, Map<String, Boolean> result, Set<String> seen) {
        if (rankData == null || !seen.add(rankData.getName().toLowerCase())) return;
        for (String inherited : rankData.getInheritance()) {
            addRankPermissions(plugin.getRankManagement().getRank(inherited), server, result, seen);
        }
        for (RankPermission permission : rankData.getPermissions()) {
            if (permission.isAvailableOnServer(server)) result.put(permission.getPermission().toLowerCase(), true);
        }
    }

    /**
     * The names of the permissions granted here, in a list of its own.
     */
    public List<String> getAllPermissionSafely() {
        return getAllPermissions().entrySet().stream().filter(Map.Entry::getValue).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    /**
     * Sets the player's permissions on the server (a new attachment in place of the old one),
     * leaving out the blacklisted ones, and tells the proxies.
     */
    public void loadAttachments(Player player) {
        if (player == null) return;
        if (attachment != null) attachment.remove();
        List<String> blacklist = plugin.getSettings().getStringList("blacklisted-permissions").stream().map(String::toLowerCase).collect(Collectors.toList());

        PermissionAttachment newAttachment = player.addAttachment(plugin);
        getAllPermissions().forEach((permission, value) -> {
            if (!blacklist.contains(permission)) newAttachment.setPermission(permission, value);
        });
        attachment = newAttachment;
        liveGrants = getActiveGrants().size();
        sendProxyPermissionsCacheUpdate(player);
    }

    /**
     * Sets the permissions of the player again; with no player given, of the online player with this data.
     */
    public void loadInPermissions(Player player) {
        loadAttachments(player != null ? player : Bukkit.getPlayer(uniqueId));
    }

    /**
     * Drops the player's own permissions that have run out, and sets the permissions again when one
     * did or when a grant ran out.
     */
    public void checkExpiredPermissions() {
        boolean changed = permissions.removeIf(Permission::isExpired);
        if (liveGrants != -1 && liveGrants != getActiveGrants().size()) changed = true;
        if (changed) loadInPermissions(null);
    }

    /**
     * Tells the proxies the player's permissions and whether they still have to pass the two-factor check.
     */
    public void sendProxyPermissionsCacheUpdate(Player player) {
        JsonObject json = new JsonObject();
        JsonArray array = new JsonArray();
        getAllPermissionSafely().forEach(array::add);
        if (player.isOp()) array.add("*");
        json.addProperty("type", "PERMISSIONS_UPDATE");
        json.addProperty("uuid", uniqueId.toString());
        json.add("permissions", array);
        json.addProperty("auth", verify || setupSecurity);
        plugin.getRedisHandler().sendProxyRequest(json);
    }

    /* Punishments */

    public List<Punishment> getPunishments(PunishmentType type) {
        return punishments.stream().filter(punishment -> punishment.getType() == type).collect(Collectors.toList());
    }

    private Punishment getActive(PunishmentType type) {
        return punishments.stream().filter(punishment -> punishment.getType() == type && !punishment.hasExpired()).findFirst().orElse(null);
    }

    public Punishment getActiveBan() {
        return getActive(PunishmentType.BAN);
    }

    public Punishment getActiveBlacklist() {
        return getActive(PunishmentType.BLACKLIST);
    }

    public Punishment getActiveMute() {
        return getActive(PunishmentType.MUTE);
    }

    public boolean isBanned() {
        return getActiveBan() != null;
    }

    public boolean isIPBanned() {
        Punishment ban = getActiveBan();
        return ban != null && ban.isIPRelative();
    }

    public boolean isBlacklisted() {
        return getActiveBlacklist() != null;
    }

    public boolean isMuted() {
        return getActiveMute() != null;
    }

    public boolean isWarned() {
        return getActive(PunishmentType.WARN) != null;
    }

    public List<Punishment> getPunishmentsExecuted() {
        if (punishmentsExecuted == null) {
            List<Punishment> executed = new ArrayList<>();
            for (Document document : getAllDocuments()) {
                for (Punishment punishment : readPunishments(document)) {
                    if (playerName != null && playerName.equalsIgnoreCase(punishment.getAddedBy())) executed.add(punishment);
                }
            }
            punishmentsExecuted = executed;
        }
        return punishmentsExecuted;
    }

    /* Alts */

    public Alt getAlt(UUID uuid) {
        return alts.stream().filter(alt -> alt.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    /**
     * The alts in a list of their own, for sending while the original may change.
     */
    public List<Alt> getAltsSafely() {
        return new ArrayList<>(alts);
    }

    /**
     * Fills the alts with every other player whose last address is the given one.
     */
    public void loadAlts(String address) {
        alts.clear();
        if (address == null) return;
        List<Document> documents = plugin.getDatabaseType() == DatabaseType.MONGO
                ? plugin.getMongoManager().getDocumentation().find(Filters.eq("address", address)).into(new ArrayList<>())
                : plugin.getFlatFileManager().getAllPlayerDocuments().stream().filter(document -> address.equals(document.getString("address"))).collect(Collectors.toList());

        for (Document document : documents) {
            if (document.getString("uuid") == null || document.getString("uuid").equals(uniqueId.toString())) continue;
            PlayerData altData = new PlayerData(UUID.fromString(document.getString("uuid")), document.getString("name"));
            altData.load(document);
            alts.add(new Alt(altData.getUniqueId(), altData.getPlayerName(), altData));
        }
    }

    /**
     * Fills the alts from the address the player with that UUID is known by.
     */
    public void loadAlts(UUID uuid) {
        loadAlts(plugin.getPlayerManagement().getAddress(uuid));
    }

    /* Storage */

    private List<Document> getAllDocuments() {
        return plugin.getDatabaseType() == DatabaseType.MONGO
                ? plugin.getMongoManager().getDocumentation().find().into(new ArrayList<>())
                : plugin.getFlatFileManager().getAllPlayerDocuments();
    }

    /**
     * Reads the stored document; with none (a first join) the data keeps its defaults and
     * firstJoined becomes now. Returns this data, so subclasses can hand back their own type.
     */
    public PlayerData load() {
        Document document = plugin.getDatabaseType() == DatabaseType.MONGO
                ? plugin.getMongoManager().getDocumentation().find(Filters.eq("uuid", uniqueId.toString())).first()
                : plugin.getFlatFileManager().getPlayerDocument(uniqueId);

        if (document == null) {
            firstJoined = System.currentTimeMillis();
            return this;
        }
        load(document);
        return this;
    }

    public void load(Document document) {
        if (document.getString("name") != null && playerName == null) playerName = document.getString("name");
        firstJoined = getLong(document, "firstJoined");
        lastSeen = getLong(document, "lastSeen");
        address = document.getString("address");
        addresses = readList(document.getString("addresses"), GsonType.STRINGS);
        nameColor = document.getString("nameColor");
        chatColor = document.getString("chatColor") == null ? null : ChatColor.valueOf(document.getString("chatColor"));
        tagName = document.getString("tag");
        tagColor = document.getString("tagColor");
        nick = document.getString("nick");
        coins = (int) getLong(document, "coins");
        if (document.getString("worldTime") != null) worldTime = document.getString("worldTime");
        godMode = document.getBoolean("godMode", false);
        frozen = document.getBoolean("frozen", false);
        guiFrozen = document.getBoolean("guiFrozen", false);
        frozenBy = document.getString("frozenBy");
        verify = document.getBoolean("verify", false);
        setupSecurity = document.getBoolean("setupSecurity", false);
        tipsAlerts = document.getBoolean("tipsAlerts", true);
        adminChat = document.getBoolean("adminChat", false);
        staffChat = document.getBoolean("staffChat", false);
        socialSpy = document.getBoolean("socialSpy", false);
        buildMode = document.getBoolean("buildMode", false);
        hidingStaff = document.getBoolean("hidingStaff", false);
        vanished = document.getBoolean("vanished", false);
        staffChatAlerts = document.getBoolean("staffChatAlerts", true);
        staffMessageAlerts = document.getBoolean("staffMessageAlerts", true);
        adminChatAlerts = document.getBoolean("adminChatAlerts", true);
        helpopAlerts = document.getBoolean("helpopAlerts", true);
        reportAlerts = document.getBoolean("reportAlerts", true);
        key = document.getString("key");
        nextAuth = document.containsKey("nextAuth") ? getLong(document, "nextAuth") : -1L;

        if (document.getString("messageSystem") != null) messageSystem = plugin.getGson().fromJson(document.getString("messageSystem"), GsonType.MESSAGE_SYSTEM);
        if (document.getString("staffLogs") != null) staffLogs = plugin.getGson().fromJson(document.getString("staffLogs"), GsonType.STAFF_LOGS);
        grants = readList(document.getString("grants"), GsonType.GRANT);
        permissions = readList(document.getString("permissions"), GsonType.PERMISSIONS);
        punishments = readPunishments(document);
        notes = readList(document.getString("notes"), GsonType.NOTES);
        reports = readList(document.getString("reports"), GsonType.REPORTS);
        mediaData = new EnumMap<>(MediaType.class);
        if (document.getString("media") != null) {
            Map<MediaType, MediaInfo> media = plugin.getGson().fromJson(document.getString("media"), GsonType.MEDIA);
            if (media != null) mediaData.putAll(media);
        }
        if (document.getString("globalCooldowns") != null) {
            globalCooldowns.loadCooldowns(new JsonParser().parse(document.getString("globalCooldowns")).getAsJsonArray());
        }
    }

    private <T> List<T> readList(String json, Type type) {
        if (json == null) return new ArrayList<>();
        List<T> list = plugin.getGson().fromJson(json, type);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private List<Punishment> readPunishments(Document document) {
        List<Punishment> list = readList(document.getString("punishments"), GsonType.PUNISHMENTS);
        list.forEach(punishment -> punishment.setPlugin(plugin));
        return list;
    }

    private static long getLong(Document document, String key) {
        Object value = document.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public void save() {
        save(true);
    }

    /**
     * The data as a document; with store, also written to the storage and to the network cache.
     */
    public Document save(boolean store) {
        Document document = new Document();
        document.put("uuid", uniqueId.toString());
        document.put("name", playerName);
        document.put("nameLowerCase", playerName == null ? null : playerName.toLowerCase());
        document.put("firstJoined", firstJoined);
        document.put("lastSeen", lastSeen);
        document.put("address", address);
        document.put("addresses", plugin.getGson().toJson(addresses, GsonType.STRINGS));
        document.put("nameColor", nameColor);
        document.put("chatColor", chatColor == null ? null : chatColor.name());
        document.put("tag", tagName);
        document.put("tagColor", tagColor);
        document.put("nick", nick);
        document.put("coins", coins);
        document.put("worldTime", worldTime);
        document.put("godMode", godMode);
        document.put("frozen", frozen);
        document.put("guiFrozen", guiFrozen);
        document.put("frozenBy", frozenBy);
        document.put("verify", verify);
        document.put("setupSecurity", setupSecurity);
        document.put("tipsAlerts", tipsAlerts);
        document.put("adminChat", adminChat);
        document.put("staffChat", staffChat);
        document.put("socialSpy", socialSpy);
        document.put("buildMode", buildMode);
        document.put("hidingStaff", hidingStaff);
        document.put("vanished", vanished);
        document.put("staffChatAlerts", staffChatAlerts);
        document.put("staffMessageAlerts", staffMessageAlerts);
        document.put("adminChatAlerts", adminChatAlerts);
        document.put("helpopAlerts", helpopAlerts);
        document.put("reportAlerts", reportAlerts);
        document.put("key", key);
        document.put("nextAuth", nextAuth);
        document.put("messageSystem", plugin.getGson().toJson(messageSystem, GsonType.MESSAGE_SYSTEM));
        document.put("staffLogs", plugin.getGson().toJson(staffLogs, GsonType.STAFF_LOGS));
        document.put("grants", plugin.getGson().toJson(new ArrayList<>(grants), GsonType.GRANT));
        document.put("permissions", plugin.getGson().toJson(new ArrayList<>(permissions), GsonType.PERMISSIONS));
        document.put("punishments", plugin.getGson().toJson(new ArrayList<>(punishments), GsonType.PUNISHMENTS));
        document.put("notes", plugin.getGson().toJson(new ArrayList<>(notes), GsonType.NOTES));
        document.put("reports", plugin.getGson().toJson(new ArrayList<>(reports), GsonType.REPORTS));
        document.put("media", plugin.getGson().toJson(new LinkedHashMap<>(mediaData), GsonType.MEDIA));
        document.put("globalCooldowns", globalCooldowns.toJsonArray().toString());

        if (store) {
            if (plugin.getDatabaseType() == DatabaseType.MONGO) {
                plugin.getMongoManager().getDocumentation().replaceOne(Filters.eq("uuid", uniqueId.toString()), document, new ReplaceOptions().upsert(true));
            } else {
                plugin.getFlatFileManager().savePlayerDocument(uniqueId, document);
            }
            cachedData.update(document);
        }
        return document;
    }
}
