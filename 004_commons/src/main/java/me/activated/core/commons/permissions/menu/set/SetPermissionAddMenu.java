/*
 * Offers the first choice in the set-permission flow: whether the given permission is added to or
 * removed from the target player. Adding continues to a server choice menu. Removing goes straight
 * to the confirm menu and skips server and duration selection.
 */
package me.activated.core.commons.permissions.menu.set;

import java.util.ArrayList;
import java.util.List;

import me.activated.core.api.player.PlayerData;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.item.ItemBuilder;
import me.activated.core.utilities.menu.menu.AquaMenu;
import me.activated.core.utilities.menu.slots.Slot;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class SetPermissionAddMenu extends AquaMenu {

    private final PlayerData data;
    private final String permission;
    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        slots.add(new AddPermissionSlot());
        slots.add(new RemovePermissionSlot());
        return slots;
    }

    @Override
    public String getName(Player player) {
        return "&7Add or remove?";
    }

    @Override
    public int getSize() {
        // Three rows of nine, with the two buttons in the middle row at 11 and 15.
        return 27;
    }

    public SetPermissionAddMenu(PlayerData data, String permission) {
        this.data = data;
        this.permission = permission;
    }

    private class AddPermissionSlot extends Slot {

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Utilities.parseMaterial("NETHER_STAR"));
            item.setName("&a&lAdd");
            item.setLore(
                    "&aAdd the permission",
                    "&ato the player!"
            );
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 11;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Only the target and permission are carried forward to the server choice menu.
            new ChoosePermissionServerMenu(data, permission).open(player);
        }
    }

    private class RemovePermissionSlot extends Slot {

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Utilities.parseMaterial("REDSTONE"));
            item.setName("&c&lRemove");
            item.setLore(
                    "&cRemove the permission",
                    "&cfrom the player!"
            );
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 15;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Removal passes add=false, a null server, permanent=false and a duration of 0. The
            // confirm menu's info item hides the server and duration lines when add is false, so
            // the null server is never displayed.
            new SetPermissionConfirmMenu(data, permission, false, null, false, 0L).open(player);
        }
    }
}
