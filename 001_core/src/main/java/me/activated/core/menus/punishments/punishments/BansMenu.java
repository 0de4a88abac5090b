/*
 * Builds a paged menu of one player's ban history. getSwitchableSlots turns each ban into a
 * PunishmentSlot, numbered from newest to oldest, and getEveryMenuSlots adds a page control and a
 * back slot. A PunishmentSlot shows a ban's details as an item. Clicking an inactive ban with the
 * right permission deletes that ban and rebuilds the menu. The menu reads and changes the
 * PlayerData passed in, so a deletion also changes that object's punishment list.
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

public class BansMenu extends SwitchableMenu {

    /**
     * The player whose bans are listed; both the slot list and deletions read and change this
     * object's punishment list.
     */
    private final PlayerData punishData;

    public BansMenu(PlayerData punishData) {
        this.punishData = punishData;
    }

    public PlayerData getPunishData() {
        return punishData;
    }

    @Override
    public String getPagesTitle(Player player) {
        // The title wraps the player's name between two strings from Y and is passed through
        // CC.translate.
        return CC.translate(PatternCodec$ListCollectionsOperation$1.Y("", -1403181998) + punishData.getPlayerName() + PatternCodec$ListCollectionsOperation$1.Y("", -1969775743));
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> punishments = new ArrayList<>();

        // Numbering starts at 1, so the newest ban is shown as number 1.
        AtomicInteger counter = new AtomicInteger(1);

        // Sorting happens before filtering, and the two steps could be swapped without changing
        // the result. For example, with a ban at 100, another punishment at 300 and a ban at 200,
        // sorting by descending getAddedAt gives 300, 200, 100. Keeping only BAN leaves 200 and
        // 100, and these become numbers 1 and 2.
        List<Punishment> sortedPunishments = punishData.getPunishments().stream()
                .sorted(Comparator.comparingLong(Punishment::getAddedAt).reversed())
                .filter(punishment -> punishment.getType() == PunishmentType.BAN)
                .collect(Collectors.toList());

        // An empty list, or one with no bans, gives an empty slot list.
        sortedPunishments.forEach(punishment -> {
            punishments.add(new PunishmentSlot(punishment, counter.getAndIncrement()));
        });

        return punishments;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        // Along with the previous-menu slot, these two slots come from a separate method from the
        // per-ban slots.
        slots.add(new PageSlot(this, 4));
        slots.add(new PreviousMenuSlot());

        return slots;
    }

    private class PunishmentSlot extends Slot {

        /**
         * The ban this slot shows and may delete.
         */
        private Punishment punishment;
        /**
         * The 1-based position of this ban in the newest-first order, shown in the item name.
         */
        private int order;

        public PunishmentSlot(Punishment punishment, int order) {
            this.punishment = punishment;
            this.order = order;
        }

        @Override
        public void onClick(Player player, int i, ClickType clickType) {
            // A player without the permission gets no response.
            if (!player.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", -26228866))) {
                return;
            }

            // Only a ban that is no longer active can be deleted here, so an active ban stays in
            // place when clicked.
            if (punishment.isActive()) {
                return;
            }
            // A packet is sent with the player's unique id and the ban's id before anything is
            // changed locally.
            new PunishmentClearPacket(punishData.getUniqueId(), punishment.getId()).send();

            // The lambda parameter is each stored punishment, and this.punishment is the slot's
            // own ban. The match is by id, so every entry with that id is removed, not just this
            // object.
            punishData.getPunishments().removeIf(punishment -> punishment.getId().equals(this.punishment.getId()));

            punishment.delete();

            // update runs after the removal, so getSwitchableSlots reads the shortened list and
            // the deleted ban disappears. The other bans are renumbered.
            BansMenu.this.update(player);
        }

        @Override
        public ItemStack getItem(Player player) {
            // An expired ban shows as paper, and an active or unexpired one as a watch.
            ItemBuilder builder = new ItemBuilder(punishment.hasExpired() ? Material.PAPER : Material.WATCH);

            // The name joins the order number and the formatted time the ban was added.
            builder.setName(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 1163822656) + order + PatternCodec$ListCollectionsOperation$1.Y("", 1822856545) + PunishmentUtil.SECONDARY_COLOR + BansMenu.this.plugin.getEssentialsManagement().formatDate(punishment.getAddedAt()) + PatternCodec$ListCollectionsOperation$1.Y("", -276063206));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -2119033747));
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", -393059931) + PunishmentUtil.SECONDARY_COLOR + punishment.getAddedBy());
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 1477131461) + PunishmentUtil.SECONDARY_COLOR + punishment.getNiceDuration());
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 1242327893) + PunishmentUtil.SECONDARY_COLOR + punishment.getNiceExpire());
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 2069804441) + PunishmentUtil.SECONDARY_COLOR + punishment.getReason());
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1162200098));
            // Each yes/no line picks one of two strings from Y, depending on a boolean on the
            // punishment.
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", -418519967) + (punishment.isPermanent() ? PatternCodec$ListCollectionsOperation$1.Y("", -1220209997) : PatternCodec$ListCollectionsOperation$1.Y("", 1620420862)));
            // The condition is negated, so the first string is used when the ban has not expired.
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 1451759221) + (!punishment.hasExpired() ? PatternCodec$ListCollectionsOperation$1.Y("", 295280794) : PatternCodec$ListCollectionsOperation$1.Y("", 1115425109)));
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", -903605493) + (punishment.isSilent() ? PatternCodec$ListCollectionsOperation$1.Y("", -378721409) : PatternCodec$ListCollectionsOperation$1.Y("", -597770417)));
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", -195716691) + (punishment.isIPRelative() ? PatternCodec$ListCollectionsOperation$1.Y("", 674735342) : PatternCodec$ListCollectionsOperation$1.Y("", -2125781244)));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -433518682));

            // The removal details are added only when getRemovedBy differs, ignoring case, from
            // the string from Y.
            if (!punishment.getRemovedBy().equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("", -1844240975))) {
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 1855931686) + PunishmentUtil.SECONDARY_COLOR + punishment.getRemovedBy());
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", -334523102) + PunishmentUtil.SECONDARY_COLOR + punishment.getRemovedFor());
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 591699959) + PunishmentUtil.SECONDARY_COLOR + BansMenu.this.plugin.getEssentialsManagement().formatDate(punishment.getWhenRemoved()));
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -464457846));
            }

            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            // Every PunishmentSlot returns 0 here.
            return 0;
        }
    }

}
