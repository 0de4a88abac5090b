/*
 * Tests an open AquaMenu using a CountingMenu that records how often it is drawn, the clicks it
 * gets and whether it was closed. Each test starts a Host, sets a new MenuManager on the plug-in,
 * and calls a MenuListener directly through the click helper. Opening a menu draws it once and
 * keeps it as the player's open menu, which the listener and MenuTask then use.
 */
package me.activated.core.menu;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.activated.core.listeners.MenuListener;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.plugin.AquaCore;
import me.activated.core.tasks.MenuTask;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * A menu while it is open: the MenuListener hands clicks to its slots and forgets it on close,
 * and the MenuTask redraws the menus marked to update in the task.
 */
class AquaMenuTest {

    @TempDir
    Path dir;

    private Host host;
    /**
     * Built after the MenuManager is set, and given its events by hand.
     */
    private MenuListener listener;

    /** Slot 4 shows as many cobblestones as the menu has been drawn; slot 2 also stands on slot 7. */
    static class CountingMenu extends AquaMenu {
        /**
         * Goes up by one each time getSlots runs, that is, each time the menu is drawn; slot 4
         * shows this count.
         */
        int draws;
        boolean closed;
        /**
         * Records the slot number that each click reached.
         */
        final List<Integer> clicks = new ArrayList<>();

        public String getName(Player player) {
            return "Counting";
        }

        public List<Slot> getSlots(Player player) {
            // Slot 4 uses ++draws, so its amount is the draw count (1 after opening); slot 2 also
            // covers slot 7, with a fixed amount of 1.
            return List.of(new Counted(4, null, ++draws), new Counted(2, new int[]{7}, 1));
        }

        public void onClose(Player player) {
            closed = true;
        }

        class Counted extends Slot {
            final int place, amount;
            /**
             * The extra places this slot also covers; null when there are none.
             */
            final int[] more;

            Counted(int place, int[] more, int amount) {
                this.place = place;
                this.more = more;
                this.amount = amount;
            }

            /**
             * A new stack is made on each draw, so the amount follows the draw count at that
             * moment.
             */
            public ItemStack getItem(Player player) {
                return new ItemStack(Material.COBBLESTONE, amount);
            }

            public int getSlot() {
                return place;
            }

            public int[] getSlots() {
                return more;
            }

            /**
             * Stores the slot number the listener passes, which can be an extra place rather than
             * getSlot.
             */
            public void onClick(Player player, int slot, ClickType clickType) {
                clicks.add(slot);
            }
        }
    }

    @BeforeEach
    void start() throws Exception {
        host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        // the start stops at FlatFileManager before it creates these
        AquaCore.INSTANCE.setMenuManager(new MenuManager());
        listener = new MenuListener();
    }

    /** The host passes no events to the plug-in disabled after its failed start, so the listener gets them here. */
    private InventoryClickEvent click(Player player, int rawSlot) {
        // A left pick-up-all click on a raw slot of the player's current view; raw slots count the
        // menu's slots first and then the player's own inventory.
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), SlotType.CONTAINER, rawSlot,
                ClickType.LEFT, InventoryAction.PICKUP_ALL);
        listener.onClick(event);
        return event;
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * open draws the menu for the player and registers it with the MenuManager.
     */
    private CountingMenu showing(Player player) {
        CountingMenu menu = new CountingMenu();
        menu.open(player);
        return menu;
    }

    @Test
    void aClickReachesTheSlotStandingThereAndIsCancelled() {
        Player alice = host.join("Alice");
        CountingMenu menu = showing(alice);
        // Every click in the open view is cancelled, whether it hits a slot, an empty place (3) or
        // the player's own inventory; only 4 and the extra place 7 reach onClick.
        assertTrue(click(alice, 4).isCancelled());
        assertTrue(click(alice, 7).isCancelled());
        assertTrue(click(alice, 3).isCancelled());
        assertTrue(click(alice, 9 + 27 + 4).isCancelled()); // slot 4 of her own hotbar, not the menu's
        assertEquals(List.of(4, 7), menu.clicks);
    }

    @Test
    void closingForgetsTheMenu() {
        Player alice = host.join("Alice");
        CountingMenu menu = showing(alice);
        // After closing, the menu's onClose has run and the player's entry is gone, so later
        // clicks are neither cancelled nor passed on.
        listener.onClose(new InventoryCloseEvent(alice.getOpenInventory()));
        assertTrue(menu.closed);
        assertFalse(AquaCore.INSTANCE.getMenuManager().getOpenedMenus().containsKey(alice.getUniqueId()));
        assertFalse(click(alice, 4).isCancelled());
        assertTrue(menu.clicks.isEmpty());
    }

    @Test
    void theTaskRedrawsOnlyMenusMarkedToUpdateInIt() {
        Player alice = host.join("Alice"), bob = host.join("Bob");
        CountingMenu marked = showing(alice), unmarked = showing(bob);
        // Only this menu is marked; running the task once redraws it to 2, while the other menu
        // keeps its first draw.
        marked.setUpdateInTask(true);
        new MenuTask(AquaCore.INSTANCE).run();
        assertEquals(2, alice.getOpenInventory().getTopInventory().getItem(4).getAmount());
        assertEquals(1, bob.getOpenInventory().getTopInventory().getItem(4).getAmount());
        assertEquals(1, unmarked.draws);
    }
}
