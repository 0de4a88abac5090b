/*
 * Carries player data between servers over Redis and applies it on arrival. A sender builds the
 * packet around a JsonBuilder, which getData returns as the payload, and getIdentifier names the
 * packet type. On receipt, onReceive walks a JSON array of player objects. For each one it fetches
 * or creates the matching GlobalPlayer and overwrites its fields. Some keys are read without a
 * check and so must be present, while others are optional and fall back to a default when absent.
 */
package me.activated.core.database.redis.packet.implement.data.global;

import java.util.ArrayList;
import java.util.UUID;

import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.data.other.systems.MessageSystem;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.shade.gson.JsonArray;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.utilities.gson.type.GsonType;

public class GlobalPlayerUpdatePacket extends RedisPacket {
    /**
     * Set only by the one-argument constructor. An instance built with the no-argument constructor
     * returns null from getData.
     */
    private JsonBuilder jsonBuilder;

    public GlobalPlayerUpdatePacket(JsonBuilder jsonBuilder) {
        this.jsonBuilder = jsonBuilder;
    }

    public GlobalPlayerUpdatePacket() {
    }

    @Override
    public JsonBuilder getData() {
        return jsonBuilder;
    }

    @Override
    public void onReceive(JsonObject object) {
        // The incoming object must hold an array under this key, and each element must be a JSON
        // object. Gson's get returns null for an absent key, so getAsJsonArray would then throw.
        JsonArray asJsonArray = object.get(PatternCodec$ListCollectionsOperation$1.Y("", -1484250611)).getAsJsonArray();

        asJsonArray.forEach(element -> {
            JsonObject asJsonObject = element.getAsJsonObject();

            // The player is found or created from a name string and a UUID parsed from a string.
            // UUID.fromString throws IllegalArgumentException if the text is not a valid UUID.
            GlobalPlayer player = plugin.getServerManagement().getOrCreateGlobalPlayer(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 1016020104)).getAsString(), UUID.fromString(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 1649972747)).getAsString()));

            // Inside the forEach lambda, return skips only this element, and the loop goes on with
            // the next player.
            if (player == null) {
                return;
            }

            // Permissions arrive as one string and are turned into a list by
            // StringUtils.getListFromString. The addresses below are handled the same way.
            player.setPermissions(StringUtils.getListFromString(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 234558650)).getAsString()));

            player.setOp(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 1888462253)).getAsBoolean());

            player.setRankName(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 335205888)).getAsString());

            player.setNiceName(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 885090767)).getAsString());

            player.setRankWeight(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -405899277)).getAsInt());

            player.setAddress(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -1663785363)).getAsString());

            player.setLastSeen(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -1062907668)).getAsLong());

            player.setFirstJoined(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 973349496)).getAsString());

            player.setLastActivity(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 1279373072)).getAsLong());

            // For these optional flags, && skips the get when the key is absent, so the flag
            // becomes false instead of throwing.
            player.setVanished(asJsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", 1205822786)) && asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 480512609)).getAsBoolean());

            // An absent key clears the last server to null rather than keeping the earlier value.
            player.setLastServer(asJsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", -1660020239)) ? asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 684613299)).getAsString() : null);

            player.setStaffChatAlerts(asJsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", -1316859203)) && asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -39561740)).getAsBoolean());

            player.setAdminChatAlerts(asJsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", -2009361171)) && asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -290839176)).getAsBoolean());

            player.setHelpopAlerts(asJsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", 427970234)) && asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 1999599054)).getAsBoolean());

            player.setReportAlerts(asJsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", 99925942)) && asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 662791382)).getAsBoolean());

            player.setAddresses(StringUtils.getListFromString(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -1633903051)).getAsString()));

            player.setServer(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -28314421)).getAsString());

            player.setNameMCVerified(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 947837600)).getAsBoolean());

            // The punish priority defaults to 1 when its key is missing.
            player.setPunishPriority(asJsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", 1338395387)) ? asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 691829585)).getAsInt() : 1);

            // Alts come as a JSON string nested inside the object and are parsed with the plugin's
            // Gson using GsonType.ALT. When the key is absent, the player gets a new empty list.
            player.setAlts(asJsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", -1647971633)) ? plugin.getGson().fromJson(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -1932542681)).getAsString(), GsonType.ALT) : new ArrayList<>());

            player.setQuited(asJsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", 1308912846)) && asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -213138861)).getAsBoolean());

            // The display name and real name both fall back to player.getName(), that is, the name
            // held by the instance returned from the lookup above.
            player.setDisplayName(asJsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", -28607401)) ? asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -678325034)).getAsString() : player.getName());

            player.setRealName(asJsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", -495091825)) ? asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -889467249)).getAsString() : player.getName());

            if (asJsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", -1187183210))) {
                // The message system is also a nested JSON string parsed by Gson. When its key is
                // missing, a fresh MessageSystem is set, so this packet always replaces the old
                // one.
                player.setMessageSystem((MessageSystem) plugin.getGson().fromJson(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 1065682831)).getAsString(), GsonType.MESSAGE_SYSTEM));
            } else {
                player.setMessageSystem(new MessageSystem());
            }

            // Name color is read from the first key if present, otherwise from a second key
            if (asJsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", -1909057455))) {
                player.setNameColor(asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 890900571)).getAsString());
            } else {
                // If neither key is present, the name color is set to null.
                player.setNameColor(asJsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", 1062248931)) ? asJsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 1116207273)).getAsString() : null);
            }
        });
    }

    @Override
    public String getIdentifier() {
        // The string built here is returned as this packet's identifier.
        return PatternCodec$ListCollectionsOperation$1.Y("", 848215702);
    }

}
