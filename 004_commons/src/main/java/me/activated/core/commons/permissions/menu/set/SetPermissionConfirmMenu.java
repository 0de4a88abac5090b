/*
 * Shows a final confirm screen for adding or removing a player permission, built from values
 * gathered by the earlier menus and kept in final fields. The left three columns are confirm
 * buttons and the right three columns are cancel buttons. A paper item in the centre summarises
 * the request. Confirming either applies the change on this server and broadcasts it, or only
 * broadcasts it, depending on whether the target is found as a global player.
 */
package me.activated.core.commons.permissions.menu.set;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.api.player.PlayerData;
import me.activated.core.database.redis.packet.implement.data.PlayerPermissionUpdatePacket;
import me.activated.core.utilities.general.DateUtils;
import me.activated.core.utilities.item.AMaterial;
import me.activated.core.utilities.item.ItemBuilder;
import me.activated.core.utilities.menu.menu.AquaMenu;
import me.activated.core.utilities.menu.slots.Slot;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class SetPermissionConfirmMenu extends AquaMenu {

    private final PlayerData data;
    private final String permission;
    private final boolean add;
    private final String server;
    private final boolean permanent;
    private final long enteredDuration;
    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        for (int i = 0; i < 27; i++) {
            // These indices form the left 3x3 block of a three-row inventory, columns 0 to 2. The
            // next list is the mirrored right block, columns 6 to 8.
            if (Arrays.asList(0, 1, 2, 9, 10, 11, 18, 19, 20).contains(i)) {
                slots.add(new ConfirmSlot(i));
            }
            if (Arrays.asList(6, 7, 8, 15, 16, 17, 24, 25, 26).contains(i)) {
                slots.add(new AbortSlot(i));
            }
        }
        // Index 13 is the centre of the middle row, between the two blocks.
        slots.add(new InfoSlot(13));
        return slots;
    }

    @Override
    public String getName(Player player) {
        return "&7Confirm " + (add ? "Set" : "Remove") + " Permission";
    }

    public SetPermissionConfirmMenu(PlayerData data, String permission, boolean add, String server, boolean permanent, long enteredDuration) {
        this.data = data;
        this.permission = permission;
        this.add = add;
        this.server = server;
        this.permanent = permanent;
        this.enteredDuration = enteredDuration;
    }

    private class ConfirmSlot extends Slot {


        private int slot;

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(AMaterial.retrieveWoolFromData(5));
            item.setName("&a&lConfirm");
            item.setLore(
                    "&aClick to confirm",
                    "&athis process!"
            );
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return slot;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            player.closeInventory();
            // The target is looked up by player name, not by unique id.
            GlobalPlayer globalPlayer = SetPermissionConfirmMenu.this.plugin.getServerManagement().getPlayerManagement().getGlobalPlayer(data.getPlayerName());
            // When no global player is found, the change is applied here through setPermission and
            // then also sent as a packet. When one is found, only the packet is sent and no local
            // call is made.
            if (globalPlayer == null) {
                SetPermissionConfirmMenu.this.plugin.getPlayerManagement().setPermission(player, data, permission, add, true, server, enteredDuration);
                // The packet carries the clicking player's name, the target's unique id, and the
                // same permission, add flag, server and duration as the local call.
                new PlayerPermissionUpdatePacket(player.getName(), data.getUniqueId(), permission, add, server, enteredDuration).send();
            } else {
                new PlayerPermissionUpdatePacket(player.getName(), data.getUniqueId(), permission, add, server, enteredDuration).send();
            }
        }

        public ConfirmSlot(final int slot) {
            this.slot = slot;
        }
    }

    /**
     * Static because cancelling needs none of the outer menu's state; it only closes the
     * inventory.
     */
    private static class AbortSlot extends Slot {

        private int slot;

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(AMaterial.retrieveWoolFromData(14));
            item.setName("&c&lCancel");
            item.setLore(
                    "&cClick to abort",
                    "&cthis process!"
            );
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return slot;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            player.closeInventory();
        }

        public AbortSlot(int slot) {
            this.slot = slot;
        }
    }

    private class InfoSlot extends Slot {

        private int slot;

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(AMaterial.PAPER.parseMaterial());
            item.setName("&b&lPermission Information");
            item.addLoreLine(" ");
            item.addLoreLine("&aPermission&7: &f" + permission);
            item.addLoreLine("&aTarget&7: &f" + data.getPlayerName());
            // The duration and server lines appear only for additions. A removal from the
            // add-or-remove menu has a null server and a duration of 0, and both lines are left
            // out. A timed grant shows enteredDuration in formatted form, while a permanent one
            // shows the word Permanent and ignores it.
            if (add) {
            item.addLoreLine("&aDuration&7: &f" + (!permanent ? DateUtils.formatTimeMillis(enteredDuration) : "Permanent"));
            item.addLoreLine("&aServer&7: &f" + server);
            }
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return slot;
        }

        public InfoSlot(final int slot) {
            this.slot = slot;
        }
    }

}
