/*
 * Turns a subclass's full list of switchable slots into the slot list AquaMenu draws for the
 * current page, wrapping each shown slot so it reports its page position. The page number lives in
 * the menu object, so it survives updates and reopens of the same instance. changePage clamps it
 * and redraws through update, and both open and update run onPreOpen before any slots are read.
 */
package me.activated.core.menu.menu;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import me.activated.core.menu.slots.Slot;
import me.activated.core.menu.slots.pages.NextPageSlot;
import me.activated.core.menu.slots.pages.PreviousPageSlot;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * A menu whose switchable slots are laid out over pages, in the three middle rows between the
 * previous-page (18) and next-page (26) slots. The slots of getEveryMenuSlots (none when it gives
 * null) stand on every page.
 */
public abstract class SwitchableMenu extends AquaMenu {

    /**
     * Twenty-one places per page: columns 1 to 7 of rows 1 to 3 of a chest inventory.
     */
    private static final int[] PAGE_SLOTS = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};

    @Getter private int page = 1;

    public abstract String getPagesTitle(Player player);

    public abstract List<Slot> getSwitchableSlots(Player player);

    public abstract List<Slot> getEveryMenuSlots(Player player);

    /**
     * Runs before the slots are read, on each open and update.
     */
    public void onPreOpen(Player player) {
    }

    @Override
    public String getName(Player player) {
        return this.getPagesTitle(player);
    }

    public int getPages(Player player) {
        int size = this.getSwitchableSlots(player).size();
        // Ceiling division with at least one page: 0 slots gives 1, 21 gives 1, and 22 gives
        // (22+20)/21 = 2.
        return Math.max(1, (size + PAGE_SLOTS.length - 1) / PAGE_SLOTS.length);
    }

    public void changePage(Player player, int change) {
        // Clamped to 1..pages, so going back on page 1 or forward on the last page redraws the
        // same page.
        this.page = Math.max(1, Math.min(this.getPages(player), this.page + change));
        this.update(player);
    }

    @Override
    public void open(Player player) {
        this.onPreOpen(player);
        super.open(player);
    }

    @Override
    public void update(Player player) {
        this.onPreOpen(player);
        super.update(player);
    }

    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> everyMenuSlots = this.getEveryMenuSlots(player);
        // Copied so that adding the page controls does not change the list the subclass returned.
        List<Slot> slots = everyMenuSlots == null ? new ArrayList<>() : new ArrayList<>(everyMenuSlots);
        slots.add(new PreviousPageSlot(this));
        slots.add(new NextPageSlot(this));

        List<Slot> switchable = this.getSwitchableSlots(player);
        int start = (this.page - 1) * PAGE_SLOTS.length;
        // Page 2 of 30 slots takes indices 21 to 29 and places them at PAGE_SLOTS[0..8], that is
        // 10 to 16, 19 and 20.
        for (int i = start; i < Math.min(switchable.size(), start + PAGE_SLOTS.length); i++) {
            slots.add(new PagedSlot(switchable.get(i), PAGE_SLOTS[i - start]));
        }
        return slots;
    }

    /**
     * A switchable slot at the place its page gives it.
     */
    private static class PagedSlot extends Slot {

        private final Slot slot;
        private final int position;

        private PagedSlot(Slot slot, int position) {
            this.slot = slot;
            this.position = position;
        }

        @Override
        public ItemStack getItem(Player player) {
            return this.slot.getItem(player);
        }

        @Override
        public int getSlot() {
            // The wrapped slot's own getSlot is ignored, and getSlots keeps the base null, so the
            // slot stands only at its page position.
            return this.position;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // The clicked index is passed unchanged to the wrapped slot.
            this.slot.onClick(player, slot, clickType);
        }
    }
}
