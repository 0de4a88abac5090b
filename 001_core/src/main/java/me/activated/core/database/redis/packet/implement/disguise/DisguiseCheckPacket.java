/*
 * Redis packet that tells servers a player has taken a disguise name. The all-args constructor
 * fills the name and UUID for sending, and getData writes both fields. The no-args constructor
 * serves receiving: onReceive reads the fields back from the JSON and undisguises any other online
 * player who is currently shown under that same disguise name. Each lookup key comes from
 * PatternCodec$ListCollectionsOperation$1.Y, so sender and receiver must use matching key calls.
 */
package me.activated.core.database.redis.packet.implement.disguise;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import me.activated.core.api.player.PlayerData;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.enums.Language;
import me.activated.core.managers.disguise.player.DisguiseData;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.Utilities;

import org.bukkit.entity.Player;

@NoArgsConstructor
@AllArgsConstructor
public class DisguiseCheckPacket extends RedisPacket {

    /**
     * The name the player who sent this packet is disguised as.
     */
    private String disguisedName;

    /**
     * The {@link UUID} of the player who is using a disguise.
     */
    private UUID uuid;

    @Override
    public void onReceive(JsonObject jsonObject) throws Exception {
        disguisedName = jsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -529240619)).getAsString();
        // If the UUID key is absent, a random UUID is used instead. No online player will in
        // practice match it, so every other holder of the name gets undisguised.
        uuid = jsonObject.has(PatternCodec$ListCollectionsOperation$1.Y("", 274048503)) ? UUID.fromString(jsonObject.get(PatternCodec$ListCollectionsOperation$1.Y("", -774966215)).getAsString()) : UUID.randomUUID();

        // Undisguise any other online player still using the same disguise name
        for(Player player : Utilities.getOnlinePlayers()){
            // The name check here ignores case, but the disguise check below compares exactly.
            // "Bob" therefore passes this step for a disguise "bob" and is then skipped.
            if(!player.getUniqueId().equals(uuid) && player.getName().equalsIgnoreCase(disguisedName)){
                PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

                // A player with no disguise data is showing their real name, so they are never
                // undisguised, even when that name matches.
                if(playerData != null && playerData.getDisguiseData() != null){
                    DisguiseData disguiseData = playerData.getDisguiseData();

                    if(disguiseData.getName().equals(disguisedName)) {
                        plugin.getDisguiseHandler().unDisguise(player, true);
                        player.sendMessage(Language.UN_DISGUISE_AUTO.toString());
                    }
                }
            }
        }
    }

    @Override
    public String getIdentifier() {
        return PatternCodec$ListCollectionsOperation$1.Y("", 1367508112);
    }

    @Override
    public JsonBuilder getData() {
        // The uuid field must be set before sending, since its toString is called here.
        return new JsonBuilder()
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", 383322846), disguisedName)
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", -153972724), uuid.toString());
    }
}
