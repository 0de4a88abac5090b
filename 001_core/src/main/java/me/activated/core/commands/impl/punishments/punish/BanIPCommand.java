/*
 * Handles the banip command and its aliases by loading the named target's offline punishment data
 * in a background task. The task then checks the sender's punish priority and any existing IP ban,
 * works out a duration and reason from the arguments, and builds an IP-relative BAN punishment
 * aimed at the target's stored address. It fires a PlayerPunishEvent and, unless a listener
 * cancels it, executes and then saves the punishment.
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

public class BanIPCommand extends AquaCommand {

    @Override
    @CommandArgs(name="banip", inGameOnly = false, permission = "punishments.command.banip", aliases = {
            "tempbanip",
            "ipban",
            "iptempban",
    })
    public void execute(CommandArguments arguments) {
        // The whole body runs inside the task given to Tasks.runAsync, so each early return below
        // only ends that task and the command method itself returns at once.
        Tasks.runAsync(plugin, () -> {
            CommandSender sender = arguments.getSender();
            String[] args = arguments.getArgs();

            if (args.length < 1) {
                sender.sendMessage(CC.translate(PatternCodec$ListCollectionsOperation$1.Y("", 409465937)));
                return;
            }

            OfflinePunishData data = new OfflinePunishData(args[0]).load();

            // Only players are priority-checked: console senders and players holding the bypass
            // permission skip it. Equal priority is refused, so a sender at 5 against a target at
            // 5 gets CANT_PUNISH.
            if (sender instanceof Player) {
                if (!sender.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", -1526893419))) {
                    if (Utilities.getPunishPriority(((Player) sender)) <= data.getPunishPriority()) {
                        sender.sendMessage(Language.CANT_PUNISH.toString());
                        return;
                    }
                }
            }

            if (data.isIPBanned()) {
                sender.sendMessage(Language.BAN_ALREADY_BANNED.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", -30369675), data.getName()));
                return;
            }

            // -5 marks a permanent ban
            long duration = -5;

            // Duration stays -5 when there is no second argument or it matches either keyword,
            // ignoring case. Any other token goes to DateUtils.parseDateDiff.
            if (args.length > 1
                    && !args[1].equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("", 1085690280))
                    && !args[1].equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("", -1494861093))) {
                duration = DateUtils.parseDateDiff(args[1], true);
            }

            // A bare "banip name" leaves duration at -5, so even a reasonless ban needs the
            // permanent-ban permission.
            if (duration == -5 && !sender.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", 34513792))) {
                sender.sendMessage(Language.PUNISH_CANT_PERMANENT_BAN.toString());
                return;
            }

            // With only a target, the reason comes from settings with a fallback default.
            // Otherwise buildMessage starts at index 1 for permanent bans and at index 2 for timed
            // ones, which skips the duration token.
            String reason = args.length == 1 ? plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", 1960035881),
                    PatternCodec$ListCollectionsOperation$1.Y("", -1641415927)) :
                    StringUtils.buildMessage(args, (duration == -5 ? 1 : 2));

            Punishment punishment = new Punishment(this.plugin, UUID.randomUUID(), data.getName(), data.getUniqueId(), PunishmentType.BAN);
            punishment.setIPRelative(true);
            punishment.setTargetAddress(data.getAddress());
            // The silent and clear flags depend on marker text anywhere in the raw reason. Two
            // substrings are then replaced before the reason is stored.
            punishment.setSilent(reason.contains(PatternCodec$ListCollectionsOperation$1.Y("", 1990167537))
                    || reason.contains(PatternCodec$ListCollectionsOperation$1.Y("", 742993249)));
            punishment.setClear(reason.contains(PatternCodec$ListCollectionsOperation$1.Y("", 696074027))
                    || reason.contains(PatternCodec$ListCollectionsOperation$1.Y("", 1537404855)));
            punishment.setPermanent(duration == -5);
            punishment.setDurationTime(duration);
            // Keeps the raw duration token as typed, or a fixed text when no token was given.
            punishment.setEnteredDuration(args.length == 1 ? PatternCodec$ListCollectionsOperation$1.Y("", -2080555690) : args[1]);
            punishment.setAddedBy(sender.getName());
            punishment.setAddedAt(System.currentTimeMillis());
            punishment.setReason(reason
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("", 325834774), PatternCodec$ListCollectionsOperation$1.Y("", 786567242))
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("", 1238963311), PatternCodec$ListCollectionsOperation$1.Y("", 1367278408))
            );

            // A cancelled event stops the ban before anything is executed or saved.
            PlayerPunishEvent event = new PlayerPunishEvent(data, punishment);
            plugin.getServer().getPluginManager().callEvent(event);

            if (event.isCancelled()) {
                return;
            }

            // The punishment is executed for the sender first and persisted afterwards.
            punishment.execute(sender);
            punishment.save();
        });
    }

}
