/*
 * Handles the gmc command (alias gm1, permission aqua.command.gamemode) by having the player run a
 * command built from PatternCodec$ListCollectionsOperation$1.Y strings. Because performCommand
 * runs as that player, the player's own permissions also apply to the command it runs.
 */
package me.activated.core.commands.impl.essential.gamemode;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;

import org.bukkit.entity.Player;

public class GamemodeCreativeCommand extends AquaCommand {
	@Override
	@CommandArgs(name = "gmc", permission = "aqua.command.gamemode", aliases = "gm1")
	public void execute(CommandArguments args) {
		Player player = args.getPlayer();
		String[] arguments = args.getArgs();

		if (arguments.length == 0) {
			player.performCommand(PatternCodec$ListCollectionsOperation$1.Y("", 799929999));
			return;
		}
		// Only arguments[0] is used, and it is inserted unchanged between the two Y strings. For
		// example, "gmc Steve" builds a command from the first string, then Steve, then the second
		// string.
		player.performCommand(PatternCodec$ListCollectionsOperation$1.Y("", 827980142) + arguments[0] + PatternCodec$ListCollectionsOperation$1.Y("", 570166324));
	}
}
