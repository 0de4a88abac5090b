/*
 * Checks how a SwitchableMenu pages its slots, using two menus. Listing's switchable slots are
 * numbered books and its every-page slot is paper. PlayerPermissionsMenu is built for a player who
 * joined a loaded Host. The tests read only page counts and the first page's slots, matching each
 * by position and item. The last test needs Host loaded and a player joined before the menu is
 * built, and stops Host at the end.
 */
package me.activated.core.menu;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.activated.core.api.player.PlayerData;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.menu.slots.pages.NextPageSlot;
import me.activated.core.menu.slots.pages.PreviousPageSlot;
import me.activated.core.menus.permissions.PlayerPermissionsMenu;
import me.activated.core.values.Permission;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Paging of a SwitchableMenu: 21 switchable slots a page, in the middle rows, between the
 * previous-page (18) and next-page (26) slots.
 */
class SwitchableMenuTest {

    /**
     * JUnit gives each test a fresh empty folder, which the last test passes to Host.
     */
    @TempDir
    Path dir;

    /** Switchable slot i shows i + 1 books; the every-page slot 0 shows paper. */
    @lombok.AllArgsConstructor
    static class Listing extends SwitchableMenu {
        /**
         * Number of switchable slots getSwitchableSlots builds; set once through the Lombok
         * all-args constructor.
         */
        final int count;

        public String getPagesTitle(Player player) {
            return "Listing";
        }

        public List<Slot> getSwitchableSlots(Player player) {
            List<Slot> slots = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // The amount i + 1 tells the layout test which switchable slot landed where: the
                // third one carries 3 books and is expected at position 12.
                slots.add(slot(-1, new ItemStack(Material.BOOK, i + 1)));
            }
            return slots;
        }

        public List<Slot> getEveryMenuSlots(Player player) {
            return List.of(slot(0, new ItemStack(Material.PAPER)));
        }

        /**
         * Builds an anonymous Slot that returns the same item and position on every call,
         * whichever player asks.
         */
        private static Slot slot(int place, ItemStack item) {
            return new Slot() {
                public ItemStack getItem(Player player) {
                    return item;
                }

                public int getSlot() {
                    return place;
                }
            };
        }
    }

    @Test
    void aPageHoldsTwentyOneSwitchableSlots() {
        // Zero slots still make one page; 21 fill exactly one page, and the 22nd starts a second.
        assertEquals(1, new Listing(0).getPages(null));
        assertEquals(1, new Listing(21).getPages(null));
        assertEquals(2, new Listing(22).getPages(null));
    }

    @Test
    void theFirstPageLaysOutItsSlotsBetweenThePageButtons() {
        // With 25 switchable slots only the first 21 fit on page one, so the count is the paper
        // slot, the two page buttons and 21 books; Listing never reads the null player.
        List<Slot> slots = new Listing(25).getSlots(null);
        assertEquals(1 + 2 + 21, slots.size());
        assertTrue(slots.stream().anyMatch(slot -> slot.getSlot() == 0 && slot.getItem(null).getType() == Material.PAPER));
        assertTrue(slots.stream().anyMatch(slot -> slot instanceof PreviousPageSlot && slot.getSlot() == 18));
        assertTrue(slots.stream().anyMatch(slot -> slot instanceof NextPageSlot && slot.getSlot() == 26));
        // Three rows of seven in a nine-wide chest, skipping the outer columns (10–16, 19–25,
        // 28–34); entry i must hold i + 1 books.
        int[] places = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        for (int i = 0; i < places.length; i++) {
            int place = places[i], amount = i + 1;
            assertTrue(slots.stream().anyMatch(slot -> slot.getSlot() == place && slot.getItem(null).getAmount() == amount), "slot " + place);
        }
    }

    /** PlayerPermissionsMenu has no every-page slots (null): its page holds the page buttons and the permissions. */
    @Test
    void aMenuWithoutEveryPageSlotsLaysOutItsPage() throws Exception {
        // Host must be loaded before the menu is built, and the joined player gives the menu a
        // real Player to render for.
        Host host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        Player alice = host.join("Alice");
        PlayerData data = new PlayerData(alice.getUniqueId(), "Alice");
        // One permission is enough to fill the first switchable place.
        data.getPermissions().add(new Permission("core.fly", true, null, "Bob", "", System.currentTimeMillis(), -1L));
        List<Slot> slots = new PlayerPermissionsMenu(data).getSlots(alice);
        // The order is fixed: previous button, next button, then the single permission at 10, with
        // no every-page slot.
        assertEquals(List.of(18, 26, 10), slots.stream().map(Slot::getSlot).toList());
        host.stop();
    }
}
