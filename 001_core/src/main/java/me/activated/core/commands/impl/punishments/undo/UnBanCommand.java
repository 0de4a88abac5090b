/*
 * Handles the unban command asynchronously. It loads the target's stored punishment data and stops
 * with a not-banned message when there is no ban. Otherwise it marks the active ban inactive and
 * records who removed it, when and why. A PlayerUnPunishEvent lets listeners cancel the removal.
 * If the removal goes ahead, a PlayerRemovePunishmentPacket describing the unban is sent through
 * the Redis packet layer and the ban is saved, with getNameValue supplying the sender's names for
 * that packet.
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

public class UnBanCommand extends AquaCommand {
    // Display name, or the plain name prefixed with the colour of the sender's highest rank
    private String getNameValue(CommandSender sender, boolean display) {
        String name;
        // Console and other non-player senders get their plain name in both modes.
        if (!(sender instanceof Player)) return sender.getName();
        Player p = (Player) sender;
        if (display) {
            name = p.getDisplayName();
        } else {
            // The rank colour is concatenated directly in front of the name, with no separator.
            name = this.plugin.getPlayerManagement().getPlayerData(p.getUniqueId()).getHighestRank().getColor() + p.getName();
        }
        return name;
    }

    @CommandArgs(name = "unban", permission = "punishments.command.unban", inGameOnly = false)
    @Override
    public void execute(CommandArguments cmdArgs) {
        Tasks.runAsync(this.plugin, () -> {
            CommandSender commandSender = cmdArgs.getSender();
            String[] args = cmdArgs.getArgs();
            if (args.length < 1) {
                commandSender.sendMessage(CC.translate(PatternCodec$ListCollectionsOperation$1.Y("", 1088682745)));
                return;
            }
            OfflinePunishData targetPunishData = new OfflinePunishData(args[0]).load();
            if (!targetPunishData.isBanned()) {
                // The looked-up placeholder in the language text is replaced with the target's
                // stored name.
                commandSender.sendMessage(Language.BAN_NOT_BANNED.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", -93119704), targetPunishData.getName()));
                return;
            }
            // The reason falls back to a settings default when only the target is named; otherwise
            // it is built from the arguments starting at index 1.
            String message = (args.length == 1) ? this.plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", -2085592811), PatternCodec$ListCollectionsOperation$1.Y("", 1671106467)) : StringUtils.buildMessage(args, 1);
            Punishment punishment = targetPunishData.getActiveBan();
            // The ban is altered in memory before the event fires, so listeners already see the
            // removal details set.
            punishment.setActive(false);
            punishment.setRemovedSilent(message.contains(PatternCodec$ListCollectionsOperation$1.Y("", -1896127455)) || message.contains(PatternCodec$ListCollectionsOperation$1.Y("", 1596692902)));
            // Apart from the message markers, a settings switch plus a list of type names, matched
            // case-insensitively against this punishment's type, can force the removal to be
            // silent. This step can only turn silence on, never off.
            if (this.plugin.getSettings().getBoolean(PatternCodec$ListCollectionsOperation$1.Y("", -1267652163)) &&
                    this.plugin.getSettings().getStringList(PatternCodec$ListCollectionsOperation$1.Y("", 243515182)).stream().anyMatch(punishmentType -> punishmentType.equalsIgnoreCase(punishment.getType().toString())))
                punishment.setRemovedSilent(true);
            punishment.setRemovedFor(message.replace(PatternCodec$ListCollectionsOperation$1.Y("", 1125269164), PatternCodec$ListCollectionsOperation$1.Y("", 578672508)).replace(PatternCodec$ListCollectionsOperation$1.Y("", -1852340010), PatternCodec$ListCollectionsOperation$1.Y("", 765661788)));
            punishment.setRemovedBy(commandSender.getName());
            punishment.setWhenRemoved(System.currentTimeMillis());
            PlayerUnPunishEvent event = new PlayerUnPunishEvent(targetPunishData, punishment);
            this.plugin.getServer().getPluginManager().callEvent(event);
            // If a listener cancels the event, no packet is sent and the ban is not saved.
            if (event.isCancelled()) return;
            // The packet carries the BAN type, the sender's display name, rank-coloured name and
            // raw name, the target's name, the reason, and the silent flag. The reason passes
            // through its own chain of replacements.
            PlayerRemovePunishmentPacket packet = new PlayerRemovePunishmentPacket(PunishmentType.BAN, getNameValue(commandSender, true), getNameValue(commandSender, false), commandSender.getName(), targetPunishData
                    .getName(), message.replace(PatternCodec$ListCollectionsOperation$1.Y("", 1845659813), PatternCodec$ListCollectionsOperation$1.Y("", 615985929)).replace(PatternCodec$ListCollectionsOperation$1.Y("", -838101075), PatternCodec$ListCollectionsOperation$1.Y("", 1594643198)), punishment.isRemovedSilent());
            // The packet is sent before the ban record is saved.
            packet.send();
            punishment.save(true);
        });
    }
}
