/*
 * Lets a player pick the rank to show while disguised, after a skin has already been chosen. The
 * constructor stores the chosen skin data and disguise name, and both kinds of slot pass them to
 * the disguise handler together with a rank. The paged entries are one book per rank the player
 * may use. The fixed entries are a glass item and a random pick. Picking a rank or a random rank
 * disguises the player and closes the inventory.
 */
package me.activated.core.commons.disguise.menu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import me.activated.core.api.rank.RankData;
import me.activated.core.commons.permissions.rank.RankType;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.item.AMaterial;
import me.activated.core.utilities.item.ItemBuilder;
import me.activated.core.utilities.menu.menu.SwitchableMenu;
import me.activated.core.utilities.menu.slots.Slot;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class RankChooseMenu extends SwitchableMenu {

    /**
     * Skin entry chosen in the previous menu; its "name" member is read as a string when the
     * disguise is applied, so it must be present.
     */
    private JsonObject skinData;
    /**
     * Disguise name, passed on unchanged to disguisePlayer.
     */
    private String name;

    @Override
    public String getPagesTitle(Player player) {
        return "&eChoose Rank";
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        // Keeps ranks that are not HIDDEN and for which the player holds
        // aqua.disguise.rank.<lowercased name>; for example, rank VIP needs
        // aqua.disguise.rank.vip. It then orders them from highest to lowest weight, so weights
        // 100, 50 and 10 list in that order.
        final List<RankData> ranks = plugin.getRankManagement().getRanks().values().stream()
                .filter((rankData) -> rankData.getRankType() != RankType.HIDDEN)
                .filter((rankData) -> player.hasPermission("aqua.disguise.rank." + rankData.getName().toLowerCase()))
                .sorted(Comparator.comparingInt(RankData::getWeight).reversed()).collect(Collectors.toList());

        ranks.forEach((rankData -> slots.add(new RankSlot(rankData))));

        return slots;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        slots.add(Slot.getGlass(4));
        slots.add(new RandomRankSlot());

        return slots;
    }

    public RankChooseMenu(JsonObject skinData, String name) {
        this.skinData = skinData;
        this.name = name;
    }

    private class RankSlot extends Slot {

        private RankData data;

        @Override
        public ItemStack getItem(Player player) {
            final ItemBuilder item = new ItemBuilder(AMaterial.BOOK.parseMaterial());

            item.setName(data.getDisplayName());
            item.addLoreLine("&7&m------------------------------------");
            item.addLoreLine("&eClick to disguise with &b" + data.getDisplayName() + " &erank!");
            item.addLoreLine("&7&m------------------------------------");

            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 0;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // The disguise uses this slot's rank, the outer menu's disguise name and the skin's
            // "name" value, so the inputs from both menus meet here.
            plugin.getDisguiseHandler().disguisePlayer(player, name, skinData.get("name").getAsString(), data);
            player.closeInventory();
        }

        public RankSlot(final RankData data) {
            this.data = data;
        }
    }

    private class RandomRankSlot extends Slot {


        @Override
        public ItemStack getItem(Player player) {
            final ItemBuilder item = new ItemBuilder(AMaterial.ENDER_EYE.parseMaterial());

            item.setName("&aRandom rank");
            item.addLoreLine(" ");
            item.addLoreLine("&7Use this item to select");
            item.addLoreLine("&7a random rank to have.");
            item.addLoreLine(" ");
            item.addLoreLine("&aClick to disguise!");

            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 40;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // The list is rebuilt on each click with the same filter as the paged list, so
            // permission changes made since the menu opened are taken into account.
            final List<RankData> ranks = plugin.getRankManagement().getRanks().values().stream()
                    .filter((rankData) -> rankData.getRankType() != RankType.HIDDEN)
                    .filter((rankData) -> player.hasPermission("aqua.disguise.rank." + rankData.getName().toLowerCase()))
                    .sorted(Comparator.comparingInt(RankData::getWeight).reversed()).collect(Collectors.toList());

            // nextInt(0) would throw, so a player with no usable rank just has the menu closed and
            // gets no disguise.
            if (ranks.isEmpty()) {
                player.closeInventory();
                return;
            }

            // Draws a uniform index from 0 to size - 1; with three ranks each has a one-in-three
            // chance, and the weight sort has no effect on the odds.
            final RankData data = ranks.get(ThreadLocalRandom.current().nextInt(ranks.size()));
            plugin.getDisguiseHandler().disguisePlayer(player, name, skinData.get("name").getAsString(), data);

            player.closeInventory();

        }
    }
}
