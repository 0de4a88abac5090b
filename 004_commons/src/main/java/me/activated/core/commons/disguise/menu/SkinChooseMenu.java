/*
 * Lists the disguise skins from the disguise handler's item map as paged entries and starts a
 * disguise from the one picked. A customsOnly flag, set in the constructor and flipped by the
 * name-tag slot, limits both the listing and the random pick to entries whose JSON has a
 * custom_added member. If the player may use no visible rank, a chosen skin disguises them at once
 * with no rank. Otherwise a RankChooseMenu opens with that skin's data and the disguise name, so
 * the rank can be picked there.
 */
package me.activated.core.commons.disguise.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import me.activated.core.commons.permissions.rank.RankType;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.item.AMaterial;
import me.activated.core.utilities.item.ItemBuilder;
import me.activated.core.utilities.menu.menu.SwitchableMenu;
import me.activated.core.utilities.menu.slots.Slot;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class SkinChooseMenu extends SwitchableMenu {

    private String name;
    /**
     * Shared with the inner slots: the listing, the toggle's lore and the random pick all read it,
     * so one flip changes all three on the next update.
     */
    private boolean customsOnly;

    @Override
    public String getPagesTitle(Player player) {
        return "&eChoose Skin";
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        // Each map entry pairs a skin's JSON data with the ready item that stands for it; the item
        // is shown as is, and the JSON is passed on to the disguise.
        List<Slot> slots = new ArrayList<>();

        if (!customsOnly) {
            plugin.getDisguiseHandler().getItemsData().forEach((data, stack) -> {
                slots.add(new SkinSlot(data, stack));
            });
        } else {
            // Only keys that have a custom_added member pass; the member's value is not read.
            plugin.getDisguiseHandler().getItemsData().entrySet().stream().filter(in -> in.getKey().has("custom_added")).forEach(in -> {
                slots.add(new SkinSlot(in.getKey(), in.getValue()));
            });
        }

        return slots;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        slots.add(new CustomsOnlySlot(4));
        slots.add(new RandomSkinSlot());

        return slots;
    }

    public SkinChooseMenu(String name, boolean customsOnly) {
        setUpdateInTask(true);

        this.name = name;
        this.customsOnly = customsOnly;
    }

    private class SkinSlot extends Slot {

        private JsonObject data;
        private ItemStack stack;

        @Override
        public ItemStack getItem(Player player) {
            // Returns the stored stack itself rather than building a new item.
            return stack;
        }

        @Override
        public int getSlot() {
            return 0;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Without any usable disguise rank, disguise right away with no rank
            if (plugin.getRankManagement().getRanks().values().stream().filter((rankData) -> rankData.getRankType() != RankType.HIDDEN)
                    .noneMatch((rankData) -> player.hasPermission("aqua.disguise.rank." + rankData.getName().toLowerCase()))) {
                plugin.getDisguiseHandler().disguisePlayer(player, name, data.get("name").getAsString(), null);
                player.closeInventory();
                return;
            }

            // Otherwise the rank step takes over, carrying this skin's JSON and the disguise name
            // into RankChooseMenu; this menu does not apply a disguise here.
            new RankChooseMenu(data, name).open(player);
        }

        public SkinSlot(final JsonObject data, final ItemStack stack) {
            this.data = data;
            this.stack = stack;
        }
    }

    private class CustomsOnlySlot extends Slot {

        private int slot;

        @Override
        public ItemStack getItem(Player player) {
            final ItemBuilder item = new ItemBuilder(AMaterial.NAME_TAG.parseMaterial());

            item.setName("&aDisguise names to show");
            item.addLoreLine(" ");
            // The lore follows the current flag, so after a toggle and update the text switches
            // between the two messages.
            if (customsOnly) {
                item.addLoreLine("&7Currently showing custom");
                item.addLoreLine("&7added disguise names only!");
            } else {
                item.addLoreLine("&7Currently showing all");
                item.addLoreLine("&7disguise names!");
            }
            item.addLoreLine(" ");
            item.addLoreLine("&aClick to change!");

            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return slot;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Flips the filter on this menu instance and redraws it for the player, so the paged
            // list is rebuilt with or without the custom-only limit.
            customsOnly = !customsOnly;
            update(player);
        }

        public CustomsOnlySlot(final int slot) {
            this.slot = slot;
        }
    }

    private class RandomSkinSlot extends Slot {


        @Override
        public ItemStack getItem(Player player) {
            final ItemBuilder item = new ItemBuilder(AMaterial.ENDER_EYE.parseMaterial());

            item.setName("&aRandom skin");
            item.addLoreLine(" ");
            item.addLoreLine("&7Use this item to select");
            item.addLoreLine("&7a random skin to disguise.");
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
            List<JsonObject> disguisesData;

            // The key set is copied into a list so an index can be drawn from it; the filtered
            // branch builds its own list from the same keys.
            if (!customsOnly)
                disguisesData = new ArrayList<>(plugin.getDisguiseHandler().getItemsData().keySet());
            else
                disguisesData = plugin.getDisguiseHandler().getItemsData().keySet().stream()
                        .filter((itemStack) -> itemStack.has("custom_added")).collect(Collectors.toList());

            // With nothing to choose from, nextInt(0) would throw, so the click does nothing and
            // the menu stays open.
            if (disguisesData.isEmpty()) {
                return;
            }

            // Uniform draw over the current list; for example, with 4 custom entries while
            // customsOnly is on, any index from 0 to 3.
            final JsonObject data = disguisesData.get(ThreadLocalRandom.current().nextInt(disguisesData.size()));

            // Same rank check as SkinSlot: the disguise is applied with no rank only when the
            // player holds no aqua.disguise.rank.<lowercased name> permission for any non-hidden
            // rank.
            if (plugin.getRankManagement().getRanks().values().stream().filter((rankData) -> rankData.getRankType() != RankType.HIDDEN)
                    .noneMatch((rankData) -> player.hasPermission("aqua.disguise.rank." + rankData.getName().toLowerCase()))) {
                plugin.getDisguiseHandler().disguisePlayer(player, name, data.get("name").getAsString(), null);

                player.closeInventory();
                return;
            }

            new RankChooseMenu(data, name).open(player);
        }
    }
}
