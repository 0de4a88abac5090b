/*
 * Turns a received packet about a player who left while frozen into a chat alert for permitted
 * online players. A packet built with a JsonBuilder hands that builder back through getData. On
 * receipt, onReceive reads three string fields from the JSON, puts two of them into the
 * LEFT_FROZEN message, and a settings flag decides whether the message also carries two
 * server-specific setting strings.
 */
package me.activated.core.database.redis.packet.implement.other;

import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.enums.Language;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.chat.Clickable;

public class PlayerLeftFrozenPacket extends RedisPacket {

    /**
     * Null when the no-argument constructor is used, and getData then returns null.
     */
    private JsonBuilder jsonBuilder;

    @Override
    public String getIdentifier() {
        // The identifier is computed from Y with a fixed key on each call rather than stored.
        return PatternCodec$ListCollectionsOperation$1.Y("", -2004521534);
    }

    @Override
    public JsonBuilder getData() {
        return jsonBuilder;
    }

    @Override
    public void onReceive(JsonObject data) {
        // A missing member makes Gson's get return null, so getAsString throws
        // NullPointerException.
        String name = data.get(PatternCodec$ListCollectionsOperation$1.Y("", 221541313)).getAsString();
        String server = data.get(PatternCodec$ListCollectionsOperation$1.Y("", -1049852332)).getAsString();
        String otherName = data.get(PatternCodec$ListCollectionsOperation$1.Y("", -425801885)).getAsString();
        // The flag picks between a message with two setting strings carrying the server value and
        // a plain one with null for both.
        if (plugin.getSettings().getBoolean(PatternCodec$ListCollectionsOperation$1.Y("", -1311771240))) {
            // Only name goes through CC.translate; otherName is substituted unchanged.
            Clickable clickable = new Clickable(Language.LEFT_FROZEN.toString()
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("", 2048809331), CC.translate(name))
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("", -407130205), otherName), plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", 1194150575))
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("", 1855472633), server), plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", 1144314240))
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("", -111200617), server));
            // One Clickable instance is sent to every online player who passes the permission
            // check.
            Utilities.getOnlinePlayers().stream().filter(online -> online.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", -1835649727))).forEach(clickable::sendToPlayer);
        } else {
            Clickable clickable = new Clickable(Language.LEFT_FROZEN.toString()
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("", -680087142), CC.translate(name))
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("", -1866858654), otherName), null, null);
            Utilities.getOnlinePlayers().stream().filter(online -> online.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", 834475881))).forEach(clickable::sendToPlayer);
        }
    }

    public PlayerLeftFrozenPacket() {
    }

    /**
     * Keeps the builder that getData later returns.
     */
    public PlayerLeftFrozenPacket(JsonBuilder jsonBuilder) {
        this.jsonBuilder = jsonBuilder;
    }
}
