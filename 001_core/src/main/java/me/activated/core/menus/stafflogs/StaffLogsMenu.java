/*
 * Shows a menu of six buttons, each tied to one staff log flag on a single PlayerData, and lets
 * the viewer switch them on and off. getSlots builds a new list on each call, so each button's
 * lore reads that flag's current value. Clicking a button flips its flag through the shared
 * playerData field, then calls the enclosing menu's update for the clicking player. Any of the
 * first 36 positions that no button uses gets a glass pane.
 */
package me.activated.core.menus.stafflogs;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import me.activated.core.api.player.PlayerData;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

import static me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1.Y;

/**
 * The generated constructor takes the PlayerData, so the flags shown and changed belong to that
 * data, which need not be the viewer's own.
 */
@AllArgsConstructor
public class StaffLogsMenu extends AquaMenu {

    /**
     * Both getSlots and every LogSlot click read and write this one object's staff logs, so all
     * buttons act on the same player's settings.
     */
    private PlayerData playerData;

    @Override
    public String getName(Player player) {
        return Y("", -2122078097);
    }

    @Override
    public List<Slot> getSlots(Player viewer) {
        // The slots are rebuilt on each call rather than cached, so a call made after a flag
        // changes picks the new lore text.
        List<Slot> slots = new ArrayList<>();

        // The first number is the id that onClick matches against case 1, and the second is the
        // inventory position. The durability selects the INK_SACK dye colour, and the last but one
        // lore line adds one of two texts depending on whether the flag is set.
        slots.add(new LogSlot(1, 11, new ItemBuilder(Material.INK_SACK)
                .setDurability(1).setName(Y("", 144675088))
                .addLoreLine(Y("", 1273792465))
                .addLoreLine(Y("", -1444664523))
                .addLoreLine(Y("", 1503830760))
                .addLoreLine(Y("", 1062728267))
                .addLoreLine(Y("", 102393348) + (playerData.getStaffLogs().isStaffModeEnter() ? Y("", -633622003) : Y("", 1028042447)))
                .addLoreLine(Y("", -1741465901))));

        // The id 2 button, at position 12, follows the same pattern for the player teleport flag.
        slots.add(new LogSlot(2, 12, new ItemBuilder(Material.INK_SACK)
                .setDurability(15).setName(Y("", 1059144741))
                .addLoreLine(Y("", 24696948))
                .addLoreLine(Y("", -1043184110))
                .addLoreLine(Y("", -232110054))
                .addLoreLine(Y("", -1168846305))
                .addLoreLine(Y("", 1030999907) + (playerData.getStaffLogs().isPlayerTeleport() ? Y("", 523176016) : Y("", -1965701967)))
                .addLoreLine(Y("", 1130341048))));

        slots.add(new LogSlot(3, 13, new ItemBuilder(Material.INK_SACK)
                .setDurability(11).setName(Y("", -1912998769))
                .addLoreLine(Y("", -1802968500))
                .addLoreLine(Y("", -532547287))
                .addLoreLine(Y("", -908181434))
                .addLoreLine(Y("", 205597433))
                .addLoreLine(Y("", -925907502) + (playerData.getStaffLogs().isVanishEnter() ? Y("", 197097018) : Y("", -351506327)))
                .addLoreLine(Y("", -1731133685))));

        slots.add(new LogSlot(4, 14, new ItemBuilder(Material.INK_SACK)
                .setDurability(6).setName(Y("", 707613058))
                .addLoreLine(Y("", -1921249160))
                .addLoreLine(Y("", 2106607217))
                .addLoreLine(Y("", -112695882))
                .addLoreLine(Y("", -1281404029))
                .addLoreLine(Y("", -1502773946) + (playerData.getStaffLogs().isVanishEnterOther() ? Y("", -994501890) : Y("", -1467947841)))
                .addLoreLine(Y("", -1360111421))));

        slots.add(new LogSlot(5, 15, new ItemBuilder(Material.INK_SACK)
                .setDurability(2).setName(Y("", 341425750))
                .addLoreLine(Y("", 365119746))
                .addLoreLine(Y("", -822136663))
                .addLoreLine(Y("", -988406224))
                .addLoreLine(Y("", -401434470))
                .addLoreLine(Y("", -1515182471) + (playerData.getStaffLogs().isDisguiseEnter() ? Y("", -837836522) : Y("", 1263481520)))
                .addLoreLine(Y("", -982332071))));


        // Position 22 is the middle of the third row of nine, below the five buttons at positions
        // 11 through 15.
        slots.add(new LogSlot(6, 22, new ItemBuilder(Material.INK_SACK)
                .setDurability(4).setName(Y("", -1225815122))
                .addLoreLine(Y("", 634451265))
                .addLoreLine(Y("", 1866374803))
                .addLoreLine(Y("", 878667706))
                .addLoreLine(Y("", -396518912))
                .addLoreLine(Y("", 1968990412) + (playerData.getStaffLogs().isPlayerFreeze() ? Y("", 725053547) : Y("", 1994862153)))
                .addLoreLine(Y("", 1371781464))));

        // fill the remaining slots with glass panes
        for (int i = 0; i < 36; i++) {
            // All six button positions are below 36, so this adds 30 glass panes and leaves the
            // buttons in place.
            if (!Slot.hasSlot(slots, i)) slots.add(Slot.getGlass(i));
        }

        return slots;
    }

    /**
     * Being a non-static inner class gives it access to playerData and to the enclosing menu's
     * update method.
     */
    private class LogSlot extends Slot {

        /**
         * The id must be 1 to 6 to match a case in onClick, and any other id makes a click do
         * nothing.
         */
        private int id;
        private int slot;
        /**
         * The builder is kept, and getItem turns it into a new ItemStack on each call.
         */
        private ItemBuilder item;

        public LogSlot(int id, int slot, ItemBuilder item) {
            this.id = id;
            this.slot = slot;
            this.item = item;
        }

        @Override
        public int getSlot() {
            return slot;
        }

        @Override
        public ItemStack getItem(Player viewer) {
            return item.toItemStack();
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // The flag to flip is chosen by id, not by the slot number the click passes in.
            switch (id) {
                case 1:
                    // Each case flips its flag and then calls update, so getSlots can rebuild the
                    // lore from the new value.
                    playerData.getStaffLogs().setStaffModeEnter(!playerData.getStaffLogs().isStaffModeEnter());
                    StaffLogsMenu.this.update(player);
                    break;
                case 2:
                    playerData.getStaffLogs().setPlayerTeleport(!playerData.getStaffLogs().isPlayerTeleport());
                    StaffLogsMenu.this.update(player);
                    break;
                case 3:
                    playerData.getStaffLogs().setVanishEnter(!playerData.getStaffLogs().isVanishEnter());
                    StaffLogsMenu.this.update(player);
                    break;
                case 4:
                    playerData.getStaffLogs().setVanishEnterOther(!playerData.getStaffLogs().isVanishEnterOther());
                    StaffLogsMenu.this.update(player);
                    break;
                case 5:
                    playerData.getStaffLogs().setDisguiseEnter(!playerData.getStaffLogs().isDisguiseEnter());
                    StaffLogsMenu.this.update(player);
                    break;
                case 6:
                    playerData.getStaffLogs().setPlayerFreeze(!playerData.getStaffLogs().isPlayerFreeze());
                    StaffLogsMenu.this.update(player);
                    break;
            }
        }
    }
}
