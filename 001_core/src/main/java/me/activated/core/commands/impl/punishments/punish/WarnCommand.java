/*
 * Handles the warn command off the server thread. It loads the named target's stored punishment
 * data and refuses in-game senders whose punish priority does not exceed the target's, unless they
 * hold a bypass permission. It then builds a warning Punishment from the optional duration and
 * reason arguments. A PlayerPunishEvent fires before anything is applied, so listeners can cancel
 * the warning. Only if the event is not cancelled is the punishment executed against the sender
 * and then saved.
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
import me.activated.core.utilities.general.DateUtils;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WarnCommand extends AquaCommand {
    @CommandArgs(name = "warn", permission = "punishments.command.warn", inGameOnly = false)
    @Override
    public void execute(CommandArguments cmdArgs) {
        // The whole body runs through Tasks.runAsync, so loading the target's data happens off the
        // server thread.
        Tasks.runAsync(this.plugin, () -> {
            CommandSender commandSender = cmdArgs.getSender();
            String[] args = cmdArgs.getArgs();
            if (args.length < 1) {
                commandSender.sendMessage(CC.translate(PatternCodec$ListCollectionsOperation$1.Y("", 212174824)));
                return;
            }
            OfflinePunishData targetPunishData = new OfflinePunishData(args[0]).load();
            // Only Player senders are checked here, so console senders always pass. Equal
            // priorities are refused: a sender with priority 3 against a target with priority 3
            // gets CANT_PUNISH.
            if (commandSender instanceof Player && !commandSender.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", -1097556866)) && Utilities.getPunishPriority((Player) commandSender) <= targetPunishData.getPunishPriority()) {
                commandSender.sendMessage(Language.CANT_PUNISH.toString());
                return;
            }
            // -5 marks a permanent warning. It is kept unless a second argument, other than the
            // two looked-up permanent tokens, is handed to DateUtils.parseDateDiff.
            long duration = -5;
            if (args.length > 1) {
                if (args[1].equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("", -948654624)) || args[1].equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("", -2142460707))) {
                } else {
                    duration = DateUtils.parseDateDiff(args[1], true);
                }
            }
            // With only a target given, the reason is a settings default. Otherwise
            // StringUtils.buildMessage starts at index 1 when no duration was parsed, or at index
            // 2 when one was. For example, warn Steve 1d spam parses 1d and starts the reason
            // after it.
            String message = args.length == 1 ? this.plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", -1484837667), PatternCodec$ListCollectionsOperation$1.Y("", 1189607675)) : StringUtils.buildMessage(args, (duration == -5) ? 1 : 2);
            Punishment punishment = new Punishment(this.plugin, UUID.randomUUID(), targetPunishData.getName(), targetPunishData.getUniqueId(), PunishmentType.WARN);
            // Silence is decided by searching the raw message for either of two marker strings,
            // before the replacements applied to the stored reason below.
            punishment.setSilent(message.contains(PatternCodec$ListCollectionsOperation$1.Y("", -1692372170)) || message.contains(PatternCodec$ListCollectionsOperation$1.Y("", 1862478258)));
            punishment.setPermanent(duration == -5);
            punishment.setDurationTime(duration);
            // With only a target argument, the entered duration is a fixed looked-up string,
            // because args[1] does not exist then.
            punishment.setEnteredDuration(args.length == 1 ? PatternCodec$ListCollectionsOperation$1.Y("", -1852024661) : args[1]);
            punishment.setAddedBy(commandSender.getName());
            punishment.setAddedAt(System.currentTimeMillis());
            punishment.setReason(message.replace(PatternCodec$ListCollectionsOperation$1.Y("", -1339074826), PatternCodec$ListCollectionsOperation$1.Y("", -85092060)).replace(PatternCodec$ListCollectionsOperation$1.Y("", 2094008811), PatternCodec$ListCollectionsOperation$1.Y("", 65736703)));
            PlayerPunishEvent event = new PlayerPunishEvent(targetPunishData, punishment);
            this.plugin.getServer().getPluginManager().callEvent(event);
            // A cancelled event leaves the warning neither executed nor saved.
            if (event.isCancelled()) return;
            // The punishment is executed with the sender passed in before it is saved.
            punishment.execute(commandSender);
            punishment.save();
        });
    }
}
