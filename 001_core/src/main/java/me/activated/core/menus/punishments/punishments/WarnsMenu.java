/*
 * Lists one player's warns for staff, numbered from the newest, with their full state and any
 * removal details. getSwitchableSlots sorts the punishments of the PlayerData given at
 * construction by time, keeps the warns and numbers them from 1. Each PunishmentSlot draws a clock
 * or paper depending on hasExpired, and adds a removal block when someone removed the warn. A
 * click by a viewer with permission on a warn that is not active sends a clear packet, removes the
 * warn from the local list, deletes it and redraws, so the numbers shift.
 */
package me.activated.core.menus.punishments.punishments;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.database.redis.packet.implement.punishments.PunishmentClearPacket;
import me.activated.core.enums.AMaterial;
import me.activated.core.managers.punishments.util.PunishmentUtil;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.menu.slots.pages.PageSlot;
import me.activated.core.menus.punishments.slots.PreviousMenuSlot;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * The warns of a player, newest first: a clock while the warn counts, paper once it expired or
 * was lifted. An inactive warn can be deleted with a click, given the permission.
 */
public class WarnsMenu extends SwitchableMenu {

    /**
     * Owner of the warns shown; its punishment list is edited in place when a warn is deleted.
     */
    private final PlayerData punishData;

    public WarnsMenu(PlayerData punishData) {
        this.punishData = punishData;
    }

    public PlayerData getPunishData() {
        return punishData;
    }

    @Override
    public String getPagesTitle(Player player) {
        return CC.translate("&7Warns of " + punishData.getPlayerName());
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        // An AtomicInteger because the forEach lambda can't reassign a plain local. The count
        // starts at 1 for the newest warn.
        AtomicInteger counter = new AtomicInteger(1);

        // Sorted by addedAt in reverse before keeping only WARN entries, so a warn added at 2000
        // is #1 and one added at 1000 is #2.
        List<Punishment> warns = punishData.getPunishments().stream()
                .sorted(Comparator.comparingLong(Punishment::getAddedAt).reversed())
                .filter(punishment -> punishment.getType() == PunishmentType.WARN)
                .collect(Collectors.toList());

        warns.forEach(punishment -> slots.add(new PunishmentSlot(punishment, counter.getAndIncrement())));
        return slots;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        slots.add(new PageSlot(this, 4));
        slots.add(new PreviousMenuSlot());

        return slots;
    }

    private class PunishmentSlot extends Slot {

        private final Punishment punishment;
        private final int order;

        public PunishmentSlot(Punishment punishment, int order) {
            this.punishment = punishment;
            this.order = order;
        }

        @Override
        public ItemStack getItem(Player player) {
            // A clock while hasExpired is false and paper otherwise; the Active line below uses
            // the same test.
            ItemBuilder builder = new ItemBuilder(!punishment.hasExpired() ? AMaterial.CLOCK.parseMaterial() : AMaterial.PAPER.parseMaterial());

            // The #number is the list position when the menu was built, not an id kept on the
            // warn.
            builder.setName(PunishmentUtil.MAIN_COLOR + "#" + order + " " + PunishmentUtil.SECONDARY_COLOR + plugin.getEssentialsManagement().formatDate(punishment.getAddedAt()));
            builder.addLoreLine(CC.translate("&7&m------------------------"));
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Warned by: " + PunishmentUtil.SECONDARY_COLOR + punishment.getAddedBy());
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Duration: " + PunishmentUtil.SECONDARY_COLOR + punishment.getNiceDuration());
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Expires: " + PunishmentUtil.SECONDARY_COLOR + punishment.getNiceExpire());
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Reason: " + PunishmentUtil.SECONDARY_COLOR + punishment.getReason());
            builder.addLoreLine(CC.translate("&7&m------------------------"));
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Permanent: " + PunishmentUtil.SECONDARY_COLOR + (punishment.isPermanent() ? "Yes" : "No"));
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Active: " + PunishmentUtil.SECONDARY_COLOR + (!punishment.hasExpired() ? "Yes" : "No"));
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Silent: " + PunishmentUtil.SECONDARY_COLOR + (punishment.isSilent() ? "Yes" : "No"));
            builder.addLoreLine(CC.translate("&7&m------------------------"));

            // An empty removedBy means nobody removed the warn, so the removal block is left out.
            // The test needs removedBy to be non-null.
            if (!punishment.getRemovedBy().isEmpty()) {
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Removed by: " + PunishmentUtil.SECONDARY_COLOR + punishment.getRemovedBy());
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Removed for: " + PunishmentUtil.SECONDARY_COLOR + punishment.getRemovedFor());
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Removed at: " + PunishmentUtil.SECONDARY_COLOR + plugin.getEssentialsManagement().formatDate(punishment.getWhenRemoved()));
                builder.addLoreLine(CC.translate("&7&m------------------------"));
            }

            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            return 0;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Without the permission, the click is ignored with no message.
            if (!player.hasPermission("punishments.menu.delete")) {
                return;
            }

            // Deletion is blocked by isActive, a different check from the hasExpired test that
            // picks the icon. Which warns can be deleted therefore follows isActive alone.
            if (punishment.isActive()) {
                return;
            }
            // The packet carries the owner's UUID and the warn id, and goes out before the local
            // copy is removed.
            new PunishmentClearPacket(punishData.getUniqueId(), punishment.getId()).send();

            // Removal matches by id. Inside the lambda its parameter hides the field, so
            // this.punishment names the clicked warn.
            punishData.getPunishments().removeIf(punishment -> punishment.getId().equals(this.punishment.getId()));

            punishment.delete();

            // Rebuilding the menu renumbers what is left: deleting #1 of three makes the old #2
            // and #3 into #1 and #2.
            WarnsMenu.this.update(player);
        }
    }
}
