/*
 * Runs the panic command. A player who is neither already in panic nor on the command's cooldown
 * is put into panic. They are then shown a list of lines from the plugin settings and a usage
 * message with the panic expiration. Every global player who passes a permission check gets a
 * staff alert naming the server and the player. Each early check returns after a message carrying
 * the matching expiration.
 */
package me.activated.core.commands.impl.essential.panic;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;

import org.bukkit.entity.Player;

public class PanicCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "panic", permission = "aqua.command.panic")
    public void execute(CommandArguments command) {
    	Player player = command.getPlayer();
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // This is checked before the cooldown, so a player already in panic sees the panic
        // expiration rather than the command one.
        if (playerData.getPanicSystem().isInPanic()) {
            player.sendMessage(Language.PANIC_COMMAND_ALREADY_IN_PANIC.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", -928305626),
                    playerData.getPanicSystem().getTimeExpiration()));
            return;
        }
        if (playerData.getPanicSystem().isOnCommandCooldown()) {
            player.sendMessage(Language.PANIC_COMMAND_COOLDOWN.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", 1620953473),
                    playerData.getPanicSystem().getCommandExpiration()));
            return;
        }
        // Started before any message, so the expiration read for the usage message comes after the
        // panic begins.
        playerData.getPanicSystem().panicPlayer();

        plugin.getSettings().getStringList(PatternCodec$ListCollectionsOperation$1.Y("", -795965241)).forEach(player::sendMessage);
        player.sendMessage(Language.PANIC_COMMAND_USED.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", -866356299),
                playerData.getPanicSystem().getTimeExpiration()));
        // The alert goes to each matching global player, which includes the sender if they hold
        // the permission.
        plugin.getServerManagement().getGlobalPlayers().stream().filter(player1 -> player1.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", 2033290805))).forEach(
                player1 -> {
                    player1.sendMessage(Language.PANIC_STAFF_ALERT.toString()
                            .replace(PatternCodec$ListCollectionsOperation$1.Y("", 252018011), plugin
                                            .getEssentialsManagement().getServerName())
                            .replace(PatternCodec$ListCollectionsOperation$1.Y("", 1508059354), player.getDisplayName()));
                });
    }
}
