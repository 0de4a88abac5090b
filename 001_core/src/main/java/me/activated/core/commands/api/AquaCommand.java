/*
 * Wires each command into Bukkit from its constructor: it sets the shared plugin reference and
 * registers a CommandExecutor with the command handler. The executor reads the CommandArgs
 * annotation on the subclass's execute method for the name, aliases, permission, thread and sender
 * rules. It checks those rules, wraps the sender and arguments in CommandArguments, and calls
 * execute either directly or on an async task. Tab completion follows the same path to
 * onTabComplete.
 */
package me.activated.core.commands.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.general.Tasks;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Base of every command. A command is described by the @CommandArgs on its execute method and
 * registers itself with the CommandHandler when it is created.
 */
public abstract class AquaCommand {

    /**
     * Static, so it is set again by every constructor and shared by all commands and the nested
     * executor.
     */
    public static AquaCore plugin;

    public AquaCommand() {
        plugin = AquaCore.INSTANCE;
        // Runs inside the superclass constructor, before the subclass's own field initializers
        // have run.
        this.register();
    }

    public abstract void execute(CommandArguments command);

    public List<String> onTabComplete(CommandArguments command) {
        // Null means no suggestions; tabComplete turns it into an empty list.
        return null;
    }

    public CommandArgs getAssigned() {
        try {
            // getMethod finds the public execute(CommandArguments) of the actual class, so the
            // annotation is read from the subclass's method; null when it has none.
            return this.getClass().getMethod("execute", CommandArguments.class).getAnnotation(CommandArgs.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public void register() {
        plugin.getCommandHandler().registerCommand(this, new CommandExecutor(this));
    }

    public void unregister() {
        plugin.getCommandHandler().unregisterCommand(this);
    }

    /**
     * The Bukkit command that stands for an AquaCommand in the command map.
     */
    public static class CommandExecutor extends Command {

        private final AquaCommand command;
        private final CommandArgs args;

        public CommandExecutor(AquaCommand command) {
            // The annotation's name becomes the command name and the usage "/name"; the aliases
            // are copied into a mutable list.
            super(command.getAssigned().name(), "", "/" + command.getAssigned().name(),
                    new ArrayList<>(Arrays.asList(command.getAssigned().aliases())));
            this.command = command;
            this.args = command.getAssigned();
        }

        @Override
        public boolean execute(CommandSender sender, String label, String[] arguments) {
            // The player-only check comes before the permission check, so a console sender gets
            // the player message even without the permission.
            if (this.args.inGameOnly() && !(sender instanceof Player)) {
                sender.sendMessage("Only players can run this command.");
                return true;
            }
            if (!this.args.permission().isEmpty() && !sender.hasPermission(this.args.permission())) {
                sender.sendMessage(Language.NO_PERMISSION.toString());
                return true;
            }
            CommandArguments commandArguments = new CommandArguments(sender, sender instanceof Player ? (Player) sender : null, label, arguments);

            if (this.args.async()) {
                // Runs off the main thread; execute here returns at once, before the command has
                // finished.
                Tasks.runAsync(plugin, () -> this.command.execute(commandArguments));
            } else {
                this.command.execute(commandArguments);
            }
            return true;
        }

        public List<String> tabComplete(CommandSender sender, String alias, String[] arguments) {
            List<String> completions = this.command.onTabComplete(new CommandArguments(sender, sender instanceof Player ? (Player) sender : null, alias, arguments));
            // A null result from onTabComplete becomes an empty list.
            return completions == null ? new ArrayList<>() : completions;
        }
    }
}
