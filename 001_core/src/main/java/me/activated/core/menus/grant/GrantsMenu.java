/*
 * Builds a paged list of one player's grant history, with one wool item per grant.
 * getSwitchableSlots reads the grants from the PlayerData given at construction, orders them, and
 * wraps each one in a GrantSlot. That slot reads its Grant again each time its item is drawn. None
 * of the entries reacts to clicks, and no fixed slots are added around the pages.
 */
package me.activated.core.menus.grant;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;
import me.activated.core.api.rank.grant.Grant;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.DateUtils;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A player's grants, newest first: green wool for those in force, red for expired or removed ones.
 */
public class GrantsMenu extends SwitchableMenu {

    /**
     * Whose grants are listed; this menu only reads it and never changes it.
     */
    private final PlayerData targetData;

    public GrantsMenu(PlayerData targetData) {
        this.targetData = targetData;
    }

    @Override
    public String getPagesTitle(Player player) {
        return CC.translate("&eGrants of " + targetData.getPlayerName());
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        // Sorting on addedAt and then reversing puts the most recent first, so grants added at
        // 1000 and 2000 come out as 2000, 1000.
        return targetData.getGrants().stream()
                .sorted(Comparator.comparingLong(Grant::getAddedAt).reversed())
                .map(GrantSlot::new)
                .collect(Collectors.toList());
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        // A fresh empty list, so no navigation or filler items are added beside the grant entries.
        return new ArrayList<>();
    }

    private static class GrantSlot extends Slot {

        private final Grant grant;

        private GrantSlot(Grant grant) {
            this.grant = grant;
        }

        @Override
        public ItemStack getItem(Player player) {
            RankData rankData = grant.getRank();
            ItemBuilder builder = new ItemBuilder(Material.WOOL);
            // Wool data 14 is red and 5 is lime. The colour follows hasExpired alone, while the
            // removal line below follows isActive, so the two are decided separately.
            builder.setDurability(grant.hasExpired() ? 14 : 5);
            // When getRank returns null, the stored rank name is shown in white, so the entry
            // still renders.
            builder.setName(CC.translate(rankData != null ? rankData.getDisplayName() : "&f" + grant.getRankName()));
            builder.addLoreLine(CC.translate("&7Added by: &f" + grant.getAddedBy()));
            builder.addLoreLine(CC.translate("&7Added: &f" + DateUtils.formatDateDiff(grant.getAddedAt()) + " ago"));
            builder.addLoreLine(CC.translate("&7Reason: &f" + grant.getReason()));
            builder.addLoreLine(CC.translate("&7Server: &f" + grant.getServer()));
            builder.addLoreLine(CC.translate("&7Duration: &f" + grant.getNiceDuration()));
            builder.addLoreLine(CC.translate("&7Expires: &f" + grant.getNiceExpire()));
            // Only grants that are no longer active get the extra line naming who removed them and
            // how long ago.
            if (!grant.isActive()) {
                builder.addLoreLine(CC.translate("&cRemoved by &f" + grant.getRemovedBy() + " &c" + DateUtils.formatDateDiff(grant.getRemovedAt()) + " ago"));
            }
            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            return 0;
        }
    }
}
