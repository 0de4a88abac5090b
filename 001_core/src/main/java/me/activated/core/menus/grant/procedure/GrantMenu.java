/*
 * Lets a staff member pick the rank to grant to a target player, the first step of the grant
 * procedure. getSwitchableSlots filters and sorts every rank known to the rank manager into
 * RankSlots. A click on one checks that the target lacks the rank and that the clicker may grant
 * it. It then stores a GrantProcedure on the clicker's own data and opens the server pick. The two
 * boolean flags set at construction only narrow the list; they don't change what a click does.
 */
package me.activated.core.menus.grant.procedure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;
import me.activated.core.data.grant.GrantProcedure;
import me.activated.core.enums.Language;
import me.activated.core.enums.RankType;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.WoolUtil;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * The rank pick of a grant: the ranks listed for this server (available), the hidden ranks (hidden), or all,
 * heaviest first. Picking one starts the grant procedure and goes on to the server pick.
 */
public class GrantMenu extends SwitchableMenu {

    private final PlayerData target;
    /**
     * With a flag off, its filter lets every rank through; with both on, only hidden ranks that
     * list this server remain.
     */
    private final boolean available, hidden;

    public GrantMenu(PlayerData target, boolean available, boolean hidden) {
        this.target = target;
        this.available = available;
        this.hidden = hidden;
    }

    @Override
    public String getPagesTitle(Player player) {
        return CC.translate("&eGrant a rank to " + target.getPlayerName());
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        // Looked up each time the list is built, and compared with each rank's servers when
        // available is set.
        String serverName = plugin.getEssentialsManagement().getServerName();
        return plugin.getRankManagement().getRanks().values().stream()
                .filter(rank -> !available || rank.hasServer(serverName))
                .filter(rank -> !hidden || rank.getRankType() == RankType.HIDDEN)
                .sorted(Comparator.comparingInt(RankData::getWeight).reversed())
                .map(RankSlot::new)
                .collect(Collectors.toList());
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        return new ArrayList<>();
    }

    /**
     * An inner class rather than a static one, because its item text and its click check both read
     * the enclosing menu's target.
     */
    private class RankSlot extends Slot {

        private final RankData rankData;

        private RankSlot(RankData rankData) {
            this.rankData = rankData;
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder builder = new ItemBuilder(Material.WOOL);
            // The wool colour follows the rank's chat colour through WoolUtil.
            builder.setDurability(WoolUtil.convertChatColorToWoolData(rankData.getColor()));
            builder.setName(CC.translate(rankData.getDisplayName()));
            builder.addLoreLine(CC.translate("&7Weight: &f" + rankData.getWeight()));
            builder.addLoreLine(CC.translate("&7Click to grant this rank to &f" + target.getPlayerName() + "&7."));
            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            return 0;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Checked before the permission test, so a rank the target already holds is refused
            // with this message whatever the clicker's rights. Both refusals close the inventory
            // before sending the message.
            if (target.hasRank(rankData)) {
                player.closeInventory();
                player.sendMessage(Language.GRANT_PROCEDURE_ALREADY_HAVE_RANK.toString());
                return;
            }
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            if (!plugin.getRankManagement().canGrant(playerData, rankData)) {
                player.closeInventory();
                player.sendMessage(Language.GRANT_PROCEDURE_CANT_GRANT.toString());
                return;
            }
            // The procedure is stored on the clicker's data, not the target's. The next menu is
            // built with no arguments, so this object is what carries the target and the rank name
            // forward.
            playerData.setGrantProcedure(new GrantProcedure(target, rankData.getName()));
            new ChooseGrantServerMenu().open(player);
        }
    }
}
