/*
 * Builds an admin settings inventory of five item buttons plus an empty slot at index 26, each
 * button held as a SettingSlot. A click is routed by the button's material: some open another
 * menu, and the others close the inventory and run reload work through Tasks.runAsync. All buttons
 * act on shared plugin state: settings, the command handler, the Redis handler, the database
 * config and the message manager.
 */
package me.activated.core.menus.settings.aqua;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.activated.core.enums.Language;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.menus.punishments.WipeMenu;
import me.activated.core.menus.rank.RankImportMenu;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.file.ConfigFile;
import me.activated.core.utilities.general.Tasks;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

import static me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1.Y;

public class AquaSettingsMenu extends AquaMenu {

    @Override
    public String getName(Player player) {
        return Y("", -63413240);
    }



    @Override
    public List<Slot> getSlots(Player player) {
        // A new list is built on each call, so the lore on each button reflects plugin state at
        // the moment the menu is drawn.
        List<Slot> buttons = new ArrayList<>();

        // Buttons sit at indexes 9, 11, 13, 15 and 17, one empty index apart; with nine slots per
        // row that is the second row.
        buttons.add(new SettingSlot(Material.LEASH, 0, Y("", -1224525891), Arrays.asList(
                Y("", 1257476689),
                Y("", -1418988695),
                Y("", 158265753),
                Y("", 1020187497)
        ), 9));

        // Two lore lines end with live counts, from the command handler's loaded and disabled
        // command collections, joined to the preceding text by string concatenation.
        buttons.add(new SettingSlot(Material.PAPER, 0, Y("", 610251899), Arrays.asList(
                Y("", -1532032883),
                Y("", 1221261125),
                Y("", 996252585),
                Y("", 1066117710),
                Y("", 1560592028) + plugin.getCommandHandler().getLoadedCommands().size(),
                Y("", -2030754267) + plugin.getCommandHandler().getDisabledCommands().size(),
                Y("", -2135703401)
        ), 11));

        buttons.add(new SettingSlot(Material.ANVIL, 0, Y("", -1571055071), Arrays.asList(
                Y("", -639689165),
                Y("", -440190743),
                Y("", 491202183),
                Y("", -723225254))
                , 13));

        buttons.add(new SettingSlot(Material.TRIPWIRE_HOOK, 0, Y("", -376129879), Arrays.asList(
                Y("", 1933523520),
                Y("", -2078280215),
                Y("", -1556988066),
                Y("", -1749170035),
                Y("", 1264100798),
                Y("", -1535363082))
                , 15));

        buttons.add(new SettingSlot(Material.BOOK_AND_QUILL, 0, Y("", 1455448765), Arrays.asList(
                Y("", -1287475117),
                Y("", -1546191362),
                Y("", 1840663638),
                Y("", 1067996325))
                , 17));

        buttons.add(Slot.getEmptySlot(26));

        return buttons;
    }

    /**
     * Holds fixed item data for one button; onClick branches on material alone, so each button in
     * this menu needs a distinct material or two would share behaviour.
     */
    private class SettingSlot extends Slot {

        private Material material;
        private int durability;
        private String name;
        private List<String> lore;
        private int slot;

        public SettingSlot(Material material, int durability, String name, List<String> lore, int slot) {
            this.material = material;
            this.durability = durability;
            this.name = name;
            this.lore = lore;
            this.slot = slot;
        }

        @Override
        public ItemStack getItem(Player player) {
            // Every button is built with durability 0 as passed from getSlots.
            return new ItemBuilder(material).setName(name).setLore(lore).setDurability(durability).toItemStack();
        }

        @Override
        public int getSlot() {
            return slot;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // A material with no case here does nothing when clicked.
            switch (material) {
                case LEASH:
                    // When this settings flag is true the click is ignored and no wipe menu opens.
                    if (plugin.getSettings().getBoolean(Y("", 1329975410))) {
                        return;
                    }
                    new WipeMenu().open(player);
                    break;
                case PAPER:
                    new AquaCommandsSettings().open(player);
                    break;
                case ANVIL:
                    // The inventory is closed on the calling thread before the work is handed to
                    // Tasks.runAsync.
                    player.closeInventory();
                    Tasks.runAsync(plugin, () -> {
                        player.sendMessage(CC.translate(Y("", 41129971)));
                        // Replaces the plugin's database config with a freshly constructed
                        // ConfigFile before Redis is restarted, so the reconnect that follows
                        // happens after the swap.
                        plugin.setDataBase(new ConfigFile(plugin, Y("", 441930062), false));

                        // Close runs before connect, so the old connection is dropped before a new
                        // one is opened.
                        plugin.getRedisHandler().close();
                        plugin.getRedisHandler().connect();

                        player.sendMessage(CC.translate(Y("", 579820986)));
                        // The status suffix is picked by isRedisConnected(), read after connect()
                        // has returned.
                        player.sendMessage(CC.translate(Y("", 1273999421) + (plugin.getRedisHandler().isRedisConnected() ? Y("", 1104891427) : Y("", 988664245))));
                    });
                    break;
                case BOOK_AND_QUILL:
                    player.closeInventory();
                    Tasks.runAsync(plugin, () -> {
                        // Files are reloaded first and the message manager is set up afterwards,
                        // then the player gets a PREFIX-led confirmation.
                        plugin.loadFiles();
                        plugin.getMessagesManager().setup();
                        player.sendMessage(CC.translate(Language.PREFIX.toString() + Y("", -236599945)));
                    });
                    break;
                case TRIPWIRE_HOOK:
                    new RankImportMenu().open(player);
                    break;
            }
        }

    }

}
