/*
 * Handles a kick command inside a task given to Tasks.runAsync. It looks up the named target and
 * checks punish priority for player senders without the bypass permission; console senders skip
 * that check. It then builds a KICK Punishment whose reason comes from the arguments or a settings
 * default. PlayerPunishEvent is fired so listeners can cancel it, and only then is the punishment
 * executed and saved.
 */
package me.activated.core.commands.impl.punishments.punish;

import java.util.UUID;

import me.activated.core.api.events.impl.PlayerPunishEvent;
import me.activated.core.api.player.GlobalPlayer;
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

public class KickCommand extends AquaCommand {
   @Override
   @CommandArgs(name = "kick", inGameOnly = false, permission = "punishments.command.kick", aliases = "kickplayer")
   public void execute(CommandArguments command) {
      // All replies, the event call and the punishment work happen inside this task, not inline in
      // execute.
      Tasks.runAsync(this.plugin, () -> {
         CommandSender sender = command.getSender();
         String[] args = command.getArgs();
         // Without a target name, one fixed message is sent and nothing else happens.
         if (args.length < 1) {
            sender.sendMessage(CC.translate(PatternCodec$ListCollectionsOperation$1.Y("", 1810239867)));
         } else {
            GlobalPlayer globalPlayer = this.plugin.getServerManagement().getGlobalPlayer(args[0]);
            // Players without the bypass permission may only punish targets of lower priority
            if (sender instanceof Player && !sender.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", 719721866))) {
               // Equal priority also blocks: a sender at 5 against a target at 5 is refused, while
               // 6 against 5 goes on. A null target skips this check and reaches the not-connected
               // reply below.
               if (globalPlayer != null && Utilities.getPunishPriority((Player)sender) <= globalPlayer.getPunishPriority()) {
                  sender.sendMessage(Language.CANT_PUNISH.toString());
                  return;
               }
            }

            if (globalPlayer == null) {
               // The placeholder is filled with the name exactly as typed, since no player was
               // resolved.
               sender.sendMessage(Language.NOT_CONNECTED.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", 1007663905), args[0]));
            } else {
               String reason;
               // A bare name takes the reason from settings, with a fallback default. Otherwise
               // the reason is built from the second argument onward, so "kick Steve spam bot"
               // yields a reason from "spam" and "bot".
               if (args.length == 1) {
                  reason = this.plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", 1511683319), PatternCodec$ListCollectionsOperation$1.Y("", 1325683122));
               } else {
                  reason = StringUtils.buildMessage(args, 1);
               }

               // Each kick gets a fresh random id.
               Punishment punishment = new Punishment(this.plugin, UUID.randomUUID(), globalPlayer.getName(), globalPlayer.getUniqueId(), PunishmentType.KICK);
               // Silence is tested on the raw reason, before the substitutions below, so the
               // stored reason can differ from the text checked here.
               punishment.setSilent(reason.contains(PatternCodec$ListCollectionsOperation$1.Y("", -1967496675)) || reason.contains(PatternCodec$ListCollectionsOperation$1.Y("", -1993830243)));
               punishment.setAddedBy(sender.getName());
               punishment.setAddedAt(System.currentTimeMillis());
               punishment.setReason(reason.replace(PatternCodec$ListCollectionsOperation$1.Y("", 1993806374), PatternCodec$ListCollectionsOperation$1.Y("", -320278773)).replace(PatternCodec$ListCollectionsOperation$1.Y("", 1522257584), PatternCodec$ListCollectionsOperation$1.Y("", 1795651268)));
               PlayerPunishEvent event = new PlayerPunishEvent(null, punishment);
               this.plugin.getServer().getPluginManager().callEvent(event);
               // A cancelled event stops the kick before anything is executed or saved.
               if (event.isCancelled()) {
                  return;
               }

               // The punishment is executed first and only then persisted.
               punishment.execute(sender);
               punishment.save();
            }
         }
      });
   }
}
