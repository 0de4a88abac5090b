package me.activated.core.managers.player;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.player.alt.Alt;
import me.activated.core.cache.CachedData;
import me.activated.core.database.DatabaseType;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.implement.data.global.GlobalPlayerStatusUpdatePacket;
import me.activated.core.database.redis.packet.implement.other.AltUpdatePacket;
import me.activated.core.database.redis.packet.implement.other.PlayerLeftFrozenPacket;
import me.activated.core.database.redis.packet.implement.staffjoin.StaffDisconnectPacket;
import me.activated.core.database.redis.packet.implement.staffjoin.StaffJoinPacket;
import me.activated.core.database.redis.packet.implement.staffjoin.StaffSwitchPacket;
import me.activated.core.enums.Language;
import me.activated.core.managers.Handler;
import me.activated.core.managers.punishments.util.PunishmentUtil;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.Document;
import me.activated.core.shade.mongo.client.model.Filters;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.general.Tasks;
import me.activated.core.values.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * The data of the players: loaded (or created) when a player logs in, saved when they quit and
 * saved for everyone left when the plug-in stops. The data of players who are not online can be
 * loaded too; it is kept in the same map (fullJoined false) until deleteData drops it.
 * Joins, switches and quits are told to the network; a quit is told only once the player has not
 * shown up on another server within two seconds (the quit task, cancelled by
 * GlobalPlayerStatusUpdatePacket when they do).
 */
public class PlayerManagement extends Handler implements Listener {

    /**
     * Staff members: their joins, switches and quits are told to the staff.
     */
    public static final String STAFF_PERMISSION = "aqua.staff";

    @Getter
    private final Map<UUID, PlayerData> playerData = new ConcurrentHashMap<>();

    /**
     * The pending quit task of each player who left this server, by UUID.
     */
    @Getter
    private final Map<UUID, Integer> quitTasksId = new ConcurrentHashMap<>();

    /**
     * Players whose data was loaded at login and has not been taken by their join yet.
     */
    private final Set<UUID> loadedAtLogin = ConcurrentHashMap.newKeySet();

    public PlayerManagement(AquaCore plugin) {
        super(plugin);
    }

    public PlayerData getPlayerData(UUID uuid) {
        return playerData.get(uuid);
    }

    /**
     * The data of the player of that name, online or not, kept for later calls; null when the
     * player has never joined.
     */
    public PlayerData getOfflineLoadedData(String name) {
        return getOfflineLoadedData(name, true);
    }

    /**
     * The data of the player of that name: the data held (online or loaded before), else read from
     * the storage; with store, data read is kept in the map until deleteData. Null when the player
     * has never joined.
     */
    public PlayerData getOfflineLoadedData(String name, boolean store) {
        if (name == null) return null;
        PlayerData held = playerData.values().stream().filter(data -> name.equalsIgnoreCase(data.getPlayerName())).findFirst().orElse(null);
        if (held != null) return held;

        Document document = new CachedData(plugin, null, name).getData();
        if (document == null) {
            document = plugin.getDatabaseType() == DatabaseType.MONGO
                    ? plugin.getMongoManager().getDocumentation().find(Filters.eq("nameLowerCase", name.toLowerCase())).first()
                    : plugin.getFlatFileManager().getAllPlayerDocuments().stream().filter(found -> name.equalsIgnoreCase(found.getString("name"))).findFirst().orElse(null);
        }
        if (document == null || document.getString("uuid") == null) return null;

        PlayerData data = new PlayerData(UUID.fromString(document.getString("uuid")), document.getString("name"));
        data.load(document);
        if (store) playerData.putIfAbsent(data.getUniqueId(), data);
        return playerData.getOrDefault(data.getUniqueId(), data);
    }

    /**
     * Drops the data of a player who is not online (data loaded by getOfflineLoadedData).
     */
    public void deleteData(UUID uuid) {
        PlayerData data = playerData.get(uuid);
        if (data != null && !data.isFullJoined() && Bukkit.getPlayer(uuid) == null) {
            playerData.remove(uuid);
        }
    }

    /**
     * The address the player joins from now, else the last one stored; null when none is known.
     */
    public String getAddress(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        if (player != null && player.getAddress() != null) {
            return player.getAddress().getAddress().getHostAddress();
        }
        PlayerData data = playerData.get(uuid);
        if (data != null) return data.getAddress();

        Document document = plugin.getDatabaseType() == DatabaseType.MONGO
                ? plugin.getMongoManager().getDocumentation().find(Filters.eq("uuid", uuid.toString())).first()
                : plugin.getFlatFileManager().getPlayerDocument(uuid);
        return document == null ? null : document.getString("address");
    }

    public void sendStaffChatMessage(PlayerData data, String message) {
        sendNetworkChat(Language.STAFF_CHAT_FORMAT, "aqua.staffchat", data, message, false);
    }

    public void sendAdminChatMessage(PlayerData data, String message) {
        sendNetworkChat(Language.ADMIN_CHAT_FORMAT, "aqua.adminchat", data, message, true);
    }

    /**
     * Sends the message to every player on the network with the permission and those alerts on.
     */
    private void sendNetworkChat(Language format, String permission, PlayerData data, String message, boolean admin) {
        String text = format.toString()
                .replace("{server}", plugin.getEssentialsManagement().getServerName())
                .replace("{player}", data.getNameWithColor())
                .replace("{message}", message);

        for (GlobalPlayer globalPlayer : plugin.getServerManagement().getPlayerManagement().getGlobalPlayers()) {
            if (!globalPlayer.hasPermission(permission)) continue;
            if (admin ? !globalPlayer.isAdminChatAlerts() : !globalPlayer.isStaffChatAlerts()) continue;
            globalPlayer.sendMessage(text);
        }
        Bukkit.getConsoleSender().sendMessage(text);
    }

    /**
     * Sets one of the player's own permissions (value false takes it away), for duration
     * milliseconds (-1 for good), on the server named (null for all), in place of the same
     * permission on that server, saves the data and sets the permissions of the player again if
     * they are here. With notify the sender is told.
     */
    public void setPermission(Object sender, PlayerData data, String permission, boolean value, boolean notify, String server, long duration) {
        String senderName = sender instanceof CommandSender ? ((CommandSender) sender).getName()
                : sender instanceof GlobalPlayer ? ((GlobalPlayer) sender).getName() : String.valueOf(sender);

        data.getPermissions().removeIf(existing -> existing.getPermission().equalsIgnoreCase(permission)
                && (existing.isGlobal() ? server == null || server.equalsIgnoreCase("global") : existing.getServer().equalsIgnoreCase(server)));
        data.getPermissions().add(new Permission(permission, value, server, senderName, null, System.currentTimeMillis(), duration));
        data.save();

        Player player = Bukkit.getPlayer(data.getUniqueId());
        if (player != null) data.loadAttachments(player);

        if (notify && sender instanceof CommandSender) {
            ((CommandSender) sender).sendMessage(Language.PERMISSION_SET.toString()
                    .replace("{permission}", permission)
                    .replace("{value}", String.valueOf(value))
                    .replace("{player}", data.getPlayerName()));
        }
    }

    /**
     * Loads the data (and the alts) before the player is let in, and turns the player away when a
     * ban or blacklist of theirs or of an alt says so, or while the server is in maintenance when
     * they are neither an op nor staff.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void handlePreLogin(AsyncPlayerPreLoginEvent event) {
        PlayerData data = loadFresh(new PlayerData(event.getUniqueId(), event.getName()));
        if (plugin.getEssentialsManagement().isMaintenance() && !plugin.getOps().contains(event.getUniqueId())
                && !data.getAllPermissionSafely().contains(STAFF_PERMISSION)) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, "The server is in maintenance.");
            return;
        }
        data.setPlayerName(event.getName());
        if (event.getAddress() != null) {
            setAddress(data, event.getAddress().getHostAddress());
        }
        data.loadAlts(data.getAddress());
        playerData.put(event.getUniqueId(), data);
        loadedAtLogin.add(event.getUniqueId());

        PunishmentUtil.checkPunishments(event, data, event.getName(), event.getUniqueId(), plugin);
    }

    /**
     * Loads the data from the network cache when it holds it (it is newer while the player moves
     * between servers), else from the storage.
     */
    private PlayerData loadFresh(PlayerData data) {
        Document cached = data.getCachedData().getData();
        if (cached != null) {
            data.load(cached);
        } else {
            data.load();
        }
        return data;
    }

    private void setAddress(PlayerData data, String address) {
        data.setAddress(address);
        if (!data.getAddresses().contains(address)) data.getAddresses().add(address);
    }

    /**
     * Runs before other plug-ins see the join, so their handlers find the data loaded.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void handleJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        PlayerData data = playerData.get(player.getUniqueId());
        // Data loaded at login is taken as it is; data loaded earlier (offline) may be old
        if (data == null || !loadedAtLogin.remove(player.getUniqueId())) {
            data = loadFresh(new PlayerData(player.getUniqueId(), player.getName()));
        }
        data.setPlayerName(player.getName());
        if (player.getAddress() != null) {
            setAddress(data, player.getAddress().getAddress().getHostAddress());
        }
        data.setLastSeen(System.currentTimeMillis());
        data.setFullJoined(true);
        playerData.put(player.getUniqueId(), data);
        data.loadAttachments(player);
        applyWorldTime(player, data.getWorldTime());

        Integer quitTask = quitTasksId.remove(player.getUniqueId());
        if (quitTask != null) plugin.getServer().getScheduler().cancelTask(quitTask);

        String server = plugin.getEssentialsManagement().getServerName();
        GlobalPlayer globalPlayer = plugin.getServerManagement().getPlayerManagement().getGlobalPlayer(player.getName());
        new GlobalPlayerStatusUpdatePacket(player.getName(), player.getUniqueId(), false, server).send();

        if (player.hasPermission(STAFF_PERMISSION)) {
            if (globalPlayer != null && !globalPlayer.isQuited() && globalPlayer.getServer() != null && !globalPlayer.getServer().equalsIgnoreCase(server)) {
                new StaffSwitchPacket(player.getName(), server, globalPlayer.getServer()).send();
            } else {
                new StaffJoinPacket(player.getName(), server).send();
            }
        }

        PlayerData joined = data;
        Tasks.runAsync(plugin, () -> {
            if (joined.getAlts().isEmpty()) joined.loadAlts(joined.getAddress());
            for (Alt alt : new ArrayList<>(joined.getAlts())) {
                new AltUpdatePacket(alt.getUniqueId(), alt.getName(), joined.getUniqueId(), joined.getPlayerName()).send();
            }
        });
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void handleQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        PlayerData disguised = playerData.get(player.getUniqueId());
        if (disguised != null && disguised.getDisguiseData() != null) {
            try {
                plugin.getDisguiseHandler().unDisguise(player, false);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        PlayerData data = playerData.remove(player.getUniqueId());
        if (data == null) return;
        data.setFullJoined(false);
        boolean staff = player.hasPermission(STAFF_PERMISSION);
        data.setLastSeen(System.currentTimeMillis());
        if (data.getAttachment() != null) {
            data.getAttachment().remove();
            data.setAttachment(null);
        }
        data.save();

        String server = plugin.getEssentialsManagement().getServerName();
        new GlobalPlayerStatusUpdatePacket(player.getName(), player.getUniqueId(), true, server).send();

        if (data.isFrozen()) {
            new PlayerLeftFrozenPacket(new JsonBuilder().addProperty("name", data.getNameWithColor())
                    .addProperty("server", server).addProperty("otherName", data.getPlayerName())).send();
        }

        if (!plugin.isDisabling() && staff) {
            UUID uuid = player.getUniqueId();
            String name = player.getName();
            int taskId = plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                quitTasksId.remove(uuid);
                // Seen on another server since: a switch, which that server has told
                GlobalPlayer globalPlayer = plugin.getServerManagement().getPlayerManagement().getGlobalPlayer(name);
                if (globalPlayer != null && !globalPlayer.isQuited() && globalPlayer.getServer() != null && !globalPlayer.getServer().equalsIgnoreCase(server)) return;
                new StaffDisconnectPacket(name, server).send();
            }, 40L).getTaskId();
            quitTasksId.put(uuid, taskId);
        }
    }

    /**
     * Chat in staff or admin chat mode goes to that chat; otherwise a muted chat (unless
     * aqua.chat.bypass), the chat delay (per player, in seconds) and the filter apply. Mutes of the
     * player are checked before this (PunishmentsListener). Public chat reaches only players with
     * global chat on, and a player with mentions on whose name is in it hears a sound.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void handleChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        PlayerData data = playerData.get(player.getUniqueId());
        if (data == null) return;

        if (data.isAdminChat() && player.hasPermission("aqua.adminchat")) {
            event.setCancelled(true);
            sendAdminChatMessage(data, event.getMessage());
            return;
        }
        if (data.isStaffChat() && player.hasPermission("aqua.staffchat")) {
            event.setCancelled(true);
            sendStaffChatMessage(data, event.getMessage());
            return;
        }

        if (!player.hasPermission("aqua.chat.bypass")) {
            if (plugin.getChatManagement().isMuted()) {
                event.setCancelled(true);
                player.sendMessage(Language.CHAT_CURRENTLY_MUTED.toString());
                return;
            }
            int delay = plugin.getChatManagement().getDelay();
            if (delay > 0) {
                if (data.getGlobalCooldowns().hasCooldown("chat")) {
                    event.setCancelled(true);
                    player.sendMessage(Language.CHAT_SLOW_WAIT.toString().replace("{time}", data.getGlobalCooldowns().getMiliSecondsLeft("chat")));
                    return;
                }
                data.getGlobalCooldowns().createCooldown("chat", System.currentTimeMillis(), delay * 1000L);
            }
        }

        if (plugin.getFilterManager().checkFilter(player, event.getMessage(), true)) {
            event.setCancelled(true);
            return;
        }

        event.getRecipients().removeIf(recipient -> {
            PlayerData recipientData = playerData.get(recipient.getUniqueId());
            return recipientData != null && !recipientData.getMessageSystem().isGlobalChat();
        });
        String message = event.getMessage().toLowerCase();
        for (Player recipient : event.getRecipients()) {
            PlayerData recipientData = playerData.get(recipient.getUniqueId());
            if (recipientData != null && recipientData.getMessageSystem().isChatMention() && message.contains(recipient.getName().toLowerCase())) {
                Utilities.playSound(recipient, Sound.NOTE_PLING);
            }
        }
    }

    /**
     * Where /back takes the player: where they were before their last teleport.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void handleTeleport(PlayerTeleportEvent event) {
        PlayerData data = playerData.get(event.getPlayer().getUniqueId());
        if (data != null) data.setBackLocation(event.getFrom());
    }

    /**
     * A frozen player can't move to another block; looking around stays free.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void handleMove(PlayerMoveEvent event) {
        PlayerData data = playerData.get(event.getPlayer().getUniqueId());
        Location from = event.getFrom(), to = event.getTo();
        if (data != null && data.isFrozen() && (from.getBlockX() != to.getBlockX()
                || from.getBlockY() != to.getBlockY() || from.getBlockZ() != to.getBlockZ())) {
            event.setCancelled(true);
        }
    }

    /**
     * Sets the player's own time of day as the settings menu does: DAY, SUNSET, NIGHT, else the server's.
     */
    private void applyWorldTime(Player player, String worldTime) {
        if ("DAY".equals(worldTime)) {
            player.setPlayerTime(0, false);
        } else if ("SUNSET".equals(worldTime)) {
            player.setPlayerTime(12500, false);
        } else if ("NIGHT".equals(worldTime)) {
            player.setPlayerTime(20000, false);
        } else {
            player.resetPlayerTime();
        }
    }

    public void saveAll() {
        playerData.values().stream().filter(PlayerData::isFullJoined).forEach(data -> {
            data.setLastSeen(System.currentTimeMillis());
            data.save();
        });
    }
}
