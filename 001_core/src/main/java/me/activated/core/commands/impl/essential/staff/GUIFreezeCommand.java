/*
 * Toggles a GUI-freeze flag in an online player's PlayerData, and can be run from the console as
 * well as in game. execute looks up the named player and sends a message to both the sender and
 * the target, each built by getFreezeMessage. Only after that does it flip the flag, so the
 * messages pass the negated current flag to describe the state being entered. When the flag ends
 * up false, the target's inventory is closed through Tasks.run.
 */
package me.activated.core.commands.impl.essential.staff;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.chat.Replacement;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GUIFreezeCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "gfreeze", permission = "aqua.command.guifreeze", aliases = {"guifreeze", "guiss", "guiscreenshare"}, inGameOnly = false)
    public void execute(CommandArguments arguments) {
        CommandSender sender = arguments.getSender();
        String[] args = arguments.getArgs();
        // With no argument, a fixed message from Y is sent and no state changes.
        if (args.length == 0) {
            sender.sendMessage(CC.translate(PatternCodec$ListCollectionsOperation$1.Y("", 1490077533)));
            return;
        }

        Player player = Bukkit.getPlayer(args[0]);
        // Bukkit.getPlayer finds only online players, so an offline or unknown name gets
        // NOT_ONLINE.
        if (player == null) {
            sender.sendMessage(Language.NOT_ONLINE.toString());
            return;
        }

        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // A player sender is named by display name, while the console or any other sender is named
        // by getName.
        if (sender instanceof Player)
        {
            Player senderFrozen = (Player) sender;

            // Passing !isGuiFrozen gives the state after the flip below: if the flag is false now,
            // frozen is true, so the sender gets FREEZE_PLAYER and the target gets FREEZE_TARGET.
            sender.sendMessage(getFreezeMessage(false, !playerData.isGuiFrozen(), senderFrozen.getDisplayName(), player));
            player.sendMessage(getFreezeMessage(true, !playerData.isGuiFrozen(), senderFrozen.getDisplayName(), player));
        } else {
            sender.sendMessage(getFreezeMessage(false, !playerData.isGuiFrozen(), sender.getName(), player));
            player.sendMessage(getFreezeMessage(true,  !playerData.isGuiFrozen(), sender.getName(), player));

        }
        // This must stay after the messages, or they would describe the old state.
        playerData.setGuiFrozen(!playerData.isGuiFrozen());
        // The inventory is closed only on unfreeze, through Tasks.run rather than a direct call.
        if (!playerData.isGuiFrozen()) Tasks.run(plugin, player::closeInventory);

    }



    /**
     * target picks the target-side or sender-side template, and frozen picks freeze or unfreeze,
     * giving four templates that each get the sender name and the target's display name under keys
     * from Y.
     */
    private String getFreezeMessage(boolean target, boolean frozen, String sender, Player player) {
        if (frozen) {
            if (target) {
                Replacement replacement = new Replacement(Language.FREEZE_TARGET.toString());
                replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", 234339076), sender).add(PatternCodec$ListCollectionsOperation$1.Y("", -1414436298), player.getDisplayName());
                return replacement.toString();
            }
            Replacement replacement = new Replacement(Language.FREEZE_PLAYER.toString());
            replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", 661954606), sender).add(PatternCodec$ListCollectionsOperation$1.Y("", 471585185), player.getDisplayName());
            return replacement.toString();
        }
        if (target) {
            Replacement replacement = new Replacement(Language.UN_FREEZE_TARGET.toString());
            replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", -775336001), sender).add(PatternCodec$ListCollectionsOperation$1.Y("", -685414833), player.getDisplayName());
            return replacement.toString();
        }
        Replacement replacement = new Replacement(Language.UN_FREEZE_PLAYER.toString());
        replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", -687493430), sender).add(PatternCodec$ListCollectionsOperation$1.Y("", -860591736), player.getDisplayName());
        return replacement.toString();
    }
}
