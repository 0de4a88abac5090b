/*
 * Forces a fixed inventory screen onto online players whose data marks them as GUI-frozen. Each
 * run finds those players, closes whatever inventory they have open and opens a newly built
 * 45-slot inventory. Its title, the material, name and lore of its one item all come from the
 * settings. A placeholder in each lore line is replaced with the teamspeak value from essentials
 * management.
 */
package me.activated.core.tasks;

import java.util.Objects;
import java.util.stream.Collectors;

import me.activated.core.api.player.PlayerData;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.Inventory;

public class GUIFreezeTask implements Runnable {

    private AquaCore plugin;

    /**
     * Built anew on every call, so settings changes appear on the next run. Material.valueOf
     * throws IllegalArgumentException if the configured name is not a Material constant.
     */
    private Inventory freezeGUI() {
        Inventory inventory = Bukkit.createInventory(null, 45, this.plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", -801546264)));
        // With nine slots per row, slot 40 sits in the fifth and last row (slots 36 to 44), in its
        // fifth column, the middle of that row.
        inventory.setItem(40, new ItemBuilder(Material.valueOf(this.plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", 664587765))))
                .setName(this.plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", -165666916)))
                .setLore(this.plugin.getSettings().getStringList(PatternCodec$ListCollectionsOperation$1.Y("", -635539766)).stream()
                        .map(line -> line.replace(PatternCodec$ListCollectionsOperation$1.Y("", 2057346330), this.plugin.getEssentialsManagement().getTeamspeak()))
                        .collect(Collectors.toList())).toItemStack());

        return inventory;
    }

    @Override
    public void run() {
        Utilities.getOnlinePlayers().stream().map(OfflinePlayer::getUniqueId).map(this.plugin.getPlayerManagement()::getPlayerData).filter(Objects::nonNull).filter(PlayerData::isGuiFrozen).map(PlayerData::getUniqueId).map(Bukkit::getPlayer).filter(Objects::nonNull).forEach(player -> {
            // Closing first drops any open inventory, including the previous freeze screen, so the
            // new one replaces it on each run.
            player.closeInventory();
            player.openInventory(this.freezeGUI());
        });
    }

    public GUIFreezeTask() {
        this.plugin = AquaCore.INSTANCE;
    }
}
