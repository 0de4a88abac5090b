/*
 * Redis packet that switches maintenance mode on one server or on a group. getData sends a server
 * name and an enabled flag. On receipt, the flag is applied only if the name equals this server's
 * configured name, ignoring case, or equals a fixed target string from the same key lookup.
 */
package me.activated.core.database.redis.packet.implement.maintenance;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.shade.gson.JsonObject;

@NoArgsConstructor
@AllArgsConstructor
public class MaintenanceUpdatePacket extends RedisPacket {

    private String serverName;
    private boolean enabled;

    @Override
    public void onReceive(JsonObject jsonObject) {
        this.serverName = jsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 635417945)).getAsString();
        // Both fields are overwritten on every receive, so one instance holds only the last packet
        // it read.
        this.enabled = jsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", 533447554)).getAsBoolean();

        if (plugin.getEssentialsManagement().getServerName().equalsIgnoreCase(serverName) || serverName.equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("", -1882380491))) {
            // The flag is stored before updateMaintenance runs, so the update sees the new state.
            plugin.getEssentialsManagement().setMaintenance(enabled);
            plugin.getEssentialsManagement().updateMaintenance();
        }

    }

    @Override
    public String getIdentifier() {
        return PatternCodec$ListCollectionsOperation$1.Y("", -2055744102);
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder()
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", -2116148046), serverName)
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", 543476243), enabled);
    }
}
