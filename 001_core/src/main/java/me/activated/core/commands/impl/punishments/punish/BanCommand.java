/*
 * Runs the ban command off the main server thread: it loads the named target's offline data and
 * then refuses the command if the sender is outranked, the target is already banned, or a
 * permanent ban lacks its permission. Otherwise it builds a BAN punishment whose duration, reason
 * and flags come from the arguments. It fires a PlayerPunishEvent before the punishment executes
 * and saves, so listeners can stop it.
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
import me.activated.core.shade.bson.codecs.StringDecoder;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.DateUtils;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BanCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "ban", inGameOnly = false, permission = "punishments.command.ban", aliases = "tempban")
    public void execute(CommandArguments args) {
        // The whole body is asynchronous, so the target lookup and the final save happen off the
        // main thread.
        Tasks.runAsync(plugin, () -> {
            CommandSender sender = args.getSender();
            String[] arguments = args.getArgs();

            if (arguments.length < 1) {
                sender.sendMessage(CC.translate(StringDecoder.decode("", -1891786513)));
                return;
            }

            OfflinePunishData offlinePunishData = new OfflinePunishData(arguments[0]).load();

            // Only players face the priority check; console senders skip it. A player without the
            // bypass permission needs a strictly higher priority than the target, so 5 against 5
            // is refused.
            if (sender instanceof Player) {
                if (!sender.hasPermission(StringDecoder.decode("", -1311134220)) &&
                        (Utilities.getPunishPriority((Player) sender) <= offlinePunishData.getPunishPriority())) {
                    sender.sendMessage(Language.CANT_PUNISH.toString());
                    return;
                }
            }

            if (offlinePunishData.isBanned()) {
                sender.sendMessage(Language.BAN_ALREADY_BANNED.toString().replace(StringDecoder.decode("", 206281027), offlinePunishData.getName()));
                return;
            }

            // The value stays -5 when only a name is given or the second argument matches one of
            // two keywords. Otherwise the second argument is parsed as a duration, such as "7d".
            long future = -5; // -5 marks a permanent ban
            if (arguments.length > 1) {
                if (!arguments[1].equalsIgnoreCase(StringDecoder.decode("", -1574210524)) && !arguments[1].equalsIgnoreCase(StringDecoder.decode("", -1909196972))) {
                    future = DateUtils.parseDateDiff(arguments[1], true);
                }
            }

            if (future == -5) {
                if (!sender.hasPermission(StringDecoder.decode("", 576754641))) {
                    sender.sendMessage(Language.PUNISH_CANT_PERMANENT_BAN.toString());
                    return;
                }
            }

            // A permanent ban reads the reason from index 1 and a timed ban from index 2. For
            // example, "ban Steve 7d cheating" gives "cheating", while a bare name falls back to
            // the configured default reason.
            String reason = arguments.length == 1 ? plugin.getSettings().getString(StringDecoder.decode("", 947751465), StringDecoder.decode("", -1340261952)) : StringUtils.buildMessage(arguments, future == -5 ? 1 : 2);

            Punishment punishment = new Punishment(plugin, UUID.randomUUID(), offlinePunishData.getName(), offlinePunishData.getUniqueId(),
                    PunishmentType.BAN);

            punishment.setIPRelative(false);
            punishment.setTargetAddress(offlinePunishData.getAddress());
            // The silent and clear flags come from markers inside the reason, and those markers
            // are then rewritten before the reason is stored.
            punishment.setSilent(reason.contains(StringDecoder.decode("", 987356570)) || reason.contains(StringDecoder.decode("", -1461280102)));
            punishment.setClear(reason.contains(StringDecoder.decode("", -280349926)) || reason.contains(StringDecoder.decode("", -1862043605)));
            punishment.setPermanent(future == -5);
            punishment.setDurationTime(future);
            // The raw second argument is kept even when it was a permanent keyword.
            punishment.setEnteredDuration(arguments.length == 1 ? StringDecoder.decode("", -1355597581) : arguments[1]);
            punishment.setAddedBy(sender.getName());
            punishment.setAddedAt(System.currentTimeMillis());
            punishment.setReason(reason.replace(StringDecoder.decode("", 856239837), StringDecoder.decode("", -1166198694))
                    .replace(StringDecoder.decode("", 983945804), StringDecoder.decode("", 1979549027)));

            PlayerPunishEvent event = new PlayerPunishEvent(offlinePunishData, punishment);
            plugin.getServer().getPluginManager().callEvent(event);

            // A cancelled event means nothing is executed or saved, and the sender gets no
            // message.
            if (event.isCancelled())
                return;

            // The punishment is applied before it is persisted.
            punishment.execute(sender);
            punishment.save();
        });
    }
}
