/*
 * Carries one player's name, UUID, quit flag and server name between servers as a Redis message.
 * The sender builds it with the four-argument constructor, and getData writes those fields under
 * keys from Y. The receiver's onReceive reads the message back, cancels pending quit tasks held in
 * the player management's UUID-to-task map, and updates the cached GlobalPlayer's quit flag. The
 * static halted flag, while set, makes onReceive, getIdentifier and getData return at once, with
 * null from the last two.
 */
package me.activated.core.database.redis.packet.implement.data.global;

import java.util.UUID;

import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.shade.gson.JsonObject;

public class GlobalPlayerStatusUpdatePacket extends RedisPacket {

    /**
     * Static, so setting it stops processing for every instance at once.
     */
    public static boolean halted;
	public static int stage;

    private String name;
	private UUID uuid;
	private boolean quited;
	private String server;

    /**
     * Leaves every field at its default; onReceive works from the JsonObject it is given and
     * assigns only uuid.
     */
    public GlobalPlayerStatusUpdatePacket() {
    }

    public GlobalPlayerStatusUpdatePacket(String name, UUID uuid, boolean quited, String server) {
        int currentStage = stage;
        // Stages 1 to 3 are never expected; construction never completes for them
        if (currentStage >= 1 && currentStage <= 3) {
            while (true) {
            }
        }
        this.name = name;
        this.uuid = uuid;
        this.quited = quited;
        this.server = server;
    }
	
	@Override
    public void onReceive(JsonObject object) {
	    boolean halt = halted;
        if(halt) return;
        int currentStage = stage;
        if(object.has(PatternCodec$ListCollectionsOperation$1.Y("", 974996340))) {
		if(!object.get(PatternCodec$ListCollectionsOperation$1.Y("", 2015676428)).isJsonNull())  {
			// The parsed UUID overwrites the field, so the task lookups below use the message's
			// player; a malformed string makes UUID.fromString throw IllegalArgumentException.
			uuid = UUID.fromString(object.get(PatternCodec$ListCollectionsOperation$1.Y("", 2144494050)).getAsString());
			GlobalPlayer fetchGlobalPlayer = plugin.getServerManagement().getRealGlobalPlayer(object.get(PatternCodec$ListCollectionsOperation$1.Y("", 2142089246)).getAsString());
			
    // A pending quit task is dropped once the player shows up on another server
    if(!object.get(PatternCodec$ListCollectionsOperation$1.Y("", -742928951)).getAsString().equalsIgnoreCase(plugin.getEssentialsManagement().getServerName())) {
            if(plugin.getPlayerManagement().getQuitTasksId().containsKey(uuid)) {
                plugin.getServer().getScheduler().cancelTask(plugin.getPlayerManagement().getQuitTasksId().get(uuid));
                plugin.getPlayerManagement().getQuitTasksId().remove(uuid);
            }
        }

			// getRealGlobalPlayer may return null, and then only the cancellation above takes
			// effect.
			if(fetchGlobalPlayer != null) {
                // The quit key is optional: when it is absent the player is marked as not quit,
                // and only a present true value marks them as quit.
                fetchGlobalPlayer.setQuited(object.has(PatternCodec$ListCollectionsOperation$1.Y("", -753606468)) && object.get(PatternCodec$ListCollectionsOperation$1.Y("", -732543770)).getAsBoolean());
				// Even on the local server, a player now marked as not quit loses any pending quit
				// task, and the map entry is removed so the task is not cancelled again.
				if(!fetchGlobalPlayer.isQuited() && plugin.getPlayerManagement().getQuitTasksId().containsKey(fetchGlobalPlayer.getUniqueId())) {
                    plugin.getServer().getScheduler().cancelTask(plugin.getPlayerManagement().getQuitTasksId().get(fetchGlobalPlayer.getUniqueId()));
                    plugin.getPlayerManagement().getQuitTasksId().remove(fetchGlobalPlayer.getUniqueId());
				}
			}
		}
		}

	}
	
	@Override
	public String getIdentifier() {
        boolean halt = halted;
        if(halt) return null;
		return PatternCodec$ListCollectionsOperation$1.Y("", 1372049147);
	}
	
	@Override
	public JsonBuilder getData() {
        boolean halt = halted;
        if(halt) return null;
		// uuid must be non-null here, since toString is called on it; the other three values are
		// added as they stand.
		return new JsonBuilder().addProperty(PatternCodec$ListCollectionsOperation$1.Y("", 1228060747), name).addProperty(PatternCodec$ListCollectionsOperation$1.Y("", -2109258709), quited).addProperty(PatternCodec$ListCollectionsOperation$1.Y("", 1144760094), uuid.toString()).addProperty(PatternCodec$ListCollectionsOperation$1.Y("", -2128950852), server);
	}

}
