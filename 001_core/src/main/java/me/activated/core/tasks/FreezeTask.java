/*
 * Sends chat lines from the settings to online players each time it runs. Frozen players get a
 * list whose placeholders are filled with who froze them and their own name. Players whose panic
 * system reports panic get a second list, sent unchanged. Player data comes from the plugin's
 * player management, and players without data are skipped.
 */
package me.activated.core.tasks;

import java.util.Objects;

import me.activated.core.api.player.PlayerData;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.utilities.Utilities;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class FreezeTask implements Runnable {

    private AquaCore plugin;

    @Override
    public void run() {
        Utilities.getOnlinePlayers().stream().filter(player -> {
            PlayerData data = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            // Players with no loaded data are dropped here, so the second lookup below relies on
            // data existing for every player that passes.
            return data != null && data.isFrozen();
        }).forEach(player -> {
            PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            this.plugin.getSettings().getStringList(PatternCodec$ListCollectionsOperation$1.Y("", -1181903626)).forEach(string -> {
                player.sendMessage(string.replace(PatternCodec$ListCollectionsOperation$1.Y("", -80993717), playerData.getFrozenBy()).replace(PatternCodec$ListCollectionsOperation$1.Y("", -872910003), player.getName()));
            });
        });
        // Maps each player to its data and back to a live player by UUID, dropping anyone without
        // data or no longer online before sending the panic lines.
        Utilities.getOnlinePlayers().stream().map(OfflinePlayer::getUniqueId).map(plugin.getPlayerManagement()::getPlayerData)
                .filter(Objects::nonNull).filter(playerData -> playerData.getPanicSystem().isInPanic()).map(PlayerData::getUniqueId)
                .map(Bukkit::getPlayer).filter(Objects::nonNull).forEach(player -> this.plugin.getSettings().getStringList(PatternCodec$ListCollectionsOperation$1.Y("", -959504050)).forEach(player::sendMessage));

    }

    public FreezeTask() {
        // The plugin reference is read from the static instance, so that instance must be set
        // before this task is constructed.
        this.plugin = AquaCore.INSTANCE;
    }
}
