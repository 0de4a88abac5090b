/*
 * Carries one player's permission change between servers as a Redis packet. The sending side fills
 * the fields and getData writes them into a JSON builder, while onReceive reads the values back
 * from the JSON object rather than from these fields. On receipt the change is applied only if the
 * target player is online here. The player's permissions are then reloaded and the player is told
 * of the update.
 */
package me.activated.core.database.redis.packet.implement.data;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import me.activated.core.api.player.PlayerData;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.enums.Language;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.shade.gson.JsonObject;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@AllArgsConstructor
@NoArgsConstructor
public class PlayerPermissionUpdatePacket extends RedisPacket {

    /**
     * Set by the all-args constructor on the sending side and only read by getData.
     */
    private String sender;
    private UUID targetId;
    private String permission;
    private boolean set;
    private String server;
    private long expire;

    @Override
    public void onReceive(JsonObject object) {
        // Gson's get returns null for an absent key, and UUID.fromString throws on a malformed
        // string, so a bad payload fails here.
        Player player = Bukkit.getPlayer(UUID.fromString(object.get(PatternCodec$ListCollectionsOperation$1.Y("", -102917704)).getAsString()));
        if (player == null) return;

        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        if (playerData != null) {
            // Typed as Object so the console sender can stand in below.
            Object sender = plugin.getServerManagement().getGlobalPlayer(object.get(PatternCodec$ListCollectionsOperation$1.Y("", 1540459451)).getAsString());
            // Fall back to the console when the sender is not known on the network
            if (sender == null) sender = Bukkit.getConsoleSender();

            // The server value becomes null when it matches a fixed string case-insensitively, and
            // the expiry is -1 when its key is absent.
            plugin.getPlayerManagement().setPermission(sender, playerData, object.get(PatternCodec$ListCollectionsOperation$1.Y("", -1305977981)).getAsString(), object.get(PatternCodec$ListCollectionsOperation$1.Y("", -375391914)).getAsBoolean(), false, object.get(PatternCodec$ListCollectionsOperation$1.Y("", 1763425689)).getAsString().equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("", 1574563871)) ? null : object.get(PatternCodec$ListCollectionsOperation$1.Y("", -1210168306)).getAsString(), object.has(PatternCodec$ListCollectionsOperation$1.Y("", -1808440921)) ? object.get(PatternCodec$ListCollectionsOperation$1.Y("", 1790822354)).getAsLong() : -1L);
            // Reloads permissions so the change just stored takes effect.
            playerData.loadInPermissions(null);
        }

        String message = Language.PLAYER_PERMISSIONS_UPDATED.toString();
        // An empty language entry sends nothing, and the message is sent even when no player data
        // was found.
        if (message.length() >= 1) player.sendMessage(message);
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder()
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", 371494043), sender)
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", 944834462), targetId.toString())
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", 1060951137), permission)
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", 555976768), server == null ? PatternCodec$ListCollectionsOperation$1.Y("", -368072685) : server)
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", -930122702), set)
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", 531869025), expire);
    }

    @Override
    public String getIdentifier() {
        return PatternCodec$ListCollectionsOperation$1.Y("", 299657206);
    }
}
