/*
 * Lists disguise skins from the disguise handler's items data as clickable slots. An extra slot at
 * position 4, repeated on every page, toggles `customsOnly`. With `customsOnly` set, only skins
 * whose JSON holds a particular key are listed. Clicking a skin either disguises the player at
 * once under the stored name, or opens `RankChooseMenu` with that skin's JSON so a rank can be
 * picked first. The `customsOnly` flag is shared state between the page builder and the toggle
 * slot, and each toggle click rebuilds the menu through `update`.
 */
package me.activated.core.menus.disguise;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import me.activated.core.enums.RankType;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class SkinChooseMenu extends SwitchableMenu {

    /**
     * Disguise name given to the constructor and passed on unchanged by every skin click, to
     * either `disguisePlayer` or `RankChooseMenu`.
     */
    private String name;
    /**
     * Read by `getSwitchableSlots` and the toggle item, written by the toggle's click, so it
     * decides which skins the next rebuild lists.
     */
    private boolean customsOnly;

    @Override
    public String getPagesTitle(Player player) {
        return PatternCodec$ListCollectionsOperation$1.Y("", 546972320);
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        // Sits among the slots shown on every page, so the filter can be switched from any page.
        slots.add(new CustomsOnlySlot(4));

        slots.add(Slot.getGlass(40));
        return slots;
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        ArrayList<Slot> slots = new ArrayList<>();
        if (!customsOnly) {
            // One `SkinSlot` per map entry: the key is the skin's JSON data and the value is the
            // item displayed for it.
            plugin.getDisguiseHandler().getItemsData().forEach((object, stack) -> slots.add(new SkinSlot(object, stack)));
        } else {
            // Keeps only entries whose JSON object has the member named by this `Y` string; if
            // none match, the switchable list is empty.
            plugin.getDisguiseHandler().getItemsData().entrySet().stream().filter(entry -> entry.getKey().has(PatternCodec$ListCollectionsOperation$1.Y("", -197061747))).forEach(entry -> slots.add(new SkinSlot(entry.getKey(), entry.getValue())));
        }
        return slots;
    }

    public SkinChooseMenu(String name, boolean customsOnly) {
        super();
        this.setUpdateInTask(true);

        this.name = name;
        this.customsOnly = customsOnly;
    }

    @AllArgsConstructor
    private class SkinSlot extends Slot {
        /**
         * JSON read on click to get the skin value for the disguise or to hand to the rank menu;
         * the stack is returned as is for display.
         */
        private JsonObject data;
        private ItemStack stack;

        @Override
        public ItemStack getItem(Player player) {
            return stack;
        }

        @Override
        public void onClick(Player player, int i, ClickType clickType) {
            // Without access to any visible rank, disguise directly; otherwise let the player pick a rank
            if (SkinChooseMenu.this.plugin.getRankManagement().getRanks().values().stream().filter(data -> data.getRankType() != RankType.HIDDEN).noneMatch(data -> player.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", 1058908931) + data.getName().toLowerCase()))) {
                SkinChooseMenu.this.plugin.getDisguiseHandler().disguisePlayer(player, SkinChooseMenu.this.name, data.get(PatternCodec$ListCollectionsOperation$1.Y("", -2145822387)).getAsString(), null);
                player.closeInventory();
                return;
            }

            // Passes the skin JSON and the disguise name on, so the disguise is finished from the
            // rank menu after a rank is chosen.
            new RankChooseMenu(data, SkinChooseMenu.this.name).open(player);
        }

        @Override
        public int getSlot() {
            return 0;
        }
    }

    private class CustomsOnlySlot extends Slot {
        private int slot;

        public CustomsOnlySlot(int slot) {
            this.slot = slot;
        }

        @Override
        public void onClick(Player player, int i, ClickType clickType) {
            // Flips the filter and rebuilds, so `getSwitchableSlots` and this item's lore both
            // reflect the new mode.
            customsOnly = !customsOnly;
            SkinChooseMenu.this.update(player);
        }

        @Override
        public int getSlot() {
            return slot;
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.NAME_TAG);
            item.setName(PatternCodec$ListCollectionsOperation$1.Y("", 2073265207));
            item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -185752494));

            // Lore lines differ by mode, so the item shows whether only custom skins are listed.
            if (customsOnly) {
                item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1821962552));
                item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1630639093));
            } else {
                item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 338962232));
                item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -284014151));
            }

            item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 903713247));
            item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 2064850966));

            return item.toItemStack();
        }
    }
}
