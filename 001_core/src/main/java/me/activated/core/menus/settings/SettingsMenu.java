/*
 * Builds a per-player settings inventory in which each clickable item shows and changes one
 * preference stored on the player's PlayerData. getSlots places six item slots at fixed indices
 * and fills the rest of the first eighteen positions with glass. Each slot's getItem looks up the
 * player's data by UUID and renders a name, lore lines and a marker line whose position shows the
 * current value. Its onClick changes that value and then calls update on the enclosing menu for
 * the player. Five slots flip a boolean, while the time slot steps through a cycle of stored
 * world-time values and sets the player's client time to match.
 */
package me.activated.core.menus.settings;

import java.util.ArrayList;
import java.util.List;

import me.activated.core.api.player.PlayerData;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.utilities.chat.Symbols;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * The slot classes are inner (non-static) classes so they can reach the plugin field through
 * SettingsMenu.this. They keep no state of their own, and every render and click reads PlayerData
 * again, so an item shows the value from the moment its getItem last ran.
 */
public class SettingsMenu extends AquaMenu {
    @Override
    public String getName(Player player) {
       // The title is the same for every viewer, and the player argument is not used.
       return PatternCodec$ListCollectionsOperation$1.Y("", -1791625242);
    }

    @Override
    public List<Slot> getSlots(Player player) {
      // The order in this list does not decide position, because each slot reports its own index
      // through getSlot. In the order they are added, those indices are 2, 13, 3, 4, 5 and 6.
      List<Slot> slots = new ArrayList<>();

      slots.add(new ToggleMessagesSlot());
      slots.add(new TimeSlot());
      slots.add(new ToggleMessagesSoundsSlot());
      slots.add(new GlobalChatSlot());
      slots.add(new ChatMentionSlot());
      slots.add(new TipsAlertsSlot());
      // This loop runs after the six real slots are added so that Slot.hasSlot can see them. For
      // each index from 0 through 17 where hasSlot reports false, a glass filler from
      // Slot.getGlass is added. With the six indices above, that gives twelve fillers, leaving
      // items in columns 2 to 6 of the first nine-wide row and the time slot in the middle of the
      // second row.
      for (int i = 0; i < 18; i++) if (!Slot.hasSlot(slots, i)) slots.add(Slot.getGlass(i));
      return slots;
    }


    /**
     * Toggles the messages-toggled flag of the player's message system at index 2 and shows the
     * flag by placing a marker on one of two option lines.
     */
    private class ToggleMessagesSlot extends Slot {
        @Override
        public int getSlot() {
            return 2;
        }

        @Override
        public ItemStack getItem(Player player) {
            // The data is looked up by UUID on every render, so the item reflects the flag as
            // stored at that moment.
            PlayerData playerData = SettingsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            ItemBuilder item = new ItemBuilder(Material.SIGN);
            item.setName(PatternCodec$ListCollectionsOperation$1.Y("", -595767598));
            item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1983572805));
            item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1245367373));
            item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1012803984));
            item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 690478508));

            // One of the two option lines gets SETTINGS_PREFIX and the other gets
            // SETTINGS_PREFIX_EMPTY, so the marker's row shows the flag: the first line when it is
            // true, the second when it is false.
            if (playerData.getMessageSystem().isMessagesToggled()) {
                item.addLoreLine(Symbols.SETTINGS_PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", -652043229));
                item.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", -1505408236));
            } else {
                item.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", -1468064730));
                item.addLoreLine(Symbols.SETTINGS_PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", 1144535799));
            }
            // A closing lore line follows the two option lines in both branches.
            item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -195082192));
            return item.toItemStack();
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            PlayerData playerData = SettingsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            // The flag is read and written in one expression, which flips it. update is called
            // only after the write, so any redraw it causes reads the new value.
            playerData.getMessageSystem().setMessagesToggled(!playerData.getMessageSystem().isMessagesToggled());
            SettingsMenu.this.update(player);
        }
    }

    /**
     * Uses the same two-line toggle pattern as the messages slot, applied to the sounds-enabled
     * flag at index 3.
     */
    private class ToggleMessagesSoundsSlot extends Slot {
        @Override
        public int getSlot() {
            return 3;
        }

        @Override
        public ItemStack getItem(Player player) {
            PlayerData playerData = SettingsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            ItemBuilder item = new ItemBuilder(Material.QUARTZ);
            item.setName(PatternCodec$ListCollectionsOperation$1.Y("", 381194292));
            item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1879310469));
            item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1084737554));
            item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -2053227062));
            item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1570192099));

            // The marker goes on the first line when sounds are enabled and on the second line
            // otherwise.
            if (playerData.getMessageSystem().isSoundsEnabled()) {
                item.addLoreLine(Symbols.SETTINGS_PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", -837882755));
                item.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", 803822044));
            } else {
                item.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", 595828091));
                item.addLoreLine(Symbols.SETTINGS_PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", 1780036359));
            }
            item.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1667896865));
            return item.toItemStack();
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            PlayerData playerData = SettingsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            // Flips the sounds flag and then calls update, in the same order as the other toggles.
            playerData.getMessageSystem().setSoundsEnabled(!playerData.getMessageSystem().isSoundsEnabled());
            SettingsMenu.this.update(player);
        }
    }

    /**
     * Shows and cycles a per-player world-time choice at index 13. Unlike the other slots, it also
     * changes what the client sees through the Bukkit player-time calls, and a boolean plugin
     * setting controls whether it works.
     */
    private class TimeSlot extends Slot {
        @Override
        public int getSlot() {
            return 13;
        }

        @Override
        public ItemStack getItem(Player player) {
            // The stored world-time value is compared as a string against three values below.
            PlayerData data = SettingsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            ItemBuilder anvil = new ItemBuilder(Material.ANVIL);
            anvil.setName(PatternCodec$ListCollectionsOperation$1.Y("", -1729797736));
            anvil.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1492566629));
            anvil.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1835278119));
            anvil.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 973420742));
            anvil.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -107219396));

            // The setting is read from the plugin settings on every render with a default of true,
            // so a missing entry counts as enabled and a changed entry takes effect the next time
            // the item is built.
            final boolean serverControlled = SettingsMenu.this.plugin.getSettings().getBoolean(PatternCodec$ListCollectionsOperation$1.Y("", -1414223595), true);

            // There are four option lines, one per choice. The marker goes on the first, second or
            // third line when the stored value equals the value compared in that branch and the
            // setting is on. In every other case, including any stored value while the setting is
            // off, the marker goes on the fourth line.
            if (data.getWorldTime().equals(PatternCodec$ListCollectionsOperation$1.Y("", -447536763)) && serverControlled) {
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", -385974722));
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", 834968015));
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", 241134183));
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", 1050229403));
            } else if (data.getWorldTime().equals(PatternCodec$ListCollectionsOperation$1.Y("", -1353859014)) && serverControlled) {
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", -1367769171));
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", 446124912));
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", -401132634));
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", 544884271));
            } else if (data.getWorldTime().equals(PatternCodec$ListCollectionsOperation$1.Y("", -930030232)) && serverControlled) {
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", -898920893));
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", -2001014816));
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", -1802909424));
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", -1890043270));
            } else {
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", -1016211029));
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", -1304683922));
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", 255768052));
                anvil.addLoreLine(Symbols.SETTINGS_PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", 1012617398));
            }
            // A closing lore line follows the four option lines in every case.
            anvil.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1530765907));

            return anvil.toItemStack();
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // This is the same setting as in the render, read again here. When it is false, the
            // click returns before touching PlayerData, so the stored value and the client time
            // stay as they are and no update is called.
            boolean serverControlled = SettingsMenu.this.plugin.getSettings().getBoolean(PatternCodec$ListCollectionsOperation$1.Y("", 489832316), true);
            if (!serverControlled) return;
            PlayerData playerData = SettingsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            // The value is read once into time so the three comparisons below all test the value
            // from before the click, even though each branch writes a new one.
            String time = playerData.getWorldTime();

            // Each branch stores a new value and applies the matching client time. setPlayerTime
            // with relative set to false fixes the player's clock at that absolute tick instead of
            // offsetting it from the world's time.
            if (time.equals(PatternCodec$ListCollectionsOperation$1.Y("", -285356022))) {
                playerData.setWorldTime(PatternCodec$ListCollectionsOperation$1.Y("", 2099889490));
                player.setPlayerTime(12500, false);
            } else if (time.equals(PatternCodec$ListCollectionsOperation$1.Y("", -217076645))) {
                playerData.setWorldTime(PatternCodec$ListCollectionsOperation$1.Y("", -89354682));
                player.setPlayerTime(20000, false);
            } else if (time.equals(PatternCodec$ListCollectionsOperation$1.Y("", 918837068))) {
                playerData.setWorldTime(PatternCodec$ListCollectionsOperation$1.Y("", -11931551));
                // resetPlayerTime removes the per-player override, so this player follows the
                // world's own time again.
                player.resetPlayerTime();
            } else {
                // Any stored value that matches none of the three compared values ends up here. It
                // stores a new value and fixes the player's clock at tick 0.
                playerData.setWorldTime(PatternCodec$ListCollectionsOperation$1.Y("", 1356573756));
                player.setPlayerTime(0, false);
            }
            // update is called only after both the stored value and the client time have changed,
            // so a rebuilt item reflects the new choice.
            SettingsMenu.this.update(player);
        }
    }

    /**
     * A two-line toggle for the global-chat flag of the message system at index 4, using the same
     * marker rule as the other boolean slots.
     */
    private class GlobalChatSlot extends Slot {
        @Override
        public int getSlot() {
            return 4;
        }

        @Override
        public ItemStack getItem(Player player) {
            PlayerData data = SettingsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            ItemBuilder gatillo = new ItemBuilder(Material.HOPPER);
            gatillo.setName(PatternCodec$ListCollectionsOperation$1.Y("", -850292998));
            gatillo.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1001258108));
            gatillo.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1611711750));
            gatillo.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1139227260));
            gatillo.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 603160037));

            // The marker goes on the first line when global chat is on and on the second line when
            // it is off.
            if (data.getMessageSystem().isGlobalChat()) {
                gatillo.addLoreLine(Symbols.SETTINGS_PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", -875549765));
                gatillo.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", -33466661));
            } else {
                gatillo.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", 1430106100));
                gatillo.addLoreLine(Symbols.SETTINGS_PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", -1566584176));
            }

            gatillo.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -33184926));
            return gatillo.toItemStack();
        }

        @Override
        public void onClick(Player player, int i, ClickType clickType) {
            PlayerData data = SettingsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            // The click index is ignored, so any click flips global chat once before update is
            // called.
            data.getMessageSystem().setGlobalChat(!data.getMessageSystem().isGlobalChat());
            SettingsMenu.this.update(player);
        }
    }

    /**
     * A two-line toggle for the chat-mention flag of the message system at index 5.
     */
    private class ChatMentionSlot extends Slot {
        @Override
        public int getSlot() {
            return 5;
        }

        @Override
        public ItemStack getItem(Player player) {
            PlayerData data = SettingsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            ItemBuilder cactus = new ItemBuilder(Material.CACTUS);
            cactus.setName(PatternCodec$ListCollectionsOperation$1.Y("", -1776115993));
            cactus.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 255505599));
            cactus.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -511109281));
            cactus.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -219875467));
            cactus.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1458496612));

            // The marker goes on the first line while mentions are on and on the second line while
            // they are off.
            if (data.getMessageSystem().isChatMention()) {
                cactus.addLoreLine(Symbols.SETTINGS_PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", 1948804314));
                cactus.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", -2141981479));
            } else {
                cactus.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", -876786136));
                cactus.addLoreLine(Symbols.SETTINGS_PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", -1432374938));
            }
            cactus.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -903985790));
            return cactus.toItemStack();
        }

        @Override
        public void onClick(Player player, int i, ClickType clickType) {
            PlayerData data = SettingsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            // Flips the mention flag and then calls update so the lore can be rebuilt from the new
            // value.
            data.getMessageSystem().setChatMention(!data.getMessageSystem().isChatMention());
            SettingsMenu.this.update(player);
        }
    }

    /**
     * A two-line toggle at index 6. Unlike the other boolean slots, this flag lives directly on
     * PlayerData rather than on its message system.
     */
    private class TipsAlertsSlot extends Slot {
        @Override
        public int getSlot() {
            return 6;
        }

        @Override
        public ItemStack getItem(Player player) {
            PlayerData data = SettingsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            ItemBuilder expBottle = new ItemBuilder(Material.EXP_BOTTLE);
            expBottle.setName(PatternCodec$ListCollectionsOperation$1.Y("", 2008124543));
            expBottle.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 271113297));
            expBottle.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 331324054));
            expBottle.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1228310046));
            expBottle.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -513800230));

            // The same marker rule applies: the first line when tips alerts are on, the second
            // when they are off.
            if (data.isTipsAlerts()) {
                expBottle.addLoreLine(Symbols.SETTINGS_PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", -487512565));
                expBottle.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", -1437845398));
            } else {
                expBottle.addLoreLine(Symbols.SETTINGS_PREFIX_EMPTY + PatternCodec$ListCollectionsOperation$1.Y("", 949090755));
                expBottle.addLoreLine(Symbols.SETTINGS_PREFIX + PatternCodec$ListCollectionsOperation$1.Y("", 1363056504));
            }
            expBottle.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 980527799));
            return expBottle.toItemStack();
        }

        @Override
        public void onClick(Player player, int i, ClickType clickType) {
            PlayerData data = SettingsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            // Flips the PlayerData flag itself, then calls update like the other toggles.
            data.setTipsAlerts(!data.isTipsAlerts());
            SettingsMenu.this.update(player);
        }
    }

}
