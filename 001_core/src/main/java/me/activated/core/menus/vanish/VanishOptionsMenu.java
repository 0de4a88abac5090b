/*
 * Builds a three-row chest menu with three items: a vanish toggle in slot 11, a read-only priority
 * display in slot 13 and a hide-staff toggle in slot 15. Glass fills every other slot. Each item
 * is rebuilt from the viewer's PlayerData or the VanishManagement whenever getItem runs, so its
 * lore shows the current state. The two toggles change state through the plugin's managers, tell
 * the player, then call update so the open menu redraws with the new state.
 */
package me.activated.core.menus.vanish;

import java.util.ArrayList;
import java.util.List;

import me.activated.core.api.events.impl.VanishUpdateEvent;
import me.activated.core.api.player.PlayerData;
import me.activated.core.enums.Language;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.chat.Symbols;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * The viewer's vanish options: vanish on or off, their vanish priority, and hiding staff from
 * themselves.
 */
public class VanishOptionsMenu extends AquaMenu {

    @Override
    public String getName(Player player) {
        return "&7Vanish Options";
    }

    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        slots.add(new VanishSlot());
        slots.add(new PrioritySlot());
        slots.add(new HideStaffSlot());

        // Runs after the three items are added, so hasSlot finds slots 11, 13 and 15 taken; the
        // other 24 of the 27 indexes (three rows of nine) get glass.
        for (int i = 0; i < 27; i++) if (!Slot.hasSlot(slots, i)) slots.add(Slot.getGlass(i));
        return slots;
    }

    /**
     * Both toggles get the same two lines, Enabled above Disabled. The current one gets the bullet
     * prefix and green or red, the other a blank indent and grey; for example, enabled=false gives
     * an indented grey Enabled and a bulleted red Disabled.
     */
    private static void addState(ItemBuilder item, boolean enabled) {
        if (enabled) {
            item.addLoreLine(Symbols.SETTINGS_PREFIX + "&aEnabled");
            item.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + "&7Disabled");
        } else {
            item.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + "&7Enabled");
            item.addLoreLine(Symbols.SETTINGS_PREFIX + "&cDisabled");
        }
    }

    private class VanishSlot extends Slot {
        @Override
        public int getSlot() {
            return 11;
        }

        @Override
        public ItemStack getItem(Player player) {
            PlayerData playerData = VanishOptionsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            ItemBuilder item = new ItemBuilder(Material.INK_SACK);
            // On this material durability 10 is lime dye and 8 is gray dye, so the icon's colour
            // shows the vanish state.
            item.setDurability(playerData.isVanished() ? 10 : 8);
            item.setName("&bVanish");
            item.addLoreLine("&7&m------------------------");
            item.addLoreLine("&7Hides you from players whose");
            item.addLoreLine("&7vanish priority is below yours.");
            item.addLoreLine(" ");
            addState(item, playerData.isVanished());
            item.addLoreLine("&7&m------------------------");
            return item.toItemStack();
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            PlayerData playerData = VanishOptionsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            // The state is read before toggling, so a vanished player is unvanished and an
            // unvanished one is vanished.
            if (playerData.isVanished()) {
                VanishOptionsMenu.this.plugin.getVanishManagement().unVanishPlayer(player);
                player.sendMessage(Language.VANISH_UN_VANISHED.toString());
            } else {
                VanishOptionsMenu.this.plugin.getVanishManagement().vanishPlayer(player);
                player.sendMessage(Language.VANISH_VANISHED.toString());
            }
            // Fired after the change, so listeners see the new vanish state.
            VanishOptionsMenu.this.plugin.getServer().getPluginManager().callEvent(new VanishUpdateEvent(player));
            VanishOptionsMenu.this.update(player);
        }
    }

    private class PrioritySlot extends Slot {
        @Override
        public int getSlot() {
            return 13;
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.NAME_TAG);
            item.setName("&bVanish Priority");
            item.addLoreLine("&7&m------------------------");
            // The priority is asked of VanishManagement on each render rather than stored in the
            // menu.
            item.addLoreLine("&7Your vanish priority: &f" + VanishOptionsMenu.this.plugin.getVanishManagement().getVanishPriority(player));
            item.addLoreLine("&7You see vanished players whose");
            item.addLoreLine("&7priority is not above yours.");
            item.addLoreLine("&7&m------------------------");
            return item.toItemStack();
        }
    }

    private class HideStaffSlot extends Slot {
        @Override
        public int getSlot() {
            return 15;
        }

        @Override
        public ItemStack getItem(Player player) {
            PlayerData playerData = VanishOptionsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            ItemBuilder item = new ItemBuilder(Material.EYE_OF_ENDER);
            item.setName("&bHide Staff");
            item.addLoreLine("&7&m------------------------");
            item.addLoreLine("&7Hides the other staff members");
            item.addLoreLine("&7from you.");
            item.addLoreLine(" ");
            addState(item, playerData.isHidingStaff());
            item.addLoreLine("&7&m------------------------");
            return item.toItemStack();
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            PlayerData playerData = VanishOptionsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            // Flipped first, then read again, so the message matches the value just stored.
            playerData.setHidingStaff(!playerData.isHidingStaff());
            player.sendMessage(playerData.isHidingStaff() ? Language.HIDE_STAFF_ON.toString() : Language.HIDE_STAFF_OFF.toString());
            // Recomputes which players the viewer can see, so the flipped setting is applied now.
            VanishOptionsMenu.this.plugin.getVanishManagement().refreshPlayersFor(player);
            // Redraws the menu so the Hide Staff lore shows the new state.
            VanishOptionsMenu.this.update(player);
        }
    }
}
