/*
 * Announces that a server went online or offline: getData packs the server name and an online flag
 * as JSON, and onReceive reads them back. It sends the CAME_ONLINE or WENT_OFFLINE message to each
 * online player holding a permission from Y, and also to the console. In that message a
 * placeholder is replaced by the server name.
 */
package me.activated.core.database.redis.packet.implement.other;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.enums.Language;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.Utilities;

import org.bukkit.Bukkit;

@AllArgsConstructor @NoArgsConstructor
public class ServerStatusUpdatePacket extends RedisPacket {

    private String server;
    /**
     * true selects the CAME_ONLINE message on receipt and false selects WENT_OFFLINE.
     */
    private boolean online;

    @Override
    public String getIdentifier() {
        return PatternCodec$ListCollectionsOperation$1.Y("", 2121828940);
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder()
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", 771655212), server)
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", -1871501918), online);
    }

    @Override
    public void onReceive(JsonObject read) {
        String serverName = read.get(PatternCodec$ListCollectionsOperation$1.Y("", 31670551)).getAsString();

        // The flag is read from the JSON again for each player, and players without the permission
        // receive nothing.
        Utilities.getOnlinePlayers().stream().filter(player -> player.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", 1229840557))).forEach(player -> player.sendMessage(read.get(PatternCodec$ListCollectionsOperation$1.Y("", 76621221)).getAsBoolean() ? Language.CAME_ONLINE.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", 1327961190), serverName) : Language.WENT_OFFLINE.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", -905280283), serverName)));
        // The console gets the same choice of message whether or not any player qualified.
        Bukkit.getConsoleSender().sendMessage(read.get(PatternCodec$ListCollectionsOperation$1.Y("", 1930468998)).getAsBoolean() ? Language.CAME_ONLINE.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", 530768022), serverName) : Language.WENT_OFFLINE.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", -729195449), serverName));
    }
}
