/*
 * Mutes a player by name on a background task. It loads the target's stored punishment data, then
 * stops if a player sender lacks a permission and has no higher punish priority than the target,
 * or if the target is already muted. It then works out a duration and reason and builds a MUTE
 * Punishment. The punishment is fired as a PlayerPunishEvent and is executed and saved only if the
 * event is not cancelled. The value -5 is used throughout to mean permanent.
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

public class MuteCommand extends AquaCommand {

    @CommandArgs(name = "mute", permission = "punishments.command.mute", inGameOnly = false, aliases = "tempmute")
    @Override
    public void execute(CommandArguments command) {
        // All work, including the data load and the final save, runs inside this async task, so
        // the command call returns at once.
        Tasks.runAsync(plugin, () -> {
            CommandSender sender = command.getSender();
            String[] args = command.getArgs();
            if(args.length < 1){
                sender.sendMessage(CC.translate(PatternCodec$ListCollectionsOperation$1.Y("",93158497)));
            }else{
                // args[0] is the target name, and load() fills the data before any check reads it.
                OfflinePunishData data = new OfflinePunishData(args[0]).load();
                // Console senders skip this check because of the instanceof test. Equal priorities
                // are refused: a sender and a target both at 5 fail, since 5 <= 5.
                if(sender instanceof Player && !sender.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("",-1605442918)) &&
                        Utilities.getPunishPriority((Player)sender) <= data.getPunishPriority()) {
                    sender.sendMessage(Language.CANT_PUNISH.toString());
                } else if (data.isMuted()){
                    sender.sendMessage(Language.MUTE_ALREADY_MUTED.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("",1939546141), data.getName()));
                }else{
                    // -5 marks a permanent mute
                    long duration = -5L;
                    // With only a name the mute stays permanent. Otherwise args[1] is either one
                    // of two keywords that also mean permanent, or a time span parsed by
                    // DateUtils.parseDateDiff.
                    if(args.length > 1){
                        if(args[1].equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("",-971646312)) || args[1].equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("",1608438253)))
                            duration = -5L;
                        else
                            duration = DateUtils.parseDateDiff(args[1], true);
                    }
                    // This check also applies when no time argument was given, since that case is
                    // permanent too.
                    if(duration == -5L && !sender.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("",819000410))) {
                        sender.sendMessage(Language.PUNISH_CANT_PERMANENT_MUTE.toString());
                    }else {
                        // For "mute Steve 1d spam" the reason is built from index 2, giving
                        // "spam". For a permanent mute it is built from index 1, so the second
                        // argument stays in the reason. With only a name, a configured value is
                        // read with a fallback.
                        String reason = args.length == 1 ? plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("",-284538742), PatternCodec$ListCollectionsOperation$1.Y("",483622065)) : StringUtils.buildMessage(args, duration == -5L ? 1 : 2);
                        Punishment punishment = new Punishment(plugin, UUID.randomUUID(), data.getName(), data.getUniqueId(), PunishmentType.MUTE);
                        // The silent flag depends on the raw reason containing either of two
                        // markers, checked before those markers are replaced in the stored reason
                        // below.
                        punishment.setSilent(reason.contains(PatternCodec$ListCollectionsOperation$1.Y("",354464600)) || reason.contains(PatternCodec$ListCollectionsOperation$1.Y("",-1314291046)));
                        punishment.setPermanent(duration == -5L);
                        punishment.setDurationTime(duration);
                        // With only a name a fixed string is recorded, because args[1] does not
                        // exist.
                        punishment.setEnteredDuration(args.length == 1 ? PatternCodec$ListCollectionsOperation$1.Y("",1196863510) : args[1]);
                        punishment.setAddedBy(sender.getName());
                        punishment.setAddedAt(System.currentTimeMillis());
                        punishment.setReason(reason
                                .replace(PatternCodec$ListCollectionsOperation$1.Y("",-595459728), PatternCodec$ListCollectionsOperation$1.Y("",-333126875))
                                .replace(PatternCodec$ListCollectionsOperation$1.Y("",1497353312), PatternCodec$ListCollectionsOperation$1.Y("",995645353)));
                        PlayerPunishEvent event = new PlayerPunishEvent(data, punishment);
                        plugin.getServer().getPluginManager().callEvent(event);
                        // A listener that cancels the event stops both execution and saving.
                        if(!event.isCancelled()) {
                            punishment.execute(sender);
                            punishment.save();
                        }
                    }
                }
            }
        });
    }
}
