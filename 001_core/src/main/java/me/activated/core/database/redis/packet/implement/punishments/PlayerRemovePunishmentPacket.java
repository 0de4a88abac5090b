/*
 * Announces across servers over Redis that a punishment was lifted. On the sending side the full
 * constructor fills the fields and getData writes them into a JSON payload. On each receiving side
 * onReceive works from that payload, not from the fields, apart from storing the type. It picks a
 * message key from the type and the silent flag, fills the placeholders from payload entries, and
 * logs the text to the console. It then sends the text to every online player, or, when silent,
 * only to players holding a permission.
 */
package me.activated.core.database.redis.packet.implement.punishments;

import java.util.stream.Collectors;

import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.managers.punishments.util.PunishmentUtil;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.chat.Clickable;
import me.activated.core.utilities.chat.Replacement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerRemovePunishmentPacket extends RedisPacket {

    @Override public String getIdentifier() {
        return PatternCodec$ListCollectionsOperation$1.Y("", 376341352);
    }

    /**
     * Set only by the full constructor; onReceive reassigns type alone and reads everything else
     * straight from the JSON object.
     */
    private PunishmentType type;
    private String senderDisplay;
    private String coloredName;
    private String sender;
    private String target;
    private String reason;
    private boolean silent;

    /**
     * Leaves every field unset, which is enough for receiving, but getData calls toString on type
     * and so needs the full constructor first.
     */
    public PlayerRemovePunishmentPacket() {
    }

    public PlayerRemovePunishmentPacket(PunishmentType type, String senderDisplay, String coloredName, String sender, String target, String reason, boolean silent) {
        this.type = type;
        this.senderDisplay = senderDisplay;
        this.coloredName = coloredName;
        this.sender = sender;
        this.target = target;
        this.reason = reason;
        this.silent = silent;
    }

    /**
     * Each field goes under its own key; type is stored as its toString text, which onReceive
     * hands to valueOf, so that text has to be an enum constant name.
     */
    @Override public JsonBuilder getData() {
        return new JsonBuilder().addProperty(PatternCodec$ListCollectionsOperation$1.Y("", -436179540), this.type.toString())
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", 1905313715), senderDisplay)
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", -144204757), coloredName)
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", -1521421775), sender)
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", -264738293), target)
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", -1628358018), reason)
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", 1489738194), silent);
    }

    @Override public void onReceive(JsonObject jsonObject) {
        // valueOf throws IllegalArgumentException on an unknown name, and get returns null for an
        // absent key, so a malformed payload stops handling here before anything is shown.
        this.type = PunishmentType.valueOf(jsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 741483277)).getAsString());
        // Only the type and the silent flag from the payload vary the key; the other three flags
        // are fixed for a removal.
        final String key = PunishmentUtil.getKeyForMessage(this.type,
                false,
                false,
                jsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -159094591)).getAsBoolean(),
                true);

        final Clickable message = plugin.getMessagesManager().getMessage(key);
        // With no message configured for this key the removal is announced nowhere, not even on
        // the console.
        if (message == null) {
            return;
        }

        // Every placeholder takes one payload entry, except one that uses an entry when the
        // payload has it and falls back to a second entry otherwise.
        final Clickable messageWithReplacements = plugin.getMessagesManager().getMessageWithReplacements(key, new Replacement()
                .add(PatternCodec$ListCollectionsOperation$1.Y("", -1497611876), jsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -244963140)).getAsString())
                .add(PatternCodec$ListCollectionsOperation$1.Y("", 481567156), jsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 471027218)).getAsString())
                .add(PatternCodec$ListCollectionsOperation$1.Y("", 1230906398), jsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", 914471)) ? jsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -1498766844)).getAsString() : jsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 910579784)).getAsString())
                .add(PatternCodec$ListCollectionsOperation$1.Y("", 1440786386), jsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 720194900)).getAsString())
                .add(PatternCodec$ListCollectionsOperation$1.Y("", 1315845683), jsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -447830685)).getAsString()));

        // The console gets the text whether or not the removal is silent, with color codes
        // translated.
        Bukkit.getConsoleSender().sendMessage(CC.translate(messageWithReplacements.getText()));
        // The silent flag is read again from the payload rather than from the field to choose the
        // audience.
        if (jsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 1336628229)).getAsBoolean()) {
            // Silent removals are only shown to players with the matching permission
            for (Player onlinePlayer : Utilities.getOnlinePlayers().stream().filter(player -> {
                return (player.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", -801396441)));
            }).collect(Collectors.toList())) {
                messageWithReplacements.sendToPlayer(onlinePlayer, PatternCodec$ListCollectionsOperation$1.Y("", -1748177443));
            }
        } else {
            // A removal that is not silent reaches every online player with no permission check.
            for (Player onlinePlayer : Utilities.getOnlinePlayers()) {
                messageWithReplacements.sendToPlayer(onlinePlayer, PatternCodec$ListCollectionsOperation$1.Y("", -1321475337));
            }
        }
    }
}
