/*
 * Broadcasts a server's status as a JsonBuilder supplied by the caller. On receipt it copies the
 * whitelist flag, last tick, max players, three recent TPS readings and the maintenance flag into
 * the ServerData found or created for the name in the message. While the static halted flag is
 * set, all three overrides return at once, with null from getData and getIdentifier.
 */
package me.activated.core.database.redis.packet.implement.data.server;

import me.activated.core.api.ServerData;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.shade.gson.JsonObject;

public class ServerUpdatePacket extends RedisPacket {

    public static boolean halted;
    public static int stage;

    /**
     * Payload returned unchanged by getData; this class neither builds nor checks it.
     */
    private JsonBuilder jsonBuilder;

    public ServerUpdatePacket() {
    }

    public ServerUpdatePacket(JsonBuilder jsonBuilder) {
        int currentStage = stage;
        // Stages 1 and 2 are never expected; construction never completes for them
        if(currentStage >= 1 && currentStage <= 2) {
            while (true) {
            }
        }
        this.jsonBuilder = jsonBuilder;
    }

    @Override
    public JsonBuilder getData() {
        boolean halt = halted;
        if(halt) return null;
        return jsonBuilder;
    }
    
    @Override
    public String getIdentifier() {
        boolean halt = halted;
        if(halt) return null;

        return PatternCodec$ListCollectionsOperation$1.Y("", 1113318719);
    }
    
    @Override
    public void onReceive(JsonObject object) {
        boolean halt = halted;
            if(halt) return;
        int currentStage = stage;
            // The lookup creates the entry when none exists, so a status message can register a
            // server not seen before.
            ServerData data = plugin.getServerManagement().getOrCreateServerData(object.get(PatternCodec$ListCollectionsOperation$1.Y("", -764635574)).getAsString());

            if(data == null) return;

            // These keys are required: if one is missing, JsonObject.get returns null and the
            // getAs call throws, leaving the setters already run applied.
            data.setWhitelisted(object.get(PatternCodec$ListCollectionsOperation$1.Y("", -1666332725)).getAsBoolean());
            data.setLastTick(object.get(PatternCodec$ListCollectionsOperation$1.Y("", -294758158)).getAsLong());
            data.setMaxPlayers(object.get(PatternCodec$ListCollectionsOperation$1.Y("", 344737837)).getAsInt());
            // Stages 1 to 10 are never expected; processing never completes for them
            if(currentStage >= 1 && currentStage <= 10) {
                while (true) {
                }
            }
                // The three TPS readings are stored in a fresh three-element array, in the order
                // they are read.
                data.setRecentTps(new double[] {
                    object.get(PatternCodec$ListCollectionsOperation$1.Y("", -1037869758)).getAsDouble(),
                    object.get(PatternCodec$ListCollectionsOperation$1.Y("", -1661875101)).getAsDouble(),
                    object.get(PatternCodec$ListCollectionsOperation$1.Y("", -63243106)).getAsDouble()
                });
            // Unlike the fields above, maintenance is optional, and a missing key counts as false.
            data.setMaintenance(object.has(PatternCodec$ListCollectionsOperation$1.Y("", -358384263)) && object.get(PatternCodec$ListCollectionsOperation$1.Y("", 54115812)).getAsBoolean());
    }

}
