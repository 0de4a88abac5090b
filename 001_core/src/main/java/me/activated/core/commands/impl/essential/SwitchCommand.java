/*
 * Moves the calling player to another server named by the first argument, looked up through the
 * server management; an unknown name gets a reply listing every known server, built by
 * getNiceAvailableServers.
 */
package me.activated.core.commands.impl.essential;

import java.util.Iterator;

import me.activated.core.api.ServerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;

import org.bukkit.entity.Player;

public class SwitchCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "switch", permission = "aqua.command.switch")
    public void execute(CommandArguments command) {
        Player player = command.getPlayer();
        String[] args = command.getArgs();

        // Without an argument there is no name to look up, so only a usage message is sent.
        if (args.length == 0) {
            player.sendMessage(CC.translate(PatternCodec$ListCollectionsOperation$1.Y("", 2056816522)));
            return;
        }

        ServerData serverData = plugin.getServerManagement().getServerData(args[0]);

        if (serverData == null) {
            player.sendMessage(Language.SWITCH_COMMAND_INVALID_SERVER.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", 112750758), getNiceAvailableServers()));
            return;
        }

        player.sendMessage(Language.SWITCH_COMMAND_CONNECTING.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", -1981993299), serverData.getServerName()));
        // The looked-up server name, not the raw argument, is what the player sees and what is
        // passed to Utilities.sendPlayer.
        Utilities.sendPlayer(player, serverData.getServerName(), plugin);
    }

    /**
     * Joins server names in iteration order, with one Y text between names and another after the
     * last: servers A and B give A, separator, B, terminator, and no servers gives an empty
     * string.
     */
    private String getNiceAvailableServers() {
        StringBuilder messageBuilder = new StringBuilder();
        Iterator<ServerData> iterator = plugin.getServerManagement().getServerData().iterator();

        while (iterator.hasNext()) {
            messageBuilder.append(iterator.next().getServerName());

            if (iterator.hasNext()) {
                messageBuilder.append(PatternCodec$ListCollectionsOperation$1.Y("", -1366992852));
            } else {
                messageBuilder.append(PatternCodec$ListCollectionsOperation$1.Y("", 12541603));
            }
        }

        return messageBuilder.toString();
    }
}
