/*
 * Lifts a player's active mute from a command. It loads the target's offline punishment record,
 * marks the mute inactive and records who removed it, when and why. Listeners can veto the change
 * through an unpunish event; otherwise a remove-punishment packet is sent and the mute is saved.
 * All of this runs in one background task, in that order.
 */
package me.activated.core.commands.impl.punishments.undo;

import me.activated.core.api.events.impl.PlayerUnPunishEvent;
import me.activated.core.api.player.OfflinePunishData;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.database.redis.packet.implement.punishments.PlayerRemovePunishmentPacket;
import me.activated.core.enums.Language;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import java.util.List;

public class UnMuteCommand extends AquaCommand {

    /**
     * Non-player senders give their plain name. Players give either their display name or their
     * name prefixed with the colour of their highest rank.
     */
    private String getNameValue(final CommandSender sender, final boolean useDisplayName) {
        if (!(sender instanceof Player)) return sender.getName();

        final Player player = (Player) sender;

        return useDisplayName ? player.getDisplayName() : plugin.getPlayerManagement().getPlayerData(player.getUniqueId()).getHighestRank().getColor() + player.getName();
    }

    @Override
    @CommandArgs(name = "unmute", permission = "punishments.command.unmute", inGameOnly = false)
    public void execute(CommandArguments arguments) {
        // Loading the offline record and saving it run off the calling thread, so sender messages
        // are also sent from this task.
        Tasks.runAsync(this.plugin, () -> {
            final CommandSender sender = arguments.getSender();
            final String[] args = arguments.getArgs();

            // args[0] must name the target; with no arguments a message is sent and nothing
            // changes.
            if (args.length < 1) {
                sender.sendMessage(CC.translate(PatternCodec$ListCollectionsOperation$1.Y("", 238972090)));
                return;
            }

            final OfflinePunishData data = new OfflinePunishData(args[0]).load();

            // Stops when the loaded record holds no active mute, replacing a placeholder in the
            // message with the target's name.
            if (!data.isMuted()) {
                sender.sendMessage(Language.MUTE_NOT_MUTED.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", -1825341790), data.getName()));
                return;
            }

            // With only a target, the reason is read from settings with a fallback value;
            // otherwise the words from index 1 are joined, e.g. "Bob appeal accepted" builds from
            // ["appeal", "accepted"].
            final String reason = args.length == 1 ? plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", -1867221163), PatternCodec$ListCollectionsOperation$1.Y("", -498772755)) : StringUtils.buildMessage(args, 1);
            final Punishment activeMute = data.getActiveMute();
            activeMute.setActive(false);
            // The removal is silent when the reason contains either of two marker strings.
            activeMute.setRemovedSilent(reason.contains(PatternCodec$ListCollectionsOperation$1.Y("", -1789608124)) || reason.contains(PatternCodec$ListCollectionsOperation$1.Y("", 1998529341)));

            // When this setting is on, a mute whose type matches any listed entry, ignoring case,
            // is made silent even without a marker.
            if (this.plugin.getSettings().getBoolean(PatternCodec$ListCollectionsOperation$1.Y("", 1556352817))) {
                final List<String> stringList = this.plugin.getSettings().getStringList(PatternCodec$ListCollectionsOperation$1.Y("", 1392173342));
                if (stringList.stream().anyMatch(s -> s.equalsIgnoreCase(activeMute.getType().toString()))) {
                    activeMute.setRemovedSilent(true);
                }
            }

            activeMute.setRemovedFor(reason
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("", 692859677), PatternCodec$ListCollectionsOperation$1.Y("", -887584412))
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("", -365097441), PatternCodec$ListCollectionsOperation$1.Y("", 921989530)));

            activeMute.setRemovedBy(sender.getName());
            activeMute.setWhenRemoved(System.currentTimeMillis());

            // The mute is already changed in memory here; a cancelled event returns before the
            // packet and save, so nothing is persisted.
            final PlayerUnPunishEvent event = new PlayerUnPunishEvent(data, activeMute);
            plugin.getServer().getPluginManager().callEvent(event);

            if (event.isCancelled()) return;

            // Sends the sender's display and rank-coloured names, the raw sender name, the target,
            // the reason with its own two replacements, and the silent flag.
            new PlayerRemovePunishmentPacket(PunishmentType.MUTE, this.getNameValue(sender, true), this.getNameValue(sender, false), sender.getName(), data.getName(), reason
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("", 1490129373), PatternCodec$ListCollectionsOperation$1.Y("", 24676561))
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("", -248043140), PatternCodec$ListCollectionsOperation$1.Y("", 1865161119)), activeMute.isRemovedSilent()).send();
            activeMute.save(true);
        });
    }
}
