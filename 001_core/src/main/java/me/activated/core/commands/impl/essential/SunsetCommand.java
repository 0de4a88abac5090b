/*
 * Handles the sunset command: inside a task started through Tasks.runAsync, it records a world
 * time in the sender's stored player data, fixes that player's own clock at 12500 ticks and
 * confirms with a language message.
 */
package me.activated.core.commands.impl.essential;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.entity.Player;

public class SunsetCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "sunset", permission = "aqua.command.sunset")
    public void execute(CommandArguments arguments) {
        Tasks.runAsync(plugin, () -> {
            Player player = arguments.getPlayer();
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            playerData.setWorldTime(PatternCodec$ListCollectionsOperation$1.Y("", -378448260));
            // Passing false makes 12500 an absolute time that stays fixed, rather than an offset
            // that follows the world clock.
            player.setPlayerTime(12500L, false);
            player.sendMessage(Language.PLAYER_SUNSET_SET.toString());
        });
    }
}
