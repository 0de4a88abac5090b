/*
 * Describes one punishment of a target, converts it to and from a JsonObject, and renders its
 * duration and expiry as text. execute resolves disguised names to real ones, applies the
 * auto-silent setting and sends the punishment, serialized with Gson, in a PunishmentExecutePacket
 * without storing it. save and delete keep the target's punishment list in step, matching entries
 * by id.
 */
package me.activated.core.api.punishment;

import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.api.player.PlayerData;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.implement.punishments.PunishmentExecutePacket;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.apache.commons.lang.time.DurationFormatUtils;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.general.DateUtils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@SuppressWarnings("all")
@NoArgsConstructor
@Getter @Setter
public class Punishment {

    private transient AquaCore plugin;

    /**
     * id identifies this punishment in the lists that store and delete match on; targetId is the
     * player whose data holds it.
     */
    private UUID id, targetId;

    private PunishmentType type;

    /**
     * executed is neither written by getAsJson nor read by fromJson, so it is true after any JSON
     * round trip.
     */
    private boolean executed = true, active = true, permanent = true, silent = false, removedSilent = false, IPRelative = false, clear = false;
    /**
     * -5 marks a time as unset, and a durationTime of -5 gives empty text; otherwise durationTime
     * is the expiry in epoch milliseconds, which hasExpired compares with the clock.
     */
    private long addedAt = -5, durationTime = -5, whenRemoved;
    /**
     * Strings start empty except targetAddress, which stays null until set.
     */
    private String reason = "", removedBy = "", enteredDuration = "", removedFor = "", addedBy = "", targetName = "", targetAddress;

    public Punishment(AquaCore plugin, UUID id, String targetName, UUID targetId, PunishmentType type) {
        this.plugin = plugin;
        this.type = type;
        this.targetName = targetName;
        this.targetId = targetId;
        this.id = id;
    }

    /**
     * Writes all fields but executed and plugin; id, targetId, targetName and type are
     * dereferenced, so each must be set. targetAddress goes under BannedIP and a lower-cased
     * targetName under nameLowerCase; fromJson reads neither key, so targetAddress does not
     * survive a round trip.
     */
    public JsonObject getAsJson() {
        JsonObject data = new JsonObject();

        data.addProperty("id", this.id.toString());
        data.addProperty("uuid", this.targetId.toString());
		data.addProperty("name", this.targetName);

        data.addProperty("active", this.active);
        data.addProperty("permanent", this.permanent);
        data.addProperty("durationTime", this.durationTime);
        data.addProperty("addedAt", this.addedAt);
        data.addProperty("reason", this.reason);
        data.addProperty("silent", this.silent);
        data.addProperty("enteredDuration", this.enteredDuration);
        data.addProperty("addedBy", this.addedBy);
        data.addProperty("removedBy", this.removedBy);
        data.addProperty("removedFor", this.removedFor);
        data.addProperty("removedSilent", this.removedSilent);
        data.addProperty("whenRemoved", this.whenRemoved);
        data.addProperty("IPRelative", this.IPRelative);
        data.addProperty("type", this.type.toString());
        data.addProperty("BannedIP", this.targetAddress);
        data.addProperty("nameLowerCase", this.targetName.toLowerCase());
        data.addProperty("clear", this.clear);
        return data;
    }


    /**
     * Every key but clear must be present, since a missing one makes get return null and the next
     * call throw; clear is false when absent. The type name is upper-cased before valueOf, so a
     * stored name in any case matches an upper-case constant.
     */
    public static Punishment fromJson(AquaCore plugin, JsonObject data) {
        Punishment punishment = new Punishment(plugin, UUID.fromString(data.get("id").getAsString()), data.get("name").getAsString(), UUID.fromString(data.get("uuid").getAsString()), PunishmentType.valueOf(data.get("type").getAsString().toUpperCase()));
        punishment.setActive(data.get("active").getAsBoolean());
        punishment.setPermanent(data.get("permanent").getAsBoolean());
        punishment.setDurationTime(data.get("durationTime").getAsLong());
        punishment.setAddedAt(data.get("addedAt").getAsLong());
        punishment.setReason(data.get("reason").getAsString());
        punishment.setSilent(data.get("silent").getAsBoolean());
        punishment.setRemovedBy(data.get("removedBy").getAsString());
        punishment.setRemovedFor(data.get("removedFor").getAsString());
        punishment.setRemovedSilent(data.get("removedSilent").getAsBoolean());
        punishment.setWhenRemoved(data.get("whenRemoved").getAsLong());
        punishment.setEnteredDuration(data.get("enteredDuration").getAsString());
        punishment.setAddedBy(data.get("addedBy").getAsString());
        punishment.setIPRelative(data.get("IPRelative").getAsBoolean());
        punishment.setClear(data.has("clear") && data.get("clear").getAsBoolean());

        return punishment;
    }

    /**
     * Permanent wins first; an unset durationTime gives empty text; otherwise the words come from
     * parsing enteredDuration again, not from durationTime.
     */
    public String getNiceDuration() {
        if (this.permanent)
            return "Permanent";
        if (durationTime == -5)
            return "";
        return DurationFormatUtils.formatDurationWords(DateUtils.handleParseTime(this.enteredDuration), true, true);
    }

    /**
     * Checks run in order, so a permanent punishment reads Never even after it is made inactive,
     * and an inactive temporary one reads Expired before the unset check.
     */
    public String getNiceExpire() {
        if (this.permanent)
            return "Never";
        if (hasExpired())
            return "Expired";
        if (durationTime == -5)
            return "";
        return DateUtils.formatDateDiff(getDurationTime());
    }

    /**
     * Inactive counts as expired and permanent never expires. Otherwise, with durationTime one
     * minute ahead of the clock it returns false for that minute, then true; an unset -5 is always
     * past.
     */
    public boolean hasExpired() {
        if (!this.isActive())
            return true;
        if (this.isPermanent())
            return false;
        return System.currentTimeMillis() >= durationTime;
    }

    /**
     * Builds the message and sends it; storing is left to save. punishedData must not be null,
     * while a null punisherData falls back to the sender's name and an empty prefix.
     */
    public void execute(CommandSender sender, PlayerData punisherData, PlayerData punishedData) {
        JsonBuilder json = new JsonBuilder();
        // Lookup by disguised or real name; without a match, targetName stays as given.
        GlobalPlayer globalPlayer = plugin.getServerManagement().getPlayerManagement().getGlobalPlayerWithDisguisedOrRealName(this.targetName);

        if (globalPlayer != null) {
            this.targetName = globalPlayer.getRealName();
        }

        GlobalPlayer globalSender = plugin.getServerManagement().getPlayerManagement().getGlobalPlayerWithDisguisedOrRealName(this.addedBy);

        if (globalSender != null) {
            this.addedBy = globalSender.getRealName();
        }

        // Only when the setting is on and lists this type, ignoring case. A reason without -p
        // makes it silent; with it, silent keeps its value and every -p is stripped, so "spam -p"
        // becomes "spam " with a trailing space.
        if (plugin.getSettings().getBoolean("auto-silent-punishments.enabled") && plugin.getSettings().getStringList("auto-silent-punishments.punishments").stream().anyMatch(type -> type.equalsIgnoreCase(this.type.toString()))) {
            if (!reason.contains("-p")) {
                silent = true;
            } else {
                reason = reason.replace("-p", "");
            }
        }

        json.addProperty("sender", sender.getName());
        json.addProperty("coloredName", sender.getName());
        json.addProperty("senderName", sender.getName());

        json.addProperty("punisherName", punisherData != null ? punisherData.getPlayerName() : sender.getName());
        json.addProperty("punisherColoredName", punisherData != null ? punisherData.getNameWithColor() : sender.getName());
        json.addProperty("punishedName", punishedData.getPlayerName());
        json.addProperty("punishedColoredName", punishedData.getNameWithColor());
        json.addProperty("punisherPrefix", punisherData != null ? punisherData.getHighestRank().getPrefix() : "");
        json.addProperty("punishedPrefix", punishedData.getHighestRank().getPrefix());

        // Serialized after the name and silent changes above, so the packet carries them; the
        // transient plugin field is left out.
        json.addProperty("punishment", plugin.getGson().toJson(this));
        json.addProperty("server", plugin.getEssentialsManagement().getServerName());

        new PunishmentExecutePacket(json).send();
    }

    /**
     * Executes with the sender's own data when the sender is a player loaded here (console and
     * other senders have none), and the target's data loaded here or read from storage.
     */
    public void execute(CommandSender sender) {
        AquaCore plugin = getCore();
        PlayerData punisherData = sender instanceof Player ? plugin.getPlayerManagement().getPlayerData(((Player) sender).getUniqueId()) : null;

        execute(sender, punisherData, getTargetData(plugin));
    }

    public void save() {
        save(false);
    }

    /**
     * Keeps the punishment with the target's data, which is then stored. A new punishment is
     * added (once); with update, the stored copy of the same id is replaced, and a punishment
     * no longer stored (it was deleted meanwhile) is not brought back. The staff member who
     * added it gets the same change in their executed list when their data is loaded here.
     */
    public void save(boolean update) {
        AquaCore plugin = getCore();
        PlayerData targetData = getTargetData(plugin);

        // The target's data is stored only when its list changed, so updating a deleted punishment
        // writes nothing.
        if (store(targetData.getPunishments(), update)) {
            targetData.save();
        }

        PlayerData punisherData = getPunisherData(plugin);
        if (punisherData != null) {
            // Only the loaded list changes; nothing here stores the punisher's data.
            store(punisherData.getPunishmentsExecuted(), update);
        }
    }

    /**
     * Removes the punishment (by id) from the target's stored data, and from the executed list
     * of the staff member who added it when their data is loaded here.
     */
    public void delete() {
        AquaCore plugin = getCore();
        PlayerData targetData = getTargetData(plugin);

        // Stored even when nothing was removed here: the menus remove it from data that can be
        // this same loaded object before calling delete.
        targetData.getPunishments().removeIf(punishment -> punishment.getId().equals(this.id));
        targetData.save();

        PlayerData punisherData = getPunisherData(plugin);
        if (punisherData != null) {
            punisherData.getPunishmentsExecuted().removeIf(punishment -> punishment.getId().equals(this.id));
        }
    }

    /**
     * Returns whether the list changed.
     */
    private boolean store(List<Punishment> punishments, boolean update) {
        // Replaces the first entry with this id in place, whatever update says: [A, B] with B
        // holding this id becomes [A, this] and returns true. Without a match, an update returns
        // false, while a plain save appends and returns true.
        for (int i = 0; i < punishments.size(); i++) {
            if (punishments.get(i).getId().equals(this.id)) {
                punishments.set(i, this);
                return true;
            }
        }
        if (update) {
            return false;
        }
        punishments.add(this);
        return true;
    }

    /**
     * Punishments read back with Gson have no plugin set, so those use the running one.
     */
    private AquaCore getCore() {
        return this.plugin != null ? this.plugin : AquaCore.INSTANCE;
    }

    /**
     * The data loaded for the target on this server, or else the stored one.
     */
    private PlayerData getTargetData(AquaCore plugin) {
        PlayerData data = plugin.getPlayerManagement().getPlayerData(this.targetId);
        // Nothing loaded here for targetId, so a new instance is built from id and name and filled
        // by load.
        if (data == null) {
            data = new PlayerData(this.targetId, this.targetName);
            data.load();
        }
        return data;
    }

    /**
     * Compares addedBy with the names of loaded player data, ignoring case, and takes the first
     * match; null when none matches.
     */
    private PlayerData getPunisherData(AquaCore plugin) {
        return plugin.getPlayerManagement().getPlayerData().values().stream()
                .filter(data -> this.addedBy.equalsIgnoreCase(data.getPlayerName())).findFirst().orElse(null);
    }
}
