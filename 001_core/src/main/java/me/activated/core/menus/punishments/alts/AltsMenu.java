/*
 * Shows the alternate accounts recorded for a player and lets staff jump to checking one of them.
 * getSwitchableSlots turns each non-null Alt into an AltSlot. Its item is the alt's head, with a
 * status read from the alt's punishment data or, failing that, from whether the network knows the
 * alt as online. A click loads that account's data off the main thread, fills its alts from its
 * own address, and opens a CheckMenu on it. Page controls and a back button stay fixed on every
 * page.
 */
package me.activated.core.menus.punishments.alts;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.player.alt.Alt;
import me.activated.core.enums.AMaterial;
import me.activated.core.managers.punishments.util.PunishmentUtil;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.menu.slots.pages.PageSlot;
import me.activated.core.menus.punishments.CheckMenu;
import me.activated.core.menus.punishments.slots.PreviousMenuSlot;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.Tasks;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * The alts of a player (the accounts that used their address) as heads in their status colour.
 * A click loads the alt's data and alts and opens the alt's own CheckMenu.
 */
public class AltsMenu extends SwitchableMenu {

    /**
     * The player whose alts are listed; read by the title and the slot list, and exposed through
     * the getter.
     */
    private final PlayerData punishData;

    public AltsMenu(PlayerData punishData) {
        this.punishData = punishData;
    }

    public PlayerData getPunishData() {
        return punishData;
    }

    @Override
    public String getPagesTitle(Player player) {
        return CC.translate("&7Alts of " + punishData.getPlayerName());
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        // Null entries in the alt list are skipped rather than drawn, so a list holding nulls just
        // yields fewer slots.
        punishData.getAlts().stream().filter(Objects::nonNull).forEach(alt -> slots.add(new AltSlot(alt)));
        return slots;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        // Page control at index 4, next to the back button, on every page.
        slots.add(new PageSlot(this, 4));
        slots.add(new PreviousMenuSlot());

        return slots;
    }

    private class AltSlot extends Slot {

        private final Alt alt;

        public AltSlot(Alt alt) {
            this.alt = alt;
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder builder = new ItemBuilder(AMaterial.PLAYER_HEAD.parseMaterial());

            // Legacy skull data 3 selects a player head, which setSkullOwner then skins with the
            // alt's name.
            builder.setDurability(3);
            builder.setSkullOwner(alt.getName());
            builder.setName(alt.getDisplayName());
            builder.addLoreLine(CC.translate("&7&m------------------------"));
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "Status: " + alt.getNameColor() + getStatus());
            builder.addLoreLine(PunishmentUtil.MAIN_COLOR + "UUID: " + PunishmentUtil.SECONDARY_COLOR + alt.getUniqueId());
            builder.addLoreLine(CC.translate("&7&m------------------------"));
            builder.addLoreLine(PunishmentUtil.MIDDLE_COLOR + "Click to check this alt.");

            return builder.toItemStack();
        }

        /**
         * In the order Alt.getNameColor picks the colour.
         */
        private String getStatus() {
            PlayerData altData = alt.getPunishData();
            // The blacklist is tested before the ban, so an alt that is both shows as Blacklisted.
            // With no punishment data, both tests are skipped.
            if (altData != null && altData.isBlacklisted()) {
                return "Blacklisted";
            }
            if (altData != null && altData.isBanned()) {
                return "Banned";
            }
            // Online means a global player is found under the alt's name; null gives Offline.
            return plugin.getServerManagement().getPlayerManagement().getGlobalPlayer(alt.getName()) == null ? "Offline" : "Online";
        }

        @Override
        public int getSlot() {
            return 0;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // The load runs asynchronously, and if no data comes back the click does nothing.
            Tasks.runAsync(plugin, () -> {
                PlayerData data = plugin.getPlayerManagement().getOfflineLoadedData(alt.getName(), false);
                if (data == null) {
                    return;
                }

                // The loaded data's alts are filled from its own address before the CheckMenu
                // opens on it.
                data.loadAlts(data.getAddress());

                new CheckMenu(data).open(player);
            });
        }
    }
}
