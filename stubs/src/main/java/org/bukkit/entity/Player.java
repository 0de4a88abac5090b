/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

/**
 * A connected player. What it is sent is printed as "[name] message" (colour codes left out) and
 * kept, as sent, in getReceivedMessages().
 */
public class Player extends HumanEntity implements CommandSender, OfflinePlayer {

    private final List<String> receivedMessages = new ArrayList<>();
    private final List<PermissionAttachment> attachments = new ArrayList<>();
    private final Set<UUID> hiddenPlayers = new HashSet<>();
    private final Spigot spigot = new Spigot();
    private String displayName;
    private String playerListName;
    private boolean op;
    private boolean online = true;
    private Scoreboard scoreboard;
    private int foodLevel = 20;
    private float saturation = 5;
    private int level;
    private float exp;
    private float walkSpeed = 0.2f;
    private float flySpeed = 0.1f;
    private long playerTime;
    private boolean playerTimeRelative = true;
    private final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);
    private boolean allowFlight;
    private boolean flying;
    // Round trip of the last keep-alive; a player in the host's own process answers at once.
    private int ping;

    public Player(String name, UUID uniqueId, Location location) {
        super(name, location, uniqueId);
        this.displayName = name;
        this.playerListName = name;
        this.scoreboard = Bukkit.getServer().getScoreboardManager().getMainScoreboard();
    }

    @Override
    public void sendMessage(String message) {
        receivedMessages.add(message);
        System.out.println("[" + getName() + "] " + ChatColor.stripColor(message));
    }

    /**
     * Where the player connects from: the stand-in's players all come from the loopback address.
     */
    public java.net.InetSocketAddress getAddress() {
        return new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 25565);
    }

    /**
     * A message to the proxy over a plug-in channel; the stand-in has no proxy, so it only prints
     * "[host] NAME -> CHANNEL (N bytes)".
     */
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        System.out.println("[host] " + getName() + " -> " + channel + " (" + message.length + " bytes)");
    }

    /**
     * The player hears a sound at a place; the stand-in prints "[NAME] (sound SOUND)".
     */
    public void playSound(Location location, org.bukkit.Sound sound, float volume, float pitch) {
        System.out.println("[" + getName() + "] (sound " + sound.name() + ")");
    }

    /**
     * PlayerTeleportEvent fires first; unless it is cancelled, the player goes where it says.
     */
    @Override
    public boolean teleport(Location location) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), location);
        Bukkit.getPluginManager().callEvent(event);
        return !event.isCancelled() && super.teleport(event.getTo());
    }

    /**
     * Stand-in only: every message this player was sent, oldest first.
     */
    public List<String> getReceivedMessages() {
        return receivedMessages;
    }

    /**
     * As if the player typed the text: a "/command" fires PlayerCommandPreprocessEvent and then
     * runs (unless cancelled); other text fires AsyncPlayerChatEvent and then (unless cancelled)
     * goes, formatted, to each recipient and the console.
     */
    public void chat(String msg) {
        if (msg.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, msg);
            Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                Bukkit.getServer().dispatchCommand(event.getPlayer(), event.getMessage().substring(1));
            }
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, this, msg, new LinkedHashSet<>(Bukkit.getOnlinePlayers()));
        Bukkit.getServer().runOffMainThread(() -> Bukkit.getPluginManager().callEvent(event));
        if (event.isCancelled()) {
            return;
        }
        String line = String.format(event.getFormat(), event.getPlayer().getDisplayName(), event.getMessage());
        for (Player recipient : event.getRecipients()) {
            recipient.sendMessage(line);
        }
        Bukkit.getConsoleSender().sendMessage(line);
    }

    /**
     * Runs the command line (without its slash) as this player, as the server runs a typed
     * command but without PlayerCommandPreprocessEvent; false if no command ran.
     */
    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    public Spigot spigot() {
        return spigot;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name == null ? getName() : name;
    }

    public String getPlayerListName() {
        return playerListName;
    }

    public void setPlayerListName(String name) {
        this.playerListName = name == null ? getName() : name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        this.op = value;
    }

    /**
     * A permission set by an attachment (the latest one wins) decides; otherwise operators have
     * it and others don't. Names are not case-sensitive.
     */
    @Override
    public boolean hasPermission(String name) {
        Boolean value = null;
        for (PermissionAttachment attachment : attachments) {
            Boolean set = attachment.getPermissions().get(name.toLowerCase());
            if (set != null) {
                value = set;
            }
        }
        return value != null ? value : op;
    }

    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment(plugin, this);
        attachments.add(attachment);
        return attachment;
    }

    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
        PermissionAttachment attachment = addAttachment(plugin);
        attachment.setPermission(name, value);
        return attachment;
    }

    public void removeAttachment(PermissionAttachment attachment) {
        attachments.remove(attachment);
    }

    public void hidePlayer(Player player) {
        hiddenPlayers.add(player.getUniqueId());
    }

    public void showPlayer(Player player) {
        hiddenPlayers.remove(player.getUniqueId());
    }

    public boolean canSee(Player player) {
        return !hiddenPlayers.contains(player.getUniqueId());
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        if (scoreboard == null) {
            throw new IllegalArgumentException("Scoreboard cannot be null");
        }
        this.scoreboard = scoreboard;
    }

    public int getPing() {
        return ping;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    /**
     * Stand-in only: set by the server when the player connects and disconnects.
     */
    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    /**
     * Fires PlayerKickEvent; unless cancelled, the player is disconnected with the event's leave
     * message as the quit message.
     */
    public void kickPlayer(String message) {
        if (!online) {
            return;
        }
        PlayerKickEvent event = new PlayerKickEvent(this, message,
                ChatColor.YELLOW + getName() + " left the game.");
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        System.out.println("[" + getName() + "] kicked: " + ChatColor.stripColor(event.getReason()));
        Bukkit.getServer().disconnect(this, event.getLeaveMessage());
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int value) {
        this.foodLevel = value;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float value) {
        this.saturation = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(float value) {
        if (value < -1 || value > 1) {
            throw new IllegalArgumentException(value + " is too high or too low");
        }
        this.walkSpeed = value;
    }

    public float getFlySpeed() {
        return flySpeed;
    }

    public void setFlySpeed(float value) {
        if (value < -1 || value > 1) {
            throw new IllegalArgumentException(value + " is too high or too low");
        }
        this.flySpeed = value;
    }

    /**
     * The time of day this player sees: relative, the world's time plus the offset; otherwise the
     * fixed time.
     */
    public void setPlayerTime(long time, boolean relative) {
        this.playerTime = time;
        this.playerTimeRelative = relative;
    }

    /**
     * The player sees the world's own time again.
     */
    public void resetPlayerTime() {
        setPlayerTime(0, true);
    }

    public long getPlayerTimeOffset() {
        return playerTime;
    }

    public boolean isPlayerTimeRelative() {
        return playerTimeRelative;
    }

    public int getStatistic(Statistic statistic) {
        if (statistic == null) {
            throw new IllegalArgumentException("Statistic cannot be null");
        }
        return statistics.getOrDefault(statistic, 0);
    }

    public void incrementStatistic(Statistic statistic) {
        statistics.merge(statistic, 1, Integer::sum);
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    /**
     * Taking flight away also ends flying.
     */
    public void setAllowFlight(boolean flight) {
        if (!flight) {
            flying = false;
        }
        this.allowFlight = flight;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        this.flying = value;
    }

    /**
     * Sends the inventory to the client again; the host has no client, so there is nothing to
     * resend.
     */
    public void updateInventory() {
    }

    /**
     * Fires PlayerDeathEvent with the inventory as drops. Unless the event keeps them, the
     * inventory is emptied and the drops fall at the death spot; the death message, if any, is
     * broadcast.
     */
    @Override
    protected void die() {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : getInventory().getContents()) {
            if (item != null) {
                drops.add(item.clone());
            }
        }
        for (ItemStack item : getInventory().getArmorContents()) {
            if (item != null) {
                drops.add(item.clone());
            }
        }
        String message = getKiller() != null ? getName() + " was slain by " + getKiller().getName() : getName() + " died";
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, 0, message);
        Bukkit.getPluginManager().callEvent(event);
        getActivePotionEffects().forEach(effect -> removePotionEffect(effect.getType()));
        if (!event.getKeepInventory()) {
            getInventory().clear();
            getInventory().setArmorContents(null);
            for (ItemStack drop : event.getDrops()) {
                getWorld().dropItem(getLocation(), drop);
            }
        }
        if (!event.getKeepLevel()) {
            level = 0;
            exp = 0;
        }
        if (event.getDeathMessage() != null) {
            Bukkit.broadcastMessage(event.getDeathMessage());
        }
    }

    @Override
    public String toString() {
        return "Player{name=" + getName() + "}";
    }

    /**
     * The Spigot additions.
     */
    public class Spigot {

        /**
         * Brings a dead player back with full health and food at the world's spawn.
         */
        public void respawn() {
            if (!isDead()) {
                return;
            }
            setKiller(null);
            setHealth(getMaxHealth());
            foodLevel = 20;
            saturation = 5;
            setFireTicks(0);
            setFallDistance(0);
            Player.super.teleport(getWorld().getSpawnLocation());
        }

        /**
         * Chat components arrive as their plain text.
         */
        public void sendMessage(BaseComponent... components) {
            Player.this.sendMessage(BaseComponent.toPlainText(components));
        }
    }
}
