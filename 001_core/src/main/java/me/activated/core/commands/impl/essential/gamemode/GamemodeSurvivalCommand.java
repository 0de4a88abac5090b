/*
 * Handles the gms command (alias gm0, permission aqua.command.gamemode) through a Bukkit player
 * command. Typing gms makes the player run the Y string for one key. Typing gms with a name makes
 * the player run a command built around that name.
 */
package me.activated.core.commands.impl.essential.gamemode;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;

import org.bukkit.entity.Player;

public class GamemodeSurvivalCommand extends AquaCommand {
	@Override
	@CommandArgs(name = "gms", permission = "aqua.command.gamemode", aliases = "gm0")
	public void execute(CommandArguments args) {
		Player player = args.getPlayer();
		String[] arguments = args.getArgs();

		// The length check guards arguments[0]. Without it, a bare gms would throw
		// ArrayIndexOutOfBoundsException at the call below.
		if (arguments.length == 0) {
			player.performCommand(PatternCodec$ListCollectionsOperation$1.Y("", 1294292872));
			return;
		}
		player.performCommand(PatternCodec$ListCollectionsOperation$1.Y("", -351506586) + arguments[0] + PatternCodec$ListCollectionsOperation$1.Y("", -1194167757));
	}
}
