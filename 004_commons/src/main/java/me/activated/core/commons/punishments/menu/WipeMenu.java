/*
 * Builds a 27-position menu with five colored wool buttons, one per punishment type, and fills
 * every other position with glass. Clicking a button closes the inventory and starts an async
 * task. That task loads every stored player document, from Mongo or from flat files depending on
 * the configured database type. It strips punishments of the clicked type, saves only the players
 * that changed, and messages the clicker with how many players were affected.
 */
package me.activated.core.commons.punishments.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.database.DatabaseType;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.Document;
import me.activated.core.utilities.general.Tasks;
import me.activated.core.utilities.general.WoolUtil;
import me.activated.core.utilities.item.AMaterial;
import me.activated.core.utilities.item.ItemBuilder;
import me.activated.core.utilities.menu.menu.AquaMenu;
import me.activated.core.utilities.menu.slots.Slot;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class WipeMenu extends AquaMenu {

    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        // Positions 11 to 15 are added before the glass fill so that the fill loop skips them.
        slots.add(new WipeSlot("Bans", ChatColor.GREEN, 11, PunishmentType.BAN));
        slots.add(new WipeSlot("Blacklists", ChatColor.RED, 12, PunishmentType.BLACKLIST));
        slots.add(new WipeSlot("Mutes", ChatColor.YELLOW, 13, PunishmentType.MUTE));
        slots.add(new WipeSlot("Kicks", ChatColor.DARK_PURPLE, 14, PunishmentType.KICK));
        slots.add(new WipeSlot("Warns", ChatColor.LIGHT_PURPLE, 15, PunishmentType.WARN));

        // Every index from 0 to 26 not already held by a wipe button gets a glass pane.
        for (int i = 0; i < 27; i++) {
            if (!Slot.hasSlot(slots, i)) slots.add(Slot.getGlass(i));
        }
        return slots;
    }

    @Override
    public String getName(Player player) {
        return "Wipe Options";
    }

    private class WipeSlot extends Slot {
        private String name;
        private ChatColor color;
        private int slot;
        private PunishmentType punishmentType;

        @Override
        public ItemStack getItem(Player player) {
            // The wool color follows the button's chat color, so the Bans button set up with GREEN
            // shows wool picked from GREEN's wool data.
            ItemBuilder item = new ItemBuilder(AMaterial.retrieveWoolFromData((WoolUtil.convertChatColorToWoolData(this.color))));
            item.setNameWithArrows(this.color + this.name);
            item.addLoreLine(" ");
            item.addLoreLine("&7Click to");
            item.addLoreLine("&7wipe all " + this.name);
            item.addLoreLine(" ");
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return this.slot;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            player.closeInventory();

            // The work runs asynchronously because it reads and may rewrite every player's record.
            Tasks.runAsync(plugin, () -> {
                AquaCore.INSTANCE.getChatColours().sendPlayer(player, ChatColor.GREEN + "Please wait..");

                // An AtomicInteger is used because the forEach lambda below cannot reassign a
                // local int.
                AtomicInteger count = new AtomicInteger(0);
                // On Mongo, the whole collection is pulled into memory as one list before any
                // player is processed.
                List<Document> documents = plugin.getDatabaseType() == DatabaseType.MONGO ? plugin.getMongoManager().getDocumentation().find().into(new ArrayList<>()) : plugin.getFlatFileManager().getAllPlayerDocuments();
                documents.forEach(document -> {
                    PlayerData lookingFor = new PlayerData(UUID.fromString(document.getString("uuid")), document.getString("name"));
                    lookingFor.load(document);

                    // removeIf returns true only when at least one punishment was removed, so
                    // untouched players are neither saved nor counted. The total therefore counts
                    // players, not punishments: a player with two bans adds one.
                    if (lookingFor.getPunishments().removeIf(punishment -> punishment.getType() == punishmentType)) {
                        lookingFor.save();
                        count.getAndIncrement();
                    }
                });

                // This is sent after every document has been processed, with the lowercased name,
                // for example "bans".
                AquaCore.INSTANCE.getChatColours().sendPlayer(player, "&aAll &2" + this.name.toLowerCase() + " &ahave been wiped. &7(&a" + count.get() + " total&7)");
            });
        }

        public WipeSlot(final String name, final ChatColor color, final int slot, final PunishmentType punishmentType) {
            this.name = name;
            this.color = color;
            this.slot = slot;
            this.punishmentType = punishmentType;
        }
    }
}
