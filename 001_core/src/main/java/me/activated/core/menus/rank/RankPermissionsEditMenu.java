/*
 * Lets a player edit a rank's permissions page by page. Each permission becomes a clickable item
 * that can toggle between global and per-server, highlight the next server in its list, remove the
 * highlighted server, or start entry of a new server. onOpen copies the rank's permissions into a
 * backup list, and onClose writes that backup back onto the rank unless the confirm item has set
 * the confirmed flag first. Confirming saves the rank and sends a RankUpdatePacket. All permission
 * slots share selectedData, which records the highlighted server for each permission and drives
 * both the lore and the right and middle clicks.
 */
package me.activated.core.menus.rank;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.activated.core.api.rank.RankData;
import me.activated.core.data.rank.PermissionServerProcedure;
import me.activated.core.database.redis.packet.implement.rank.RankUpdatePacket;
import me.activated.core.enums.Language;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.utilities.chat.Symbols;
import me.activated.core.utilities.item.ItemBuilder;
import me.activated.core.values.RankPermission;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class RankPermissionsEditMenu extends SwitchableMenu {

    /**
     * The rank being edited. Permission slots change its permission objects directly, so any edit
     * is live until onClose restores the backup.
     */
    private final RankData rankData;

    /**
     * Maps a permission node to the server name currently highlighted for it. A node with no entry
     * falls back to a fixed default string in both getItem and onClick.
     */
    private Map<String, String> selectedData = new HashMap<>();
    /**
     * Backup list filled by onOpen and written back onto the rank in onClose when the edits were
     * not confirmed.
     */
    private List<RankPermission> permissions = new ArrayList<>();

    /**
     * Only ConfirmSlot sets this to true.
     */
    private boolean confirmed = false;

    public RankPermissionsEditMenu(RankData rankData) {
        this.rankData = rankData;
    }

    @Override
    public void onClose(Player player) {
        // Restore the permissions copied on open unless the changes were confirmed
        if (!this.confirmed) {
            this.rankData.setPermissions(permissions);
        }
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        // Slots are rebuilt from the rank each time a page is drawn, so every update shows the
        // current global flag and server list.
        this.rankData.getPermissions().forEach(permission -> slots.add(new PermissionSlot(permission, permission.getServers())));

        return slots;
    }

    @Override
    public String getPagesTitle(Player player) {
        return PatternCodec$ListCollectionsOperation$1.Y("", 1443578053);
    }

    @Override
    public void onOpen(Player player) {
        // Each permission is wrapped in a new RankPermission, so a later setGlobal call on the
        // rank's own objects does not change the global flag held by the backup.
        this.rankData.getPermissions().forEach(p -> this.permissions.add(new RankPermission(p.getPermission(), p.getServers(), p.isGlobal())));
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        // Returned for every page, so the confirm item always sits in slot 40.
        return Collections.singletonList(new ConfirmSlot());
    }

    private class ConfirmSlot extends Slot {

        @Override
        public int getSlot() {
            return 40;
        }

        @Override
        public void onClick(Player player, int i, ClickType clickType) {
            // The flag is set before the inventory closes, so onClose, if that close runs it,
            // keeps the edits instead of restoring the backup.
            confirmed = true;

            player.closeInventory();

            player.sendMessage(Language.RANK_CHANGES_APPLIED.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", -1670562874), rankData.getDisplayName()));

            // The rank is saved locally first, and the update packet is then sent to share the new
            // state.
            rankData.save();
            new RankUpdatePacket(rankData).send();
        }

        @Override
        public ItemStack getItem(Player player) {
            return new ItemBuilder(Material.NETHER_STAR)
                    .setName(PatternCodec$ListCollectionsOperation$1.Y("", 872390412))
                    .addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1091476686))
                    .addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1345702441))
                    .addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1964560984))
                    .addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -570394102))
                    .toItemStack();
        }

    }

    private class PermissionSlot extends Slot {

        private final RankPermission permission;
        /**
         * This is the list that permission.getServers() returned when the slot was built. A middle
         * click removes entries from this same list.
         */
        private final List<String> servers;

        public PermissionSlot(RankPermission permission, List<String> servers) {
            this.permission = permission;
            this.servers = servers;
        }

        @Override
        public int getSlot() {
            return 0;
        }

        @Override
        public ItemStack getItem(Player player) {
            String selected = selectedData.get(permission.getPermission());

            if(selected == null) {
                selected = PatternCodec$ListCollectionsOperation$1.Y("", -1088571988);
            }

            // A global permission shows as an enchanted book and a per-server permission as a
            // plain book.
            ItemBuilder builder = new ItemBuilder(permission.isGlobal() ? Material.ENCHANTED_BOOK : Material.BOOK);

            builder.setName(rankData.getDisplayName() + PatternCodec$ListCollectionsOperation$1.Y("", -1422858922) + permission.getPermission());

            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -864151560));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1193031248));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1975108288));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 704952319));

            if(permission.isGlobal()) {
                builder.addLoreLine(Symbols.X + PatternCodec$ListCollectionsOperation$1.Y("", 410997200));
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 77763987));
            } else {
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 454712836));
                builder.addLoreLine(Symbols.X + PatternCodec$ListCollectionsOperation$1.Y("", 1919519829));
            }

            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1801495805));

            if(permission.isGlobal()) {
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -884174902));
            } else {
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1518676436));

                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1712639493));

                // For servers [a, b, c], the loop writes one line holding a and b, then a second
                // line holding only c. On each line the highlighted server gets a different
                // prefix.
                if(this.servers.size() > 0) {
                    // Servers are listed two per lore line
                    for(Iterator<String> it = servers.iterator(); it.hasNext();) {
                        String s = it.next();

                        if(it.hasNext()) {
                            String s2 = it.next();

                            builder.addLoreLine((selected.equalsIgnoreCase(s) ? PatternCodec$ListCollectionsOperation$1.Y("", -108357969) : PatternCodec$ListCollectionsOperation$1.Y("", -1871901401)) + s + PatternCodec$ListCollectionsOperation$1.Y("", 1706315343) + (selected.equalsIgnoreCase(s2) ? PatternCodec$ListCollectionsOperation$1.Y("", 1560903758) : PatternCodec$ListCollectionsOperation$1.Y("", 2035874807)) + s2);
                            continue;
                        }

                        // This is reached only for the last server when the count is odd.
                        builder.addLoreLine((selected.equalsIgnoreCase(s) ? PatternCodec$ListCollectionsOperation$1.Y("", -457490333) : PatternCodec$ListCollectionsOperation$1.Y("", 1218002491)) + s);
                    }
                } else {
                    builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1347343330));
                }
            }

            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1892107864));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 213588668));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 64721720));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 416702611));

            // These extra lore lines are added only for per-server permissions.
            if(!permission.isGlobal()) {
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1817336808));
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1928997120));
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -680201832));
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -665982178));
            }

            return builder.toItemStack();
        }

        @Override
        public void onClick(Player player, int i, ClickType clickType) {
            String selected = selectedData.get(permission.getPermission());

            if(selected == null) {
                selected = PatternCodec$ListCollectionsOperation$1.Y("", 1150191838);
            }

            if(clickType == ClickType.LEFT) {
                // Left click flips the flag on the rank's own permission object. The change is
                // undone on close unless it is confirmed.
                permission.setGlobal(!permission.isGlobal());

                // When the selection equals this fixed string and the list is not empty, the first
                // server is highlighted so the item shows a selection.
                if(selected.equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("", 518757590)) && this.servers.size() > 0) {
                    selectedData.put(permission.getPermission(), this.servers.get(0));
                }

                RankPermissionsEditMenu.this.update(player);
            } else if(clickType == ClickType.SHIFT_LEFT) {
                player.closeInventory();

                // A PermissionServerProcedure holding this rank and permission is stored on the
                // player's data, so that later input from the player can be tied to them. The
                // inventory is closed before this and the prompt message is sent after it.
                RankPermissionsEditMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId()).setPermissionServerProcedure(new PermissionServerProcedure(rankData, permission));
                player.sendMessage(Language.RANK_ENTER_PERMISSION_SERVER.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", -1215692044), this.permission.getPermission()));
            } else if(clickType == ClickType.RIGHT) {
                // When the selection equals the fixed string or there are no servers, the first
                // server, if one exists, is highlighted, and no redraw is requested here.
                if(selected.equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("", 1391030514)) || this.servers.size() <= 0) {
                    if(this.servers.size() > 0) {
                        selectedData.put(permission.getPermission(), this.servers.get(0));
                    }
                } else {
                    // Cycle to the next server, wrapping around at the end
                    int index = this.servers.indexOf(selected) + 1;

                    if(index >= this.servers.size()) {
                        index = 0;
                    }

                    selectedData.put(permission.getPermission(), this.servers.get(index));
                    RankPermissionsEditMenu.this.update(player);
                }
            } else if(clickType == ClickType.MIDDLE) {
                // This removes the first entry equal to the selected string. If no entry matches,
                // the list stays unchanged. The selectedData entry is kept either way.
                this.servers.remove(selected);
                RankPermissionsEditMenu.this.update(player);
            }
        }

    }

}
