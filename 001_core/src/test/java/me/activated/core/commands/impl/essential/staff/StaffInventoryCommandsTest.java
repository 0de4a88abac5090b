package me.activated.core.commands.impl.essential.staff;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.manager.CommandHandler;
import me.activated.core.plugin.AquaCore;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * The staff commands that change a player's inventory do it on the main thread.
 */
class StaffInventoryCommandsTest {

    @TempDir
    Path dir;

    /** A stack that notes, each time its amount is read or set, whether that was on the main thread. */
    static class Watched extends ItemStack {
        final List<Boolean> onMainThread;

        Watched(Material type, int amount, List<Boolean> onMainThread) {
            super(type, amount);
            this.onMainThread = onMainThread;
        }

        @Override
        public int getAmount() {
            if (onMainThread != null) onMainThread.add(Bukkit.getServer().isPrimaryThread());
            return super.getAmount();
        }

        @Override
        public void setAmount(int amount) {
            if (onMainThread != null) onMainThread.add(Bukkit.getServer().isPrimaryThread());
            super.setAmount(amount);
        }
    }

    @Test
    void moreClearAndSkullChangeTheInventoryOnTheMainThread() throws Exception {
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        // the start stops at FlatFileManager before it creates the CommandHandler
        AquaCore.INSTANCE.setCommandHandler(new CommandHandler(AquaCore.INSTANCE));
        Player alice = host.join("Alice");
        alice.setOp(true);
        List<Boolean> onMainThread = new ArrayList<>();
        alice.setItemInHand(new Watched(Material.COBBLESTONE, 3, onMainThread));

        new AquaCommand.CommandExecutor(new MoreCommand()).execute(alice, "more", new String[0]);
        host.tick(1);
        assertEquals(List.of(true), onMainThread);
        assertEquals(64, alice.getItemInHand().getAmount());

        onMainThread.clear();
        new AquaCommand.CommandExecutor(new ClearCommand()).execute(alice, "clear", new String[0]);
        host.tick(1);
        assertNull(alice.getInventory().getItem(0));
        assertEquals(List.of(true), onMainThread);

        // the head is given at once, not from a task
        new AquaCommand.CommandExecutor(new SkullCommand()).execute(alice, "skull", new String[]{"Bob"});
        assertEquals(Material.SKULL_ITEM, alice.getInventory().getItem(0).getType());
        host.stop();
    }
}
