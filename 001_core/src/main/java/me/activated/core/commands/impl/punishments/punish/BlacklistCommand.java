/*
 * Handles the blacklist command by loading the named player's stored punishment data, checking
 * that the sender may punish them, and building a permanent, IP-linked blacklist punishment. Flags
 * and the reason come from the text after the name, or from a configured default when no text is
 * given. A PlayerPunishEvent is fired first, so listeners can veto the punishment before it is
 * applied and saved. All of the work runs inside one asynchronous task.
 */
package me.activated.core.commands.impl.punishments.punish;

import java.util.UUID;

import me.activated.core.api.events.impl.PlayerPunishEvent;
import me.activated.core.api.player.OfflinePunishData;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BlacklistCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "blacklist", inGameOnly = false, permission = "punishments.command.blacklist", aliases = {"bl", "blplayer", "blacklistplayer"})
    public void execute(CommandArguments arguments) {
        // The whole body runs in the task given to Tasks.runAsync, so the data load and the save
        // below happen outside the calling thread.
        Tasks.runAsync(this.plugin, () -> {
            CommandSender sender = arguments.getSender();
            String[] args = arguments.getArgs();
            // With no arguments there is no target name, so only a usage message is sent.
            if (args.length < 1) {
                sender.sendMessage(CC.translate(PatternCodec$ListCollectionsOperation$1.Y("", -561015799)));
                return;
            }

            OfflinePunishData data = new OfflinePunishData(args[0]).load();

            // Console senders and players holding this permission skip the priority check.
            if (sender instanceof Player && ! sender.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", -1364311304))) {
                // The sender's priority must be strictly higher than the target's, so a sender
                // with priority 5 cannot blacklist a target whose priority is also 5.
                if (Utilities.getPunishPriority((Player) sender) <= data.getPunishPriority()) {
                    sender.sendMessage(Language.CANT_PUNISH.toString());
                    return;
                }
            }

            // This stops a second blacklist from being added on top of an active one.
            if (data.isBlacklisted()) {
                sender.sendMessage(Language.BLACKLIST_ALREADY_BLACKLISTED.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", -1459709822), data.getName()));
                return;
            }

            // A bare "bl Steve" takes the reason from settings, falling back to the second string.
            // "bl Steve a b" builds it from the arguments starting at index 1.
            String message = args.length == 1 ? this.plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", -319050924), PatternCodec$ListCollectionsOperation$1.Y("", 355592048)) : StringUtils.buildMessage(args, 1);

            final Punishment punishment = new Punishment(this.plugin, UUID.randomUUID(), data.getName(), data.getUniqueId(), PunishmentType.BLACKLIST);
            // The punishment is tied to the target's stored address as well as their UUID.
            punishment.setIPRelative(true);
            punishment.setTargetAddress(data.getAddress());
            // Each of the silent and clear flags is set when the message contains either of its
            // two marker strings.
            punishment.setSilent(message.contains(PatternCodec$ListCollectionsOperation$1.Y("", -8886512)) || message.contains(PatternCodec$ListCollectionsOperation$1.Y("", 2115521518)));
            punishment.setClear(message.contains(PatternCodec$ListCollectionsOperation$1.Y("", -104275411)) || message.contains(PatternCodec$ListCollectionsOperation$1.Y("", -1676174877)));
            punishment.setPermanent(true);
            punishment.setAddedBy(sender.getName());
            punishment.setAddedAt(System.currentTimeMillis());
            // The stored reason is the message after two substring replacements.
            punishment.setReason(message
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("", -1389012617), PatternCodec$ListCollectionsOperation$1.Y("", 1688036182))
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("", 2093687621), PatternCodec$ListCollectionsOperation$1.Y("", -112269935)));

            PlayerPunishEvent event = new PlayerPunishEvent(data, punishment);
            this.plugin.getServer().getPluginManager().callEvent(event);

            // A listener that cancels the event stops the command here, so the punishment is
            // neither executed nor saved.
            if (event.isCancelled()) {
                return;
            }

            // The punishment is applied to the target before it is persisted.
            punishment.execute(sender);
            punishment.save();
        });
    }
}
