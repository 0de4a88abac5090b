/*
 * Draws a three-row settings page of five staff alert toggles over glass filler, and flips one
 * flag per click. Each AlertSlot holds a getter and a setter on PlayerData, so drawing and
 * toggling share one pair of method references. Adding an alert needs only one more constructor
 * call in getSlots. A click writes the negated current value to the PlayerData given at
 * construction and redraws the page.
 */
package me.activated.core.menus.settings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import me.activated.core.api.player.PlayerData;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.chat.Symbols;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * A staff member's alert switches: staff chat, staff join/switch/leave messages, admin chat,
 * help requests and reports. Each click turns one on or off.
 */
public class StaffAlertsMenu extends AquaMenu {

    /**
     * The data whose alert flags are shown and changed; the clicking player is not used to look
     * them up.
     */
    private final PlayerData playerData;

    public StaffAlertsMenu(PlayerData playerData) {
        this.playerData = playerData;
    }

    @Override
    public String getName(Player player) {
        return "&7Staff Alerts";
    }

    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        // Indexes 11 to 15 are the five middle places of the second row of nine.
        slots.add(new AlertSlot(11, Material.PAPER, "Staff Chat", "messages sent in the staff chat",
                PlayerData::isStaffChatAlerts, PlayerData::setStaffChatAlerts));
        slots.add(new AlertSlot(12, Material.EYE_OF_ENDER, "Staff Messages", "staff joining, switching and leaving",
                PlayerData::isStaffMessageAlerts, PlayerData::setStaffMessageAlerts));
        slots.add(new AlertSlot(13, Material.NETHER_STAR, "Admin Chat", "messages sent in the admin chat",
                PlayerData::isAdminChatAlerts, PlayerData::setAdminChatAlerts));
        slots.add(new AlertSlot(14, Material.BOOK, "Helpop", "help requests of players",
                PlayerData::isHelpopAlerts, PlayerData::setHelpopAlerts));
        slots.add(new AlertSlot(15, Material.REDSTONE, "Reports", "reports made by players",
                PlayerData::isReportAlerts, PlayerData::setReportAlerts));

        // Runs after the alert slots are added, so hasSlot sees them. The 22 other indexes from 0
        // to 26 get glass, filling 27 places in all.
        for (int i = 0; i < 27; i++) if (!Slot.hasSlot(slots, i)) slots.add(Slot.getGlass(i));
        return slots;
    }

    private class AlertSlot extends Slot {

        private final int slot;
        private final Material material;
        private final String name, description;
        /**
         * Reads the flag, both for the lore and for the toggle.
         */
        private final Predicate<PlayerData> enabled;
        /**
         * Writes the flag; called only from onClick.
         */
        private final BiConsumer<PlayerData, Boolean> setter;

        private AlertSlot(int slot, Material material, String name, String description,
                          Predicate<PlayerData> enabled, BiConsumer<PlayerData, Boolean> setter) {
            this.slot = slot;
            this.material = material;
            this.name = name;
            this.description = description;
            this.enabled = enabled;
            this.setter = setter;
        }

        @Override
        public int getSlot() {
            return slot;
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(material);
            item.setName("&b" + name + " Alerts");
            item.addLoreLine("&7&m------------------------");
            item.addLoreLine("&7Whether you are told of");
            item.addLoreLine("&7" + description + ".");
            item.addLoreLine(" ");
            // The chosen state carries the full prefix and its colour, while the other state gets
            // the empty prefix in grey.
            if (enabled.test(playerData)) {
                item.addLoreLine(Symbols.SETTINGS_PREFIX + "&aEnabled");
                item.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + "&7Disabled");
            } else {
                item.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + "&7Enabled");
                item.addLoreLine(Symbols.SETTINGS_PREFIX + "&cDisabled");
            }
            item.addLoreLine("&7&m------------------------");
            return item.toItemStack();
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Reads the flag, then writes its opposite. Staff Chat on becomes
            // setStaffChatAlerts(false), and a second click turns it back on.
            setter.accept(playerData, !enabled.test(playerData));
            // Redraws so the lore shows the new value.
            StaffAlertsMenu.this.update(player);
        }
    }
}
