/*
 * A paged inventory menu lists plugin commands and lets a player disable or re-enable each one
 * with a click. onPreOpen refills the shared commands list from the command handler, and
 * getSwitchableSlots turns each entry into a CommandSlot. A CommandSlot click unregisters or
 * registers its command, keeps a name list in the plugin settings in step, saves the settings and
 * calls update. A ToggleSlot on every page flips the enabledOnly filter that onPreOpen reads.
 */
package me.activated.core.menus.settings.aqua;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class AquaCommandsSettings extends SwitchableMenu {

    /**
     * Shared between onPreOpen, which fills it, and getSwitchableSlots, which reads it; slots
     * appear in the order entries were added.
     */
    private List<AquaCommand> commands;

    /**
     * When true only loaded commands are listed; when false disabled ones are listed too. Starts
     * true and is flipped by ToggleSlot.
     */
    private boolean enabledOnly;

    @Override
    public String getPagesTitle(Player player) {
        return PatternCodec$ListCollectionsOperation$1.Y("", 429030218);
    }

    @Override
    public void onPreOpen(Player player) {
        // Clearing first stops entries from being added again each time the menu opens.
        commands.clear();

        if (enabledOnly) {
            commands.addAll(this.plugin.getCommandHandler().getLoadedCommands());
        } else {
            // Disabled commands are added before loaded ones, so they come first in the list.
            commands.addAll(this.plugin.getCommandHandler().getDisabledCommands());
            commands.addAll(this.plugin.getCommandHandler().getLoadedCommands());
        }
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        ArrayList<Slot> list = new ArrayList<>();
        // One slot per command, in list order.
        commands.forEach(command -> list.add(new CommandSlot(command)));

        return list;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        List<Slot> list = new ArrayList<>();
        // The toggle control goes in the slots shown on every page.
        list.add(new ToggleSlot());

        return list;
    }

    public AquaCommandsSettings() {
        this.commands = new ArrayList<>();
        this.enabledOnly = true;
    }

    /**
     * Item for one command; its name, color and lore depend on whether the handler reports the
     * command disabled when the item is built.
     */
    private class CommandSlot extends Slot {

        private AquaCommand command;

        @Override
        public int getSlot() {
            return 0;
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder builder = new ItemBuilder(Material.STAINED_GLASS);
            builder.setName((plugin.getCommandHandler().isDisabled(command) ? PatternCodec$ListCollectionsOperation$1.Y("", 1484593558) : PatternCodec$ListCollectionsOperation$1.Y("", -1465994512)) + StringUtils.convertFirstUpperCase(command.getAssigned().name().toLowerCase()) + PatternCodec$ListCollectionsOperation$1.Y("", -1651829213));
            // Glass data value 14 is red and 5 is lime, so disabled commands show red and enabled
            // ones green.
            builder.setDurability(plugin.getCommandHandler().isDisabled(command) ? 14 : 5);

            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -928936684));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 782237243) + ((plugin.getCommandHandler().isDisabled(command) ? PatternCodec$ListCollectionsOperation$1.Y("", -2011110554) : PatternCodec$ListCollectionsOperation$1.Y("", -69340262))));

            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 129677120));

            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1759337802) + command.getAssigned().name());
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1635161) + command.getAssigned().permission());

            // The alias section and its header are added only when the alias array is not empty.
            List<String> aliases = Arrays.asList(command.getAssigned().aliases());

            if (!aliases.isEmpty()) {
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1384470900));
                aliases.forEach(s -> builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1569690724) + s));
            }

            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1343177653));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1284753480));

            return builder.toItemStack();
        }

        public CommandSlot(AquaCommand command) {
            this.command = command;
        }

        @Override
        public void onClick(Player player, int slot, ClickType click) {
            // An enabled command is written to the settings list and unregistered; a disabled one
            // is removed from the list and registered again.
            if (!AquaCommandsSettings.this.plugin.getCommandHandler().isDisabled(command)) {
                List<String> configurationData = plugin.getSettings().getStringList(PatternCodec$ListCollectionsOperation$1.Y("", -1674762014));

                // Matches an entry equal to the command name that isn't also one of its aliases
                if (configurationData.stream().noneMatch(s -> {
                    if (!s.equalsIgnoreCase(this.command.getAssigned().name())) return false;

                    return Arrays.stream(command.getAssigned().aliases()).noneMatch(alias -> alias.equalsIgnoreCase(s));
                })) {
                    // The name is only added when no entry already qualifies, so disabling the
                    // same command twice does not store its name twice.
                    configurationData.add(command.getAssigned().name());
                }

                plugin.getSettings().set(PatternCodec$ListCollectionsOperation$1.Y("", -990674702), configurationData);

                // Unregistering happens after the list is written back, and the save below runs
                // afterwards.
                this.command.unregister();
            } else {
                List<String> configurationData = plugin.getSettings().getStringList(PatternCodec$ListCollectionsOperation$1.Y("", -1997490705));
                // Entries are removed when they equal the name or any alias, ignoring case, so an
                // entry stored under an alias is also cleared.
                configurationData.removeIf(s -> {
                    if (s.equalsIgnoreCase(this.command.getAssigned().name())) return true;

                    return Arrays.stream(command.getAssigned().aliases()).anyMatch(alias -> alias.equalsIgnoreCase(s));
                });

                plugin.getSettings().set(PatternCodec$ListCollectionsOperation$1.Y("", 692351215), configurationData);

                this.command.register();
            }

            // Both branches end here: the settings are saved, then update is called with the
            // player.
            AquaCommandsSettings.this.plugin.getSettings().save();
            AquaCommandsSettings.this.update(player);
        }
    }

    /**
     * Fixed control at index 4 that switches which commands the menu lists.
     */
    private class ToggleSlot extends Slot {
        @Override
        public int getSlot() {
            return 4;
        }

        @Override
        public ItemStack getItem(Player player) {
            // An eye of ender stands for enabled-only mode and an ender pearl for the full list.
            ItemBuilder item = new ItemBuilder(enabledOnly ? Material.EYE_OF_ENDER : Material.ENDER_PEARL);
            item.setName(!enabledOnly ? PatternCodec$ListCollectionsOperation$1.Y("", 1523987656) : PatternCodec$ListCollectionsOperation$1.Y("", -861797799));
            return item.toItemStack();
        }
        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // The new value is only used when onPreOpen next refills commands.
            enabledOnly = !enabledOnly;
            AquaCommandsSettings.this.update(player);
        }
    }
}
