package me.activated.core.commands.api.argument;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * What a command is run with. The player is null when the sender is not a player.
 */
@Getter
@AllArgsConstructor
public class CommandArguments {

    private final CommandSender sender;
    private final Player player;
    private final String label;
    private final String[] args;
}
