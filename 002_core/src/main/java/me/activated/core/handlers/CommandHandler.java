/*
 * Routes five command objects through one executor. The constructor builds each one with the
 * plugin instance and binds this handler as the executor for each command's name. onCommand picks
 * the first object whose name matches case-insensitively. It then rejects the console for
 * player-only commands, checks the permission when one is set, and calls execute.
 */
package me.activated.core.handlers;

import java.util.ArrayList;
import java.util.List;

import me.activated.core.Core;
import me.activated.core.commands.BuildUHCCommand;
import me.activated.core.commands.HostCommand;
import me.activated.core.commands.LeaderboardCommand;
import me.activated.core.commands.RespawnCommand;
import me.activated.core.commands.TournamentCommand;
import me.activated.core.utils.CommandCreator;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public class CommandHandler implements CommandExecutor
{
    private List<CommandCreator> commands = new ArrayList<CommandCreator>();

    public CommandHandler()
    {
        this.commands.add(new BuildUHCCommand(Core.getPlugin()));
        this.commands.add(new RespawnCommand(Core.getPlugin()));
        this.commands.add(new LeaderboardCommand(Core.getPlugin()));
        this.commands.add(new TournamentCommand(Core.getPlugin()));
        this.commands.add(new HostCommand(Core.getPlugin()));

        for (CommandCreator baseCommand : this.commands)
        {
            // getCommand returns null for a name not declared in the plugin description, and this
            // call would then fail.
            Core.getPlugin().getCommand(baseCommand.command).setExecutor(this);
        }
    }

    @Override
    public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args)
    {
        for (CommandCreator baseCommand : this.commands)
        {
            if (cmd.getName().equalsIgnoreCase(baseCommand.command))
            {
                // Only the console is blocked; other non-player senders pass this check.
                if (sender instanceof ConsoleCommandSender && baseCommand.forPlayerUseOnly)
                {
                    sender.sendMessage("§cNo console");
                    return true;
                }

                // An empty permission string means no permission is required.
                if (!sender.hasPermission(baseCommand.permission) && !baseCommand.permission.equals(""))
                {
                    sender.sendMessage("§cNo permission.");
                    return true;
                }

                baseCommand.execute(sender, args);
                return true;
            }
        }
        // Returning true even for an unmatched name means Bukkit never prints the usage message.
        return true;
    }
}
