/*
 * Tests AquaCommand. Building a subclass registers it with the plug-in's CommandHandler.
 * CommandExecutor checks the permission and whether the sender must be a player, and for async
 * commands it leaves execute to a scheduled task. Each test starts a Host and installs a new
 * CommandHandler before any command is built. The last test reads the commands settings menu to
 * see which commands it lists.
 */
package me.activated.core.commands.api;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.commands.api.manager.CommandHandler;
import me.activated.core.enums.Language;
import me.activated.core.menus.settings.aqua.AquaCommandsSettings;
import me.activated.core.plugin.AquaCore;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * The command framework: registering with the CommandHandler, and the executor's permission,
 * in-game-only and async rules before it hands over to execute.
 */
class AquaCommandTest {

    /**
     * A new folder for each test, used as the Host's data folder.
     */
    @TempDir
    Path dir;

    /**
     * Started anew before each test and stopped after it, so commands do not carry over from one
     * test to the next.
     */
    private Host host;

    /** A command as the plug-in's own are written: permission needed, players only, run at once. */
    static class PlayerCommand extends AquaCommand {
        /**
         * Holds every CommandArguments that execute receives, so a test can tell whether the
         * executor ran it and with what.
         */
        final List<CommandArguments> runs = new ArrayList<>();

        @Override
        @CommandArgs(name = "probe", permission = "aqua.probe")
        public void execute(CommandArguments command) {
            runs.add(command);
        }
    }

    static class AsyncCommand extends AquaCommand {
        final List<CommandArguments> runs = new ArrayList<>();

        @Override
        @CommandArgs(name = "later", async = true, inGameOnly = false)
        public void execute(CommandArguments command) {
            runs.add(command);
        }
    }

    @BeforeEach
    void start() throws Exception {
        host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        // the start stops at FlatFileManager before it creates the CommandHandler
        AquaCore.INSTANCE.setCommandHandler(new CommandHandler(AquaCore.INSTANCE));
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void creatingACommandKeepsItInTheLoadedCommands() {
        PlayerCommand command = new PlayerCommand();
        // No register call is made: building the command alone puts it among the loaded commands,
        // and it is not disabled.
        assertTrue(AquaCore.INSTANCE.getCommandHandler().getLoadedCommands().contains(command));
        assertFalse(AquaCore.INSTANCE.getCommandHandler().isDisabled(command));
    }

    @Test
    void aPlayerWithoutThePermissionIsRefused() {
        PlayerCommand command = new PlayerCommand();
        Player alice = host.join("Alice");
        new AquaCommand.CommandExecutor(command).execute(alice, "probe", new String[]{"x"});
        assertTrue(command.runs.isEmpty());
        // A refusal sends the NO_PERMISSION text and skips execute.
        assertTrue(alice.getReceivedMessages().contains(Language.NO_PERMISSION.toString()));

        // Operator status meets the aqua.probe check, so the second run goes through with the same
        // player and arguments.
        alice.setOp(true);
        new AquaCommand.CommandExecutor(command).execute(alice, "probe", new String[]{"x"});
        assertEquals(1, command.runs.size());
        assertSame(alice, command.runs.get(0).getPlayer());
        assertArrayEquals(new String[]{"x"}, command.runs.get(0).getArgs());
    }

    @Test
    void anInGameOnlyCommandRefusesTheConsole() {
        PlayerCommand command = new PlayerCommand();
        // The console fails the players-only rule before execute runs, and it gets exactly this
        // one message.
        new AquaCommand.CommandExecutor(command).execute(host.console(), "probe", new String[0]);
        assertTrue(command.runs.isEmpty());
        assertEquals(List.of("Only players can run this command."), host.console().getReceivedMessages());
    }

    @Test
    void anAsyncCommandRunsOnTheNextTick() {
        AsyncCommand command = new AsyncCommand();
        new AquaCommand.CommandExecutor(command).execute(host.console(), "later", new String[0]);
        // Nothing runs during the call itself; a single Host tick runs the scheduled task.
        assertTrue(command.runs.isEmpty());
        host.tick(1);
        assertEquals(1, command.runs.size());
        // Sent from the console, the arguments carry no player, only the sender.
        assertNull(command.runs.get(0).getPlayer());
        assertSame(host.console(), command.runs.get(0).getSender());
    }

    /** The commands menu opens on the enabled commands alone (its title is hidden, so it is read before it opens). */
    @Test
    void theCommandsMenuListsTheEnabledCommands() {
        new PlayerCommand();
        // This command is built and then unregistered, which leaves only the first one enabled.
        new AsyncCommand().unregister();
        Player alice = host.join("Alice");
        AquaCommandsSettings menu = new AquaCommandsSettings();
        // onPreOpen prepares the menu for this player before its switchable slots are read.
        menu.onPreOpen(alice);
        List<ItemStack> items = menu.getSwitchableSlots(alice).stream().map(slot -> slot.getItem(alice)).toList();
        assertEquals(1, items.size());
        // One item for the one enabled command; its durability of 5 is what the menu gives that
        // entry.
        assertEquals(5, items.get(0).getDurability());
    }
}
