/*
 * A paged menu lists one player's blacklist punishments, newest first, one item per punishment.
 * getSwitchableSlots builds the paged entries from punishData on each call, and getEveryMenuSlots
 * adds the page control and back button to every page. Clicking an entry, with permission, clears
 * a punishment that is no longer active. It sends a PunishmentClearPacket, drops the punishment
 * from punishData's list, deletes it, and redraws the menu from the pruned list.
 */
package me.activated.core.menus.punishments.punishments;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.database.redis.packet.implement.punishments.PunishmentClearPacket;
import me.activated.core.managers.punishments.util.PunishmentUtil;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.menu.slots.pages.PageSlot;
import me.activated.core.menus.punishments.slots.PreviousMenuSlot;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Lombok makes a constructor that takes punishData, because it is the only final field.
 */
@RequiredArgsConstructor
public class BlacklistsMenu extends SwitchableMenu {

    /**
     * This player's data is shared by every slot. It is read on each render and changed when an
     * entry is cleared.
     */
    private final PlayerData punishData;

    public PlayerData getPunishData() {
        return punishData;
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        // An AtomicInteger is used because the forEach lambda cannot reassign a local int.
        // Numbering starts at 1.
        AtomicInteger i = new AtomicInteger(1);
        // The list is sorted by addedAt descending, then filtered to BLACKLIST only. For example,
        // blacklists added at 300, 100 and 200 become 300, 200, 100, numbered 1, 2 and 3, with
        // other punishment types skipped.
        List<Punishment> punishments = punishData.getPunishments()
                .stream().sorted(Comparator.comparingLong(Punishment::getAddedAt).reversed()).filter(punish -> punish.getType() == PunishmentType.BLACKLIST).collect(Collectors.toList());

        // Each slot's order number matches its position in the sorted list, so entry 1 is always
        // the most recent blacklist.
        punishments.forEach(punishment -> {
            slots.add(new PunishmentSlot(punishment, i.getAndIncrement()));
        });
        return slots;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        // The page control is given slot 4 and appears on every page along with the back button.
        slots.add(new PageSlot(this, 4));
        slots.add(new PreviousMenuSlot());

        return slots;
    }

    @Override
    public String getPagesTitle(Player player) {
        // The title is the player's name between two pieces of text from Y, run through
        // CC.translate.
        return CC.translate(PatternCodec$ListCollectionsOperation$1.Y("", 1566658314)
                + punishData.getPlayerName()
                + PatternCodec$ListCollectionsOperation$1.Y("", 1805024155));
    }

    /**
     * This is a non-static inner class so that onClick can reach getPunishData() and
     * BlacklistsMenu.this.update.
     */
    private class PunishmentSlot extends Slot {

        private Punishment punishment;
        private int order;

        public PunishmentSlot(Punishment punishment, int order) {
            this.punishment = punishment;
            this.order = order;
        }

        @Override
        public ItemStack getItem(Player player) {
            // The icon is a watch while the punishment has not expired and paper once it has.
            ItemBuilder builder = new ItemBuilder(!punishment.hasExpired() ? Material.WATCH : Material.PAPER);

            // The display name joins the entry's order number and the formatted addedAt time.
            builder.setName(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 1764818270) + order
                    + PatternCodec$ListCollectionsOperation$1.Y("", -1793749234)
                    + PunishmentUtil.SECONDARY_COLOR + plugin.getEssentialsManagement().formatDate(punishment.getAddedAt())
                    + PatternCodec$ListCollectionsOperation$1.Y("", 454587331));

            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1076042261));
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 528580559)
                    + PunishmentUtil.SECONDARY_COLOR + punishment.getAddedBy());
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", -2044983722)
                    + PunishmentUtil.SECONDARY_COLOR + punishment.getNiceDuration());
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 85853086)
                    + PunishmentUtil.SECONDARY_COLOR + punishment.getNiceExpire());
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 803521560)
                    + PunishmentUtil.SECONDARY_COLOR + punishment.getReason());

            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1252813341));
            // The next three lines each pick one of two Y texts from a boolean: permanent, not
            // expired, and silent.
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", -1386560225)
                    + (punishment.isPermanent() ?
                    PatternCodec$ListCollectionsOperation$1.Y("", -1446750700) :
                    PatternCodec$ListCollectionsOperation$1.Y("", 415201564)));
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 1815879331)
                    + (!punishment.hasExpired() ?
                    PatternCodec$ListCollectionsOperation$1.Y("", -932265924) :
                    PatternCodec$ListCollectionsOperation$1.Y("", 391207879)));
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", -897978497)
                    + (punishment.isSilent() ?
                    PatternCodec$ListCollectionsOperation$1.Y("", 772633037) :
                    PatternCodec$ListCollectionsOperation$1.Y("", 226656390)));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1595725768));

            // The removal details are shown only when removedBy differs, ignoring case, from the Y
            // text compared here. A null removedBy would throw a NullPointerException at this
            // point.
            if (!punishment.getRemovedBy().equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("", -479392342)))
            {
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 985952650)
                        + PunishmentUtil.SECONDARY_COLOR + punishment.getRemovedBy());
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", -1565205489)
                        + PunishmentUtil.SECONDARY_COLOR + punishment.getRemovedFor());
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", -585649799)
                        + PunishmentUtil.SECONDARY_COLOR + plugin.getEssentialsManagement().formatDate(punishment.getWhenRemoved()));
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1707488771));
            }

            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            return 0;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // A player without the permission gets no feedback; the click is simply ignored.
            if (!player.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", -1085706916))) {
                return;
            }

            // Active punishments are never cleared from this menu; only inactive ones reach the
            // steps below.
            if (punishment.isActive()) {
                return;
            }
            // The steps run in a fixed order. The packet is sent first, then the local list is
            // pruned by id, then the punishment is deleted. Pruning must happen before update,
            // because getSwitchableSlots rebuilds from this same list and would otherwise still
            // show the entry.
            new PunishmentClearPacket(getPunishData().getUniqueId(), punishment.getId()).send();
            getPunishData().getPunishments().removeIf(punish -> punish.getId().equals(punishment.getId()));
            punishment.delete();
            // The menu is redrawn for the clicking player, so the numbering is recomputed without
            // the cleared entry.
            BlacklistsMenu.this.update(player);
        }
    }
}
