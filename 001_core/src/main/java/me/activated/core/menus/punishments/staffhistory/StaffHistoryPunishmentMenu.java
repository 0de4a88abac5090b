/*
 * Shows the punishments of one type that a staff member issued, numbered from the newest, with no
 * delete action. getSwitchableSlots reads getPunishmentsExecuted from the PlayerData given at
 * construction. It keeps the entries whose type matches the type given at construction, then sorts
 * and numbers them. Each PunishmentSlot draws the target, reason and flags, with lines that depend
 * on the type and on whether the punishment was removed. Page controls and a back button sit on
 * every page.
 */
package me.activated.core.menus.punishments.staffhistory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.enums.AMaterial;
import me.activated.core.managers.punishments.util.PunishmentUtil;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.menu.slots.pages.PageSlot;
import me.activated.core.menus.punishments.slots.PreviousMenuSlot;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The punishments of one type that a staff member executed, newest first: a clock while the
 * punishment is in force, paper once it expired or was lifted.
 */
public class StaffHistoryPunishmentMenu extends SwitchableMenu {

    /**
     * The staff member whose issued punishments are listed, not a punished player.
     */
    private final PlayerData playerData;
    /**
     * Sets both the filter and the title; KICK also drops the time lines from each entry.
     */
    private final PunishmentType type;

    public StaffHistoryPunishmentMenu(PlayerData playerData, PunishmentType type) {
        this.playerData = playerData;
        this.type = type;
    }

    @Override
    public String getPagesTitle(Player player) {
        // The type's enum name, lowercased, with an s added, so KICK yields "<name>'s kicks".
        return CC.translate("&7" + playerData.getPlayerName() + "'s " + type.name().toLowerCase() + "s");
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        // An AtomicInteger lets the forEach lambda keep count. It starts at 1, so the newest entry
        // is #1.
        AtomicInteger counter = new AtomicInteger(1);

        // Filtering before sorting means only entries of this type are sorted; the order is by
        // addedAt, newest first.
        List<Punishment> punishments = playerData.getPunishmentsExecuted().stream()
                .filter(punishment -> punishment.getType() == type)
                .sorted(Comparator.comparingLong(Punishment::getAddedAt).reversed())
                .collect(Collectors.toList());

        punishments.forEach(punishment -> slots.add(new PunishmentSlot(punishment, counter.getAndIncrement())));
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
            // A clock while hasExpired is false and paper otherwise; kicks take their icon from
            // the same test.
            ItemBuilder builder = new ItemBuilder(!punishment.hasExpired() ? AMaterial.CLOCK.parseMaterial() : AMaterial.PAPER.parseMaterial());

            builder.setName(PunishmentUtil.MAIN_COLOR + "#" + order + " " + PunishmentUtil.SECONDARY_COLOR + plugin.getEssentialsManagement().formatDate(punishment.getAddedAt()));
            builder.addLoreLine(CC.translate("&7&m------------------------"));
            // The target is named because the entries here can concern different players.
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Target: " + PunishmentUtil.SECONDARY_COLOR + punishment.getTargetName());
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Reason: " + PunishmentUtil.SECONDARY_COLOR + punishment.getReason());
            // Kicks get no Duration, Expires or Active lines; every other type gets all three.
            if (type != PunishmentType.KICK) {
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Duration: " + PunishmentUtil.SECONDARY_COLOR + punishment.getNiceDuration());
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Expires: " + PunishmentUtil.SECONDARY_COLOR + punishment.getNiceExpire());
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Active: " + PunishmentUtil.SECONDARY_COLOR + (!punishment.hasExpired() ? "Yes" : "No"));
            }
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Silent: " + PunishmentUtil.SECONDARY_COLOR + (punishment.isSilent() ? "Yes" : "No"));
            // Shown only when true; entries that are not IP relative get no line at all.
            if (punishment.isIPRelative()) {
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "IP relative: " + PunishmentUtil.SECONDARY_COLOR + "Yes");
            }
            builder.addLoreLine(CC.translate("&7&m------------------------"));

            // Removal details appear only when removedBy is non-empty, which also requires it to
            // be non-null.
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
    }
}
