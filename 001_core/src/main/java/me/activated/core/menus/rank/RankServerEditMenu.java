/*
 * Builds an inventory menu that edits which servers a rank applies to and whether it applies to
 * all servers, working directly on the shared RankData. onOpen snapshots the rank's server list
 * and global flag, and the slots then change rankData in place, redrawing the menu after each
 * click. The confirm slot sets confirmed, saves the rank and sends an update packet. On close
 * without confirming, onClose writes the snapshot back, so closing the menu any other way discards
 * the edits.
 */
package me.activated.core.menus.rank;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.activated.core.api.rank.RankData;
import me.activated.core.database.redis.packet.implement.rank.RankUpdatePacket;
import me.activated.core.enums.Language;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.utilities.chat.Symbols;
import me.activated.core.utilities.general.WoolUtil;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class RankServerEditMenu extends SwitchableMenu {

    /**
     * The rank being edited; every slot reads and changes this one object directly rather than a
     * copy.
     */
    private final RankData rankData;

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        final List<Slot> slotList = new ArrayList<>();
        // Adds one slot per server known to the server management, in the order getServerData
        // yields them.
        plugin.getServerManagement().getServerData().forEach(serverData -> slotList.add(new ServerSlot(serverData.getServerName())));
        return slotList;
    }

    private class ServerSlot extends Slot {

        private String serverName;

        public ServerSlot(String serverName) {
            this.serverName = serverName;
        }

        @Override
        public ItemStack getItem(Player player) {
            // A global rank is drawn as a redstone block; any other rank is drawn as wool.
            final ItemBuilder builder = new ItemBuilder(rankData.isGlobal() ? Material.REDSTONE_BLOCK : Material.WOOL);
            if (!rankData.isGlobal()) {
                // Durability 4 is used for the default rank; any other rank gets wool data derived
                // from its chat color.
                builder.setDurability(rankData.isDefaultRank() ? 4
                        : WoolUtil.convertChatColorToWoolData(rankData.getColor()));
            }

            builder.setName(rankData.getDisplayName() + PatternCodec$ListCollectionsOperation$1.Y("", -1374487762) + serverName);
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -889947683));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 460440194));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1167994280) + serverName
                    + PatternCodec$ListCollectionsOperation$1.Y("", 516018167));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1625730147));
            // The availability lines come from isAvailableOnServer, so they can differ from the
            // hasServer check that onClick uses to decide whether to add or remove.
            if (rankData.isAvailableOnServer(serverName)) {
                builder.addLoreLine(Symbols.X + PatternCodec$ListCollectionsOperation$1.Y("", -1334019079));
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 109795969));
            } else {
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1109720507));
                builder.addLoreLine(Symbols.X + PatternCodec$ListCollectionsOperation$1.Y("", -599707007));
            }
            // Three extra lore lines are shown only while the rank is global, matching the click
            // being ignored in that state.
            if (rankData.isGlobal()) {
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -2002062331));
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 746791461));
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 894409867));
            }
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1510761285));
            return builder.toItemStack();
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Server list is locked while the rank is global
            if (rankData.isGlobal()) {
                return;
            }
            if (rankData.hasServer(serverName)) {
                rankData.removeServer(serverName);
            } else {
                // Adding goes through the list returned by getServers, so it only works if that
                // list is the rank's own mutable list.
                rankData.getServers().add(serverName);
            }
            // Redraws the menu so the item reflects the changed membership.
            RankServerEditMenu.this.update(player);
        }

        @Override
        public int getSlot() {
            // Every server slot reports 0; this value does not separate one server's slot from
            // another.
            return 0;
        }
    }

    private class ConfirmSlot extends Slot {

        @Override
        public int getSlot() {
            return 40;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Set before closing the inventory, so that onClose, when it runs for this close, sees
            // the flag and keeps the edits instead of restoring the snapshot.
            confirmed = true;
            player.closeInventory();
            player.sendMessage(Language.RANK_CHANGES_APPLIED.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", 2112428497), rankData.getDisplayName()));
            // Saves the rank and then sends a RankUpdatePacket with the same RankData, so the
            // saved state and the broadcast state match.
            rankData.save();
            new RankUpdatePacket(rankData).send();
        }

        @Override
        public ItemStack getItem(Player player) {
            return new ItemBuilder(Material.NETHER_STAR)
                    .setName(PatternCodec$ListCollectionsOperation$1.Y("", -1790316501))
                    .addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1686482375))
                    .addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1875603988))
                    .addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1309205348))
                    .addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 2070801024))
                    .toItemStack();
        }
    }

    private class GlobalSlot extends Slot {

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Flips the global flag. While it is true, the server slots ignore clicks, but the
            // server list is left as it is.
            rankData.setGlobal(!rankData.isGlobal());
            RankServerEditMenu.this.update(player);
        }

        @Override
        public int getSlot() {
            return 4;
        }

        @Override
        public ItemStack getItem(Player player) {
            // Packed ice marks the global state and plain ice the per-server state.
            final ItemBuilder builder = new ItemBuilder(rankData.isGlobal() ? Material.PACKED_ICE : Material.ICE);
            builder.setName(PatternCodec$ListCollectionsOperation$1.Y("", -1035435242));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -650026873));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1351458432));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1826195290));
            if (rankData.isGlobal()) {
                builder.addLoreLine(Symbols.X + PatternCodec$ListCollectionsOperation$1.Y("", 1600997392));
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -175345539));
            } else {
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1544416541));
                builder.addLoreLine(Symbols.X + PatternCodec$ListCollectionsOperation$1.Y("", -1098437733));
            }

            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -8264396));
            return builder.toItemStack();
        }

    }

    public RankServerEditMenu(RankData rankData) {
        this.rankData = rankData;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        // The global toggle (slot 4) and the confirm button (slot 40) are shown on every page,
        // apart from the paged server slots.
        return Arrays.asList(new GlobalSlot(), new ConfirmSlot());
    }

    @Override
    public String getPagesTitle(Player player) {
        return PatternCodec$ListCollectionsOperation$1.Y("", -753751013);
    }

    @Override
    public void onOpen(Player player) {
        // Snapshots the current server list and global flag so onClose can roll them back. The
        // servers are appended to this menu's list, so each call adds to whatever that list
        // already holds.
        servers.addAll(rankData.getServers());
        global = rankData.isGlobal();
    }

    /**
     * Snapshot taken in onOpen. confirmed starts false, and only ConfirmSlot sets it to true.
     */
    private List<String> servers = new ArrayList<>();
    private boolean global, confirmed = false;

    @Override
    public void onClose(Player player) {
        // Restore the original state when the changes were not confirmed
        if (!confirmed) {
            // The snapshot list itself is handed to rankData.setServers, so after a rollback the
            // rank holds this menu's list object.
            rankData.setServers(servers);
            rankData.setGlobal(global);
        }
    }

}
