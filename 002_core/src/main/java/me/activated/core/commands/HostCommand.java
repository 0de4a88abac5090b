package me.activated.core.commands;

import me.activated.core.Core;
import me.activated.core.utils.CommandCreator;
import me.activated.core.utils.InventoryUtils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Opens the "Host event" window, whose host icon InventoryHandler handles. Named "event", the
 * command TournamentHandler still lets tournament players run.
 */
public class HostCommand extends CommandCreator {

    public HostCommand(Core plugin) {
        super(plugin);
        forPlayerUseOnly = true;
        command = "event";
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = (Player) sender;
        player.openInventory(InventoryUtils.HostInventory());
    }
}
