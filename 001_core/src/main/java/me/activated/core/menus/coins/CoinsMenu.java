/*
 * Sells ranks for coins through a paged menu. The list comes from PlayerData.getPurchasableRanks,
 * sorted by price. Each RankSlot rechecks ownership and balance on click, then deducts the price
 * and hands the grant to RankManagement.giveRank, which saves the player and sends the new grants
 * out.
 */
package me.activated.core.menus.coins;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;
import me.activated.core.enums.AMaterial;
import me.activated.core.enums.Language;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * The ranks for sale that the player has the coins for and does not have yet, cheapest first.
 * A click buys the rank: its price is taken from the player's coins and the rank is granted for
 * good on every server.
 */
public class CoinsMenu extends SwitchableMenu {

    @Override
    public String getPagesTitle(Player player) {
        // Left with & codes; AquaMenu.open translates them when it builds the inventory title.
        return "&eBuy Ranks";
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        slots.add(new BalanceSlot());
        // The balance at 4 and a filler pane at 40 stand on every page.
        slots.add(Slot.getGlass(40));
        return slots;
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // Without loaded data the list is empty, which still gives one page.
        if (playerData == null) return new ArrayList<>();

        // The sort is stable, so ranks of equal price keep the order getPurchasableRanks gave.
        return playerData.getPurchasableRanks().stream()
                .sorted(Comparator.comparingInt(RankData::getPrice))
                .map(RankSlot::new)
                .collect(Collectors.toList());
    }

    private class BalanceSlot extends Slot {

        @Override
        public ItemStack getItem(Player player) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            ItemBuilder builder = new ItemBuilder(AMaterial.EMERALD.parseItem());
            builder.setName("&aYour coins");
            builder.addLoreLine(" ");
            // Shows 0 when the player's data is not loaded.
            builder.addLoreLine("&7Balance: &e" + (playerData != null ? playerData.getCoins() : 0));
            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            return 4;
        }
    }

    private class RankSlot extends Slot {

        private final RankData rankData;

        private RankSlot(RankData rankData) {
            this.rankData = rankData;
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder builder = new ItemBuilder(AMaterial.PAPER.parseItem());
            builder.setName(rankData.getDisplayName());
            builder.addLoreLine(" ");
            builder.addLoreLine("&7Price: &e" + rankData.getPrice() + " coins");
            builder.addLoreLine(" ");
            builder.addLoreLine("&aClick to buy this rank!");
            return builder.toItemStack();
        }

        @Override
        public int getSlot() {
            return 0;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            // The menu closes before any check, so a refused purchase closes it too.
            player.closeInventory();

            if (playerData == null) return;
            if (playerData.hasRank(rankData)) {
                player.sendMessage(CC.translate("&cYou already have the " + rankData.getDisplayName() + " &crank."));
                return;
            }
            // The coins may have changed since the menu was opened
            if (playerData.getCoins() < rankData.getPrice()) {
                player.sendMessage(Language.COINS_DONT_HAVE_ENOUGH.toString());
                return;
            }

            // Coins are taken before giveRank because giveRank saves the player, which stores the
            // new balance along with the grant; 500 coins and a price of 300 leave 200.
            playerData.setCoins(playerData.getCoins() - rankData.getPrice());
            // Duration 0 with permanent true and server global gives the rank for good everywhere;
            // giveRank also sends its own granted message to the player as the sender.
            plugin.getRankManagement().giveRank(player, playerData, 0L, true, "Bought with coins", rankData, "global");
            player.sendMessage(CC.translate("&aYou bought the " + rankData.getDisplayName() + " &arank for &e" + rankData.getPrice() + " &acoins."));
        }
    }
}
