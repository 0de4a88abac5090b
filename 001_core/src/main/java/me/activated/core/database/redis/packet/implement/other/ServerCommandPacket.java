/*
 * Carries a console command between servers over Redis: getData packs the sender, target server
 * and command into JSON under keys from Y, and onReceive reads a server name and command back out.
 * On receipt a leading prefix character is removed. The command then runs as the console, after a
 * log line, when the server field matches a fixed value from Y or equals this server's own name;
 * otherwise the packet does nothing.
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
import me.activated.core.utilities.general.Tasks;

import org.bukkit.Bukkit;

@AllArgsConstructor @NoArgsConstructor
public class ServerCommandPacket extends RedisPacket {

    /**
     * The all-args constructor fills these in declared order (sender, server, command); the
     * no-args form leaves them null for the receiving side.
     */
    private String sender, server, command;

    @Override
    public String getIdentifier() {
        return PatternCodec$ListCollectionsOperation$1.Y("", 122390311);
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder()
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", 1378727224), server)
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", -1904049901), command)
                .addProperty(PatternCodec$ListCollectionsOperation$1.Y("", 655846770), sender);
    }

    @Override
    public void onReceive(JsonObject read) {
        String server = read.get(PatternCodec$ListCollectionsOperation$1.Y("", -392634420)).getAsString();
        String command = read.get(PatternCodec$ListCollectionsOperation$1.Y("", 10284283)).getAsString();

        // strip the leading prefix character from the command
        if (command.startsWith(PatternCodec$ListCollectionsOperation$1.Y("", -279080575))) {
            // Only the first character is dropped, so a doubled prefix keeps one copy.
            command = command.substring(1);
        }

        // Copied to a final local because the lambdas below must capture an effectively final
        // value, and command is reassigned above.
        final String fCommand = command;

        if (server.equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("", 1228652196))) {
            Utilities.log(Language.PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", 1193097864) + fCommand
                    + PatternCodec$ListCollectionsOperation$1.Y("", 858897752)
                    + read.get(PatternCodec$ListCollectionsOperation$1.Y("", -1637125006)).getAsString()
                    + PatternCodec$ListCollectionsOperation$1.Y("", -1358038643));
            // The command runs as the console sender, handed to Tasks.run with the plugin rather
            // than called inline.
            Tasks.run(plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), fCommand));
        } else {
            // The name comparison ignores case, and a packet meant for another server is dropped
            // without logging.
            if (plugin.getEssentialsManagement().getServerName().equalsIgnoreCase(server)) {
                Utilities.log(Language.PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", -1388702994) + fCommand
                        + PatternCodec$ListCollectionsOperation$1.Y("", -1017267213)
                        + read.get(PatternCodec$ListCollectionsOperation$1.Y("", 2003277621)).getAsString()
                        + PatternCodec$ListCollectionsOperation$1.Y("", 442752670));
                Tasks.run(plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), fCommand));
            }
        }
    }
}
