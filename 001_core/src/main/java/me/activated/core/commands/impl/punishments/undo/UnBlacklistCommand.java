/*
 * Lifts a player's active blacklist from a command, doing all the work off the main server thread.
 * The command loads the target's stored punishment data by name and stops if no blacklist is
 * active. Otherwise it fills in the removal fields on the active punishment and fires a
 * cancellable unpunish event. Only if the event is not cancelled does it send a removal packet and
 * save the punishment. A helper formats the sender's name in two forms for that packet.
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

public class UnBlacklistCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "unblacklist", inGameOnly = false, permission = "punishments.command.unblacklist", aliases = {"unbl", "unblplayer", "unblacklistplayer"})
    public void execute(final CommandArguments arguments) {
        // Loading and saving happen inside this asynchronous task, so messages to the sender are
        // also sent from it.
        Tasks.runAsync(plugin, () -> {
            final CommandSender sender = arguments.getSender();
            final String[] args = arguments.getArgs();
            // With no target name, only a usage message is sent and nothing is loaded.
            if (args.length < 1) {
                sender.sendMessage(CC.translate(PatternCodec$ListCollectionsOperation$1.Y("", 1993492937)));
                return;
            }
            final OfflinePunishData data = new OfflinePunishData(args[0]).load();
            if (!data.isBlacklisted()) {
                sender.sendMessage(Language.BLACKLIST_NOT_BLACKLISTED.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", -288404296), data.getName()));
                return;
            }
            else {
                // A lone argument means no reason was typed, so a configured value is used, with
                // the second key as its fallback. Otherwise the reason is built from the arguments
                // starting at index 1. For example, "unbl Steve appeal accepted" builds it from
                // "appeal" and "accepted".
                final String reason = (args.length == 1) ? plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", 1308110506), PatternCodec$ListCollectionsOperation$1.Y("", 731248628)) : StringUtils.buildMessage(args, 1);
                final Punishment activeBlacklist = data.getActiveBlacklist();
                activeBlacklist.setActive(false);
                // Silence is first set by whether the reason contains either of two marker
                // strings.
                activeBlacklist.setRemovedSilent(reason.contains(PatternCodec$ListCollectionsOperation$1.Y("", -1718294487)) || reason.contains(PatternCodec$ListCollectionsOperation$1.Y("", 1560077722)));
                // A setting can also force silence when it is enabled and its list names this
                // punishment's type, ignoring case. This check can only turn silence on, never
                // off.
                if (plugin.getSettings().getBoolean(PatternCodec$ListCollectionsOperation$1.Y("", -116317469)) && plugin.getSettings().getStringList(PatternCodec$ListCollectionsOperation$1.Y("", -387513212)).stream().anyMatch(configured -> configured.equalsIgnoreCase(activeBlacklist.getType().toString())) ) {
                    activeBlacklist.setRemovedSilent(true);
                }
                // The stored reason has two substitutions applied before it is recorded.
                activeBlacklist.setRemovedFor(reason.replace(PatternCodec$ListCollectionsOperation$1.Y("", -224654626), PatternCodec$ListCollectionsOperation$1.Y("", -253047516)).replace(PatternCodec$ListCollectionsOperation$1.Y("", 1720267793), PatternCodec$ListCollectionsOperation$1.Y("", 1091948040)));
                activeBlacklist.setRemovedBy(sender.getName());
                activeBlacklist.setWhenRemoved(System.currentTimeMillis());
                final PlayerUnPunishEvent event = new PlayerUnPunishEvent(data, activeBlacklist);
                plugin.getServer().getPluginManager().callEvent(event);
                // A cancelling listener skips the packet and the save, but the in-memory
                // punishment has already been altered.
                if (event.isCancelled()) {
                    return;
                }
                // The packet carries the sender in display and rank-coloured forms, plus the
                // silent flag. It is sent before the punishment is saved.
                new PlayerRemovePunishmentPacket(PunishmentType.BLACKLIST, this.getNameValue(sender, true), this.getNameValue(sender, false), sender.getName(), data.getName(), reason.replace(PatternCodec$ListCollectionsOperation$1.Y("", -1985199949), PatternCodec$ListCollectionsOperation$1.Y("", 1628710536)).replace(PatternCodec$ListCollectionsOperation$1.Y("", 664981482), PatternCodec$ListCollectionsOperation$1.Y("", 2127936826)), activeBlacklist.isRemovedSilent()).send();
                activeBlacklist.save(true);
                return;
            }
        });
    }
    
    /**
     * For a player, returns the display name or the highest rank's colour followed by the plain
     * name. Any other sender gets its plain name in both cases.
     */
    private String getNameValue(final CommandSender sender, final boolean withDisplayName) {
        if (sender instanceof Player) {
            final Player player = (Player)sender;
            if (withDisplayName) {
                return player.getDisplayName();
            }
            return plugin.getPlayerManagement().getPlayerData(player.getUniqueId()).getHighestRank().getColor() + player.getName();
        }
        else {
            return sender.getName();
        }
    }
}
