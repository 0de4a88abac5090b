/*
 * Presents a chest menu for choosing how long a permission grant lasts, once the target,
 * permission and server are already known. Slot 11 sends the player to the confirm menu as a
 * permanent grant. Slot 15 cycles through fixed duration labels stored in the shared duration
 * field, and can also confirm the highlighted label or hand off to a typed prompt. Every other
 * index from 0 to 26 that no button claims is filled with glass. Because the selected label is a
 * field on the menu instance, the highlight drawn on the item and the value used on confirm always
 * come from the same place.
 */
package me.activated.core.commons.permissions.menu.set;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commons.permissions.menu.set.prompt.SetPermissionDurationPrompt;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.general.DateUtils;
import me.activated.core.utilities.item.AMaterial;
import me.activated.core.utilities.item.ItemBuilder;
import me.activated.core.utilities.menu.menu.AquaMenu;
import me.activated.core.utilities.menu.slots.Slot;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class ChoosePermissionDurationMenu extends AquaMenu {

    private final PlayerData data;
    private final String permission, server;
    /**
     * Starts at the first label of the list given to ChooseDuration, so indexOf finds it on the
     * first click. Only the left and right click handlers change it.
     */
    private String duration = "5 minutes";
    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        slots.add(new Permanent());
        slots.add(new ChooseDuration(Arrays.asList("5 minutes", "10 minutes", "30 minutes", "1 hour", "2 hours", "3 hours", "1 day", "2 days", "3 days", "30 days", "60 days", "90 days")));
        // Glass goes only into indices not already claimed, so the buttons at 11 and 15 stay
        // visible.
        for (int i = 0; i < 27; i++) {
            if (!Slot.hasSlot(slots, i) ){
               slots.add(Slot.getGlass(i));
            }
        }

        return slots;
    }

    @Override
    public String getName(Player player) {
        return plugin.getChatColours().translate("&7Choose duration");
    }

    public ChoosePermissionDurationMenu(PlayerData data, String permission, String server) {
        this.setUpdateInTask(true);
        this.data = data;
        this.permission = permission;
        this.server = server;
    }

    private class Permanent extends Slot {

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(AMaterial.retrieveWoolFromData(3));
            item.setName("&b&lPermanent");
            item.addLoreLine(" ");
            item.addLoreLine("&bClick to set this");
            item.addLoreLine("&bpermission permanently.");
            item.addLoreLine("");
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 11;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Sets the permanent flag and passes a fixed duration of 1 instead of parsing a label.
            new SetPermissionConfirmMenu(data, permission, true, server, true, 1L).open(player);
        }
    }

    private class ChooseDuration extends Slot {

        private List<String> durations;

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(AMaterial.PUMPKIN.parseMaterial());
            item.setName("&e&lChoose Duration");
            item.addLoreLine("");
            // The highlight is done by text replacement. The selected label, for example "1 hour",
            // is found in whichever row contains it and gets the bold aqua prefix, and the other
            // rows stay unchanged.
            item.addLoreLine("&e5 minutes   &e10 minutes   &e30 minutes".replace(duration, "&b&l" + duration));
            item.addLoreLine("&e1 hour   &e2 hours   &e3 hours".replace(duration, "&b&l" + duration));
            item.addLoreLine("&e1 day   &e2 days   &e3 days".replace(duration, "&b&l" + duration));
            item.addLoreLine("&e30 days   &e60 days   &e90 days".replace(duration, "&b&l" + duration));
            item.addLoreLine(" ");
            item.addLoreLine("&7Right click to move to right");
            item.addLoreLine("&7Left click to move to left");
            item.addLoreLine("");
            item.addLoreLine("&3Shift + Left Click &ato confirm duration.");
            item.addLoreLine("&3Shift + Right Click &ato enter custom duration.");
            item.addLoreLine("");
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 15;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            if (clickType == ClickType.RIGHT) {
                // Moving right wraps around. From "90 days" at index 11 the next index is 12,
                // which equals the list size, so it resets to 0 and "5 minutes" is selected.
                int next = durations.indexOf(duration) + 1;
                if (next >= durations.size()) {
                    next = 0;
                }
                duration = durations.get(next);
                // Rebuilds the items so the new highlight shows at once.
                ChoosePermissionDurationMenu.this.update(player);
            } else if (clickType == ClickType.LEFT) {
                int next = durations.indexOf(duration) - 1;
                // Moving left does not wrap. From index 0 the computed -1 is clamped to 0, so the
                // first label stays selected.
                if (next <= 0) {
                    next = 0;
                }
                duration = durations.get(next);
                ChoosePermissionDurationMenu.this.update(player);
            } else if (clickType == ClickType.SHIFT_LEFT) {
                long duration = DateUtils.parseDateDiff(ChoosePermissionDurationMenu.this.duration, false);
                // turn the parsed timestamp back into a length in milliseconds
                duration = System.currentTimeMillis() - duration;
                new SetPermissionConfirmMenu(data, permission, true, server, false, duration).open(player);
            } else if (clickType == ClickType.SHIFT_RIGHT) {
                // A custom duration bypasses this menu's list, and the prompt receives the same
                // target, permission and server.
                Utilities.beginPrompt(player, new SetPermissionDurationPrompt(data, permission, server));
            }
        }

        public ChooseDuration(final List<String> durations) {
            this.durations = durations;
        }
    }
}
