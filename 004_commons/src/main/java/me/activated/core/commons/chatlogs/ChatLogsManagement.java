/*
 * Keeps this server's chat logs in a map keyed by a running number, and mirrors each creation or
 * deletion to Mongo or to a flat-file document of JSON strings. When Redis is connected, it also
 * sends a packet for each creation or deletion. On that path createChatLog and deleteLog leave the
 * local map alone, while addRedisChatLog and deleteRedisLog change only the map. After any
 * removal, logsCount is reset to the highest remaining key, so the next log is stored one above
 * it. Listing methods page five logs at a time, from the highest keys down.
 */
package me.activated.core.commons.chatlogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import me.activated.core.commons.Handler;
import me.activated.core.commons.chatlogs.data.ChatLog;
import me.activated.core.commons.chatlogs.task.DeleteChatLogTask;
import me.activated.core.database.DatabaseType;
import me.activated.core.database.redis.packet.implement.chatlogs.ChatLogCreatedPacket;
import me.activated.core.database.redis.packet.implement.chatlogs.ChatLogDeletedPacket;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.apache.commons.lang.RandomStringUtils;
import me.activated.core.shade.bson.Document;
import me.activated.core.shade.mongo.BasicDBObject;
import me.activated.core.shade.mongo.client.model.Filters;
import me.activated.core.shade.mongo.client.model.ReplaceOptions;
import me.activated.core.utilities.Utilities;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class ChatLogsManagement extends Handler {

    /**
     * Keys are given as logsCount+1 when a log is added, so they run 1..n only until a log is
     * removed.
     */
    private Map<Integer, ChatLog> chatLogs = new HashMap<>();
    /**
     * Flat-file copy of the logs as JSON strings, in file order. loadFromDB replaces it with the
     * file's list, and insertIntoDB and removeFromDB edit it before writing it back as "logs".
     */
    private List<String> chatLogJson = new ArrayList<>();
    /**
     * Newest key in use; a new log is stored at logsCount + 1.
     */
    private int logsCount = 0;
    /**
     * Age in milliseconds used by the expiry task, read through getDeleteAfterMilli.
     */
    private long deleteAfterMilli;

    public ChatLogsManagement(AquaCore plugin) {
        super(plugin);
        // The setting is in server ticks at 20 per second: the default 12096000 / 20 = 604800 s,
        // which becomes 604800000 ms.
        long deleteAfterTicks = getPlugin().getSettings().getLong("chatlogs.delete-after", 12096000L);
        this.deleteAfterMilli = TimeUnit.SECONDS.toMillis(deleteAfterTicks / 20L);
        // checks for expired chatlogs every 30 minutes

        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, new DeleteChatLogTask(this, logsCount),36000L, 36000L);
    }

    public void createChatLog(Player player, String message) {
        // The ID is checked only against logs loaded on this server.
        String id = getNewID();
        insertIntoDB(id, System.currentTimeMillis(), player.getUniqueId().toString(), getPlugin().getEssentialsManagement().getServerName(), message);
    }

    public String getNewID() {
        // Retries recursively until the five-character ID matches no loaded log.
        String id = RandomStringUtils.randomAlphanumeric(5);
        if(isIDUsed(id))
            return getNewID();
        return id;
    }

    public boolean isIDUsed(String newId) {
        // A null map is replaced with an empty one, so the scan below reports the ID as unused.
        if(chatLogs == null)
            chatLogs = new HashMap<>();
        for (ChatLog chatLog : chatLogs.values())
            if(Objects.equals(chatLog.getId(), newId))
                return true;
        return false;
    }

    public void addRedisChatLog(ChatLog chatLog) {
        // Uses the same numbering as local inserts, so Redis-delivered logs sort as newest.
        chatLogs.put(logsCount + 1, chatLog);
        logsCount++;
    }

    public void deleteLog(ChatLog chatLog) {
        // Keys start at 1, so 0 means no match; removing key 0 then changes nothing. With
        // duplicate IDs the last key seen wins.
        int logNumber = 0;
        for (int logNo : chatLogs.keySet()) {
            if (!this.chatLogs.get(logNo).getId().equals(chatLog.getId()))
                continue;
            logNumber = logNo;
        }
        // While Redis is connected the map is left unchanged here and only the packet and storage
        // removal happen.
        if(!getPlugin().getRedisHandler().isRedisConnected()) {
            chatLogs.remove(logNumber);
            // logsCount becomes the highest remaining key. On an empty map the reduce returns
            // 0.
            logsCount = chatLogs.keySet().stream().reduce(0, Integer::max);
        }
        removeFromDB(chatLog);
    }

    public void deleteLog(int logNumber) {
        // A missing number gives null: the map is still cleaned when Redis is down, but nothing is
        // removed from storage.
        ChatLog chatLog = chatLogs.get(logNumber);
        if(!getPlugin().getRedisHandler().isRedisConnected()) {
            chatLogs.remove(logNumber);
            logsCount = chatLogs.keySet().stream().reduce(0, Integer::max);
        }
        if(chatLog == null)
            return;
        removeFromDB(chatLog);
    }

    public void deleteRedisLog(String logId) {
        // Same lookup as deleteLog(ChatLog), but this only edits the map, with no packet and no
        // storage write.
        int logNumber = 0;
        for (int logNo : chatLogs.keySet()) {
            ChatLog log = chatLogs.get(logNo);
            if(!log.getId().equals(logId))
                continue;
            logNumber = logNo;
        }
        chatLogs.remove(logNumber);
        logsCount = chatLogs.keySet().stream().reduce(0, Integer::max);
    }

    public void deletePlayerLogs(Player target) {
        // Matches are collected first because deleteLog removes entries from chatLogs, which would
        // break iteration over its values.
        List<ChatLog> playerChatLogs = new ArrayList<>();
        for (ChatLog chatLog : chatLogs.values())
            if (!chatLog.getPlayerUUID().equals(target.getUniqueId().toString()))
                continue;
            else playerChatLogs.add(chatLog);
        playerChatLogs.forEach(this::deleteLog);
    }

    public void deleteAll() {
        // The "all" packet is sent whether or not Redis is connected. Only flat-file storage is
        // also cleared directly here.
        ChatLogDeletedPacket packet = new ChatLogDeletedPacket("all");
        packet.send();
        if(getPlugin().getDatabaseType() == DatabaseType.FLAT_FILE) {
            deleteAllRedis();
        }
    }

    public void deleteAllRedis() {
        chatLogs.clear();
        chatLogJson.clear();
        logsCount = 0;
        if(getPlugin().getDatabaseType() == DatabaseType.MONGO) {
            // An empty filter matches every document, so the whole collection is emptied.
            plugin.getMongoManager().getChatLogs().deleteMany(new BasicDBObject());
        } else {
            Document blankDoc = new Document();
            // Saving an empty document drops the "logs" list from the file.
            getPlugin().getFlatFileManager().saveChatLogDocument(blankDoc);
        }
    }

    /**
     * Linear scan by ID; returns null when no loaded log has it.
     */
    public ChatLog getChatLog(String id) {
        for (ChatLog chatLog : chatLogs.values())
            if(chatLog.getId().equals(id))
                return chatLog;
        return null;
    }

    public List<ChatLog> getChatLogs(int page) {
        return getChatLogs(chatLogs, page);
    }

    public List<ChatLog> getPlayerChatLogs(OfflinePlayer target, int page) {
        // Matching logs are renumbered 1..k in map iteration order, so paging uses the player's
        // own count rather than the global keys.
        Map<Integer, ChatLog> playerChatLogs = new HashMap<>();
        for (ChatLog chatLog : chatLogs.values())
            if(!chatLog.getPlayerUUID().equals(target.getUniqueId().toString()))
                continue;
            else
                playerChatLogs.put(playerChatLogs.size() + 1, chatLog);
        return getChatLogs(playerChatLogs, page);
    }

    public List<ChatLog> getChatLogs(Map<Integer, ChatLog> logs, int page) {
        List<ChatLog> chatLogs = new ArrayList<>();
        // Page p covers keys in (max - 5p, max - 5(p-1)]. With max key 12, page 1 gives 8..12,
        // page 2 gives 3..7, and page 3 gives 1..2. Removed keys make a page shorter, and page 0
        // or below returns nothing.
        int start = logs.keySet().stream().reduce(0, Integer::max) - ((page - 1) * 5);
        int end = start - 5;
        for (int logNumber : logs.keySet())
            if(logNumber <= start && logNumber > end) {
                if(logs.get(logNumber) == null)
                    continue;
                chatLogs.add(logs.get(logNumber));
            }
        return chatLogs;
    }

    public List<ChatLog> getLogsByUUID(String uuid, int page) {
        List<ChatLog> chatLogs = new ArrayList<>();
        // Only keys at or below logsCount - 5(page-1) are considered. The first five matches in
        // iteration order are returned, which need not be the newest ones.
        int start = logsCount - ((page - 1) * 5);
        int count = 0;
        for (int logNumber : this.chatLogs.keySet()) {
            if(count >= 5)
                return chatLogs;
            if(this.chatLogs.get(logNumber).getPlayerUUID().toString().equals(uuid)) {
                if(logNumber > start)
                    continue;
                chatLogs.add(this.chatLogs.get(logNumber));
                count++;
            }
        }
        return chatLogs;
    }

    // gets the chatlogs from the database
    public void loadFromDB() {
        // When disabled, the map stays empty and is not read from storage.
        if(!getPlugin().getSettings().getBoolean("chatlogs.enabled")) {
            Utilities.log("&cChatlogs haven't been loaded due to chatlogs been disabled.");
            return;
        }
        if (getPlugin().getDatabaseType() == DatabaseType.MONGO) {
            List<Document> documents = plugin.getMongoManager().getChatLogs().find().into(new ArrayList<>());
            documents.forEach(document -> {
                if(document == null)
                    return;
                ChatLog chatLog = new ChatLog(getPlugin(),
                        document.getString("id"),
                        document.getLong("timeCreated"),
                        document.getString("playerUUID"),
                        document.getString("server"),
                        document.getString("message")); // loads the chatlog into this server
                // Keys continue from the current map size, so a fresh load numbers logs 1..n in
                // document order.
                chatLogs.put(chatLogs.size()+1, chatLog);
                logsCount++;
            });
        } else {
            Document flatFile = plugin.getFlatFileManager().getChatLogDocument();
            if(flatFile == null)
                return;
            if(flatFile.isEmpty())
                return;
            if(!flatFile.containsKey("logs"))
                return;
            // The loaded list becomes the working copy that later inserts append to.
            this.chatLogJson = flatFile.getList("logs", String.class);
            if(this.chatLogJson == null)
                return;
            this.chatLogJson.forEach(json -> {
                Document document = Document.parse(json.toString());
                ChatLog chatLog = new ChatLog(getPlugin(),
                        document.getString("id"),
                        document.getLong("timeCreated"),
                        document.getString("playerUUID"),
                        document.getString("server"),
                        document.getString("message")); // loads the chatlog into this server
                chatLogs.put(chatLogs.size()+1, chatLog);
                logsCount++;
            });
        }
    }

    private void insertIntoDB(String id, long timeCreated, String playerUUID, String server, String message) {
        // The packet goes out before storage is written, whichever storage type is used.
        if(getPlugin().getRedisHandler().isRedisConnected()) {
            ChatLogCreatedPacket packet = new ChatLogCreatedPacket(id, timeCreated, playerUUID, server, message);
            packet.send();
        }
        if(getPlugin().getDatabaseType() == DatabaseType.MONGO) {
            Document document = new Document();
            document.put("id",id);
            document.put("timeCreated",timeCreated);
            document.put("playerUUID",playerUUID);
            document.put("server",server);
            document.put("message",message);
            // Upsert by ID, so a repeated ID replaces the earlier document instead of adding a
            // second one.
            plugin.getMongoManager().getChatLogs().replaceOne(Filters.eq("id", id), document, new ReplaceOptions().upsert(true));
            // With Redis connected, the local map is not updated here.
            if(!getPlugin().getRedisHandler().isRedisConnected()) {
                ChatLog chatLog = new ChatLog(getPlugin(), id, timeCreated, playerUUID, server, message); // loads the chatlog into this server
                chatLogs.put(logsCount + 1, chatLog);
                logsCount++;
            }
        } else {
            ChatLog chatLog = new ChatLog(getPlugin(), id, timeCreated, playerUUID, server, message); // loads the chatlog into this server
            Document flatFile = getPlugin().getFlatFileManager().getChatLogDocument();
            if(flatFile == null) flatFile = new Document();
            if(!getPlugin().getRedisHandler().isRedisConnected()) {
                chatLogs.put(logsCount + 1, chatLog);
                logsCount++;
            }
            // The JSON is appended whether or not Redis is connected. The whole list is then
            // written back in place of the old "logs" value.
            chatLogJson.add(chatLog.toJson());
            flatFile.remove("logs");
            flatFile.put("logs", chatLogJson);
            getPlugin().getFlatFileManager().saveChatLogDocument(flatFile);
        }
    }

    /**
     * The file is rebuilt from chatLogs, not chatLogJson, in key order.
     */
    public void saveDataBase() {
        // Has no effect on Mongo storage. The document is built new, so only "logs" is written.
        if(getPlugin().getDatabaseType() == DatabaseType.FLAT_FILE) {
            Document logFile = new Document();
            List<String> chatLogsJson = new ArrayList<>();
            // Sorting the keys keeps the oldest entries first in the file.
            chatLogs.keySet().stream().sorted().forEach(logNo -> chatLogsJson.add(chatLogs.get(logNo).toJson()));
            logFile.put("logs", chatLogsJson);
            getPlugin().getFlatFileManager().saveChatLogDocument(logFile);
        }
    }

    private void removeFromDB(ChatLog chatLog) {
        // The packet carries only the ID, so receivers find the log by ID.
        if(getPlugin().getRedisHandler().isRedisConnected()) {
            ChatLogDeletedPacket packet = new ChatLogDeletedPacket(chatLog.getId());
            packet.send();
        }
        if(getPlugin().getDatabaseType() == DatabaseType.MONGO) {
            plugin.getMongoManager().getChatLogs().deleteOne(Filters.eq("id", chatLog.getId()));
        } else {
            Document flatFile = getPlugin().getFlatFileManager().getChatLogDocument();
            if(flatFile == null) flatFile = new Document();
            String jsonToBeRemoved = "";
            // Each entry is parsed to compare IDs; the last match found is the one removed.
            for(String json : chatLogJson) {
                Document document = Document.parse(json);
                if(!document.getString("id").equals(chatLog.getId()))
                    continue;
                jsonToBeRemoved = json;
            }
            chatLogJson.remove(jsonToBeRemoved);

            flatFile.remove("logs");
            flatFile.put("logs", chatLogJson);
            getPlugin().getFlatFileManager().saveChatLogDocument(flatFile);
        }
    }

    public Map<Integer, ChatLog> getChatLogs() {
        // Returns the map itself, so changes made by callers affect this manager's state.
        return chatLogs;
    }

    public long getDeleteAfterMilli() {
        return deleteAfterMilli;
    }
}
