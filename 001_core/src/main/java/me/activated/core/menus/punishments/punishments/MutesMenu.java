/*
 * Builds a paged inventory menu that lists one player's mutes and lets permitted viewers delete
 * them. The constructor stores the target player's data, which both the slot list and the title
 * read. getSwitchableSlots turns each mute into a PunishmentSlot, numbered from the newest.
 * getEveryMenuSlots adds a PageSlot and a PreviousMenuSlot to every page. Clicking a slot that
 * passes the permission and activity checks clears the punishment remotely and locally, then
 * redraws the menu through update.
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

public class MutesMenu extends SwitchableMenu {

    /**
     * Target player's data; its punishment list is read to build the slots and is edited in place
     * when a slot is clicked.
     */
    private final PlayerData punishData;

    public MutesMenu(final PlayerData punishData) {
        this.punishData = punishData;
    }

    public PlayerData getPunishData() {
        return this.punishData;
    }

    @Override
    public List<Slot> getEveryMenuSlots(final Player player) {
        // These slots appear on every page, unlike the per-punishment slots from
        // getSwitchableSlots.
        final List<Slot> list = new ArrayList<>();
        list.add(new PageSlot(this, 4));
        list.add(new PreviousMenuSlot());

        return list;
    }

    @Override
    public List<Slot> getSwitchableSlots(final Player player) {
        final ArrayList<Slot> list = new ArrayList<>();
        // The counter is an AtomicInteger because the forEach lambda cannot reassign a local
        // variable. It starts at 1, so the newest mute is shown as number 1.
        final AtomicInteger integer = new AtomicInteger(1);

        // Sorting by addedAt descending comes before the type filter, so numbers run newest first
        // among mutes only. For example, mutes added at 100, 300 and 200 get orders 3, 1 and 2.
        this.punishData
                .getPunishments()
                .stream()
                .sorted(Comparator.comparingLong(Punishment::getAddedAt).reversed())
                .filter(punishment -> punishment.getType() == PunishmentType.MUTE)
                .collect(Collectors.toList())
                .forEach(punishment -> {
                    list.add(new PunishmentSlot(punishment, integer.getAndIncrement()));
                });

        return list;
    }

    @Override
    public String getPagesTitle(final Player player) {
        // The title wraps the target player's name in fixed text and passes the result through
        // CC.translate.
        return CC.translate(PatternCodec$ListCollectionsOperation$1.Y("", 583857202) + this.punishData.getPlayerName() + PatternCodec$ListCollectionsOperation$1.Y("", 262464604));
    }

    /**
     * An inner class, so it can reach the enclosing menu's punishData, plugin and update.
     */
    private class PunishmentSlot extends Slot {
        private Punishment punishment;
        private int order;

        public PunishmentSlot(final Punishment punishment, final int order) {
            this.punishment = punishment;
            this.order = order;
        }

        @Override
        public ItemStack getItem(final Player player) {
            // Unexpired punishments show as a watch and expired ones as paper.
            final ItemBuilder builder = new ItemBuilder(!this.punishment.hasExpired() ? Material.WATCH : Material.PAPER);
            // The name joins the order number with the formatted addedAt date.
            builder.setName(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 394770932) + this.order + PatternCodec$ListCollectionsOperation$1.Y("", 985083731) + PunishmentUtil.SECONDARY_COLOR + MutesMenu.this.plugin.getEssentialsManagement().formatDate(this.punishment.getAddedAt()) + PatternCodec$ListCollectionsOperation$1.Y("", 1633587752));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -604927316));
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", -664790917) + PunishmentUtil.SECONDARY_COLOR + this.punishment.getAddedBy());
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", -1532175386) + PunishmentUtil.SECONDARY_COLOR + this.punishment.getNiceDuration());
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 1705997995) + PunishmentUtil.SECONDARY_COLOR + this.punishment.getNiceExpire());
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", -742635343) + PunishmentUtil.SECONDARY_COLOR + this.punishment.getReason());
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1402518791));
            // Each of these status lines picks one of two fixed texts from a boolean on the
            // punishment.
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", -1494953891) + (this.punishment.isPermanent() ? PatternCodec$ListCollectionsOperation$1.Y("", -867533159) : PatternCodec$ListCollectionsOperation$1.Y("", -1627340263)));
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 285357474) + (!this.punishment.hasExpired() ? PatternCodec$ListCollectionsOperation$1.Y("", 760753177) : PatternCodec$ListCollectionsOperation$1.Y("", -1180107932)));
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 294356454) + (this.punishment.isSilent() ? PatternCodec$ListCollectionsOperation$1.Y("", 630644093) : PatternCodec$ListCollectionsOperation$1.Y("", -181907577)));

            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1743312342));

            // Removal details are added only when getRemovedBy differs, ignoring case, from a
            // fixed string. getRemovedBy must be non-null here, or equalsIgnoreCase throws.
            if(!this.punishment.getRemovedBy().equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("", 1731960983))) {
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 1240459134) + PunishmentUtil.SECONDARY_COLOR + this.punishment.getRemovedBy());
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 279699896) + PunishmentUtil.SECONDARY_COLOR + this.punishment.getRemovedFor());
                builder.addLoreLine(PunishmentUtil.MAIN_COLOR + PatternCodec$ListCollectionsOperation$1.Y("", 1280383237) + PunishmentUtil.SECONDARY_COLOR + MutesMenu.this.plugin.getEssentialsManagement().formatDate(this.punishment.getWhenRemoved()));
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 859487901));
            }

            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            // Returns 0 for every punishment slot, whatever its order number.
            return 0;
        }

        @Override
        public void onClick(final Player player, final int slot, final ClickType clickType) {
            // A click from a viewer without the required permission does nothing.
            if(!player.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", -695610856)))
                return;

            // Active punishments are left untouched, so a click clears only inactive ones.
            if(this.punishment.isActive())
                return;

            // Sends the clear, keyed by the player's UUID and the punishment id, before any local
            // state changes.
            new PunishmentClearPacket(punishData.getUniqueId(), this.punishment.getId()).send();

            // Matches by id rather than by reference, so any list entry with this id is removed.
            // This must run before update so that the redrawn menu leaves the entry out.
            punishData.getPunishments().removeIf(punishment -> punishment.getId().equals(this.punishment.getId()));
            this.punishment.delete();

            // Rebuilds the menu for the clicking player from the now shorter punishment list.
            MutesMenu.this.update(player);
        }
    }
}
