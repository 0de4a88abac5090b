/*
 * Lists one player's reports in a paged menu and lets a click resolve an open one. Each render
 * rebuilds the ReportSlots from targetData, sorting by addedAt descending and numbering from 1, so
 * the numbers follow the current order rather than the reports themselves. A click changes the
 * Report held in targetData, saves that data and redraws through update.
 */
package me.activated.core.menus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.activated.core.api.player.PlayerData;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.menu.slots.pages.PageSlot;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.item.ItemBuilder;
import me.activated.core.values.Report;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * The reports made against one player, newest first. Clicking an open report marks it resolved by
 * the viewer and saves the player's data.
 */
public class ReportsMenu extends SwitchableMenu {

    private final PlayerData targetData;

    public ReportsMenu(PlayerData targetData) {
        this.targetData = targetData;
    }

    @Override
    public String getPagesTitle(Player player) {
        return CC.translate("&7Reports of " + targetData.getPlayerName());
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        // AtomicInteger gives the forEach lambda a counter it can change. The newest report
        // becomes #1, and a newer report arriving shifts every number by one on the next render.
        AtomicInteger counter = new AtomicInteger(1);

        targetData.getReports().stream()
                .sorted(Comparator.comparingLong(Report::getAddedAt).reversed())
                .forEach(report -> slots.add(new ReportSlot(report, counter.getAndIncrement())));
        return slots;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        // Drawn on every page alongside the page arrows.
        slots.add(new PageSlot(this, 4));
        return slots;
    }

    private class ReportSlot extends Slot {

        private final Report report;
        private final int order;

        private ReportSlot(Report report, int order) {
            this.report = report;
            this.order = order;
        }

        @Override
        public ItemStack getItem(Player player) {
            // Resolved reports show as a book, open ones as paper.
            ItemBuilder builder = new ItemBuilder(report.isResolved() ? Material.BOOK : Material.PAPER);

            builder.setName("&b#" + order + " &7- &f" + report.getDate());
            builder.addLoreLine("&7&m------------------------");
            builder.addLoreLine("&bReported by: &f" + report.getSender());
            builder.addLoreLine("&bReason: &f" + report.getReason());
            builder.addLoreLine("&bServer: &f" + report.getServer());
            builder.addLoreLine("&7&m------------------------");
            if (report.isResolved()) {
                builder.addLoreLine("&bResolved by: &f" + report.getResolvedBy());
            } else {
                builder.addLoreLine("&aClick to mark this report resolved.");
            }
            builder.addLoreLine("&7&m------------------------");
            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            // Unused while paged: SwitchableMenu wraps the slot and puts it at its page position.
            return 0;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // A resolved report ignores clicks, so the first resolver's name stays.
            if (report.isResolved()) return;

            report.setResolved(true);
            report.setResolvedBy(player.getName());
            // The Report object lives in targetData's list, so saving targetData stores the
            // change; update then redraws the item as resolved.
            targetData.save();
            ReportsMenu.this.update(player);
        }
    }
}
