/*
 * Toggles a player's frozen state, tells the issuer and the target about it, and reports the
 * change to staff. The target's PlayerData holds the shared flag: execute flips it, records the
 * issuer's name as the one who froze them, and on freezing sends the target extra lines from
 * settings. A settings boolean then picks one of two report paths: a PlayerFreezeLogPacket, or
 * direct messages to online staff who hold a permission and have freeze logs turned on.
 * getFreezeMessage builds the issuer and target texts from four Language templates.
 */
package me.activated.core.commands.impl.essential.staff;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.database.redis.packet.implement.other.PlayerFreezeLogPacket;
import me.activated.core.enums.Language;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.chat.Replacement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class FreezeCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "freeze", permission = "aqua.command.freeze", aliases = {"ss", "screenshare"})
    public void execute(CommandArguments arguments) {
        Player player = arguments.getPlayer();
        String[] args = arguments.getArgs();

        // With no target name, the issuer gets a fixed text and no state changes.
        if (args.length == 0) {
            player.sendMessage(CC.translate(PatternCodec$ListCollectionsOperation$1.Y("" , -1738904927)));
            return;
        }

        // Bukkit.getPlayer only looks up online players and returns null when none matches, so
        // offline players cannot be toggled.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            player.sendMessage(Language.NOT_ONLINE.toString());
            return;
        }

        PlayerData targetData = plugin.getPlayerManagement().getPlayerData(target.getUniqueId());

        // Both messages pass the negated current flag, so they describe the state the target is
        // about to enter. They must run before the toggle below; otherwise freeze and unfreeze
        // texts would be swapped.
        player.sendMessage(getFreezeMessage(false, !targetData.isFrozen(), player, target));
        target.sendMessage(getFreezeMessage(true, !targetData.isFrozen(), player, target));

        targetData.setFrozen(!targetData.isFrozen());
        // The issuer's name is stored on unfreeze too, so the field keeps the last player who
        // toggled the target.
        targetData.setFrozenBy(player.getName());

        // From here isFrozen reads the new state. The configured lines go to the target only when
        // they have just been frozen, with two tokens in each line replaced by the stored issuer
        // name and the target's name.
        if (targetData.isFrozen()) {
            plugin.getSettings().getStringList(PatternCodec$ListCollectionsOperation$1.Y("" , 432579958)).forEach(lines -> target.sendMessage(lines.replace(PatternCodec$ListCollectionsOperation$1.Y("", 915288895), targetData.getFrozenBy()).replace(PatternCodec$ListCollectionsOperation$1.Y("", 1980912802), target.getName())));
        }

        // When this setting is true, only the packet is sent and the local staff loop below does
        // not run.
        if (plugin.getSettings().getBoolean(PatternCodec$ListCollectionsOperation$1.Y("" , 612278648))) {

            final String staffMember = player.getName();
            final String frozenPlayer = target.getName();
            final String serverName = AquaCore.INSTANCE.getEssentialsManagement().getServerName();

            // The log text is built once here, from the freeze or unfreeze template chosen by the
            // new state, and carried whole in the packet together with the frozen player's name.
            final String message = targetData.isFrozen() ? Language.STAFF_LOGS_PLAYER_FREEZE.toString()
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("" , -931888677), staffMember)
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("" , -1196628483), frozenPlayer)
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("" , 1622690944), serverName) : Language.STAFF_LOGS_PLAYER_UN_FREEZE.toString()
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("" , 1799735386), staffMember)
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("" , 873620301), frozenPlayer)
                    .replace(PatternCodec$ListCollectionsOperation$1.Y("" , -151991996), serverName);

            new PlayerFreezeLogPacket(frozenPlayer, message).send();

        } else {

            for (Player staff : Utilities.getOnlinePlayers()) {
                // The issuer is skipped by a case-insensitive name match, since they already got
                // their own message above.
                if (staff.getName().equalsIgnoreCase(player.getName())) continue;

                PlayerData staffData = plugin.getPlayerManagement().getPlayerData(staff.getUniqueId());

                // A staff member is notified only if all three checks pass. The null check comes
                // before getStaffLogs so that players without loaded data are skipped instead of
                // dereferenced.
                if (!staff.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("" , 636835998)) || staffData == null || !staffData.getStaffLogs().isPlayerFreeze()) continue;

                if (targetData.isFrozen()) {
                    staff.sendMessage(Language.STAFF_LOGS_PLAYER_FREEZE.toString()
                            .replace(PatternCodec$ListCollectionsOperation$1.Y("" , -999335327), player.getName())
                            .replace(PatternCodec$ListCollectionsOperation$1.Y("" , -243094768), target.getName())
                            .replace(PatternCodec$ListCollectionsOperation$1.Y("" , -1277781513), AquaCore.INSTANCE.getEssentialsManagement().getServerName()));
                } else {
                    staff.sendMessage(Language.STAFF_LOGS_PLAYER_UN_FREEZE.toString()
                            .replace(PatternCodec$ListCollectionsOperation$1.Y("" , 293526247), player.getName())
                            .replace(PatternCodec$ListCollectionsOperation$1.Y("" , 2038303755), target.getName())
                            .replace(PatternCodec$ListCollectionsOperation$1.Y("" , 154362772), AquaCore.INSTANCE.getEssentialsManagement().getServerName()));
                }
            }
        }
    }

    /**
     * isToFreeze picks freeze or unfreeze, and isTarget picks the target's or the issuer's
     * template. Both display names are substituted either way. For example, freezing a target,
     * execute calls (false, true) for FREEZE_PLAYER to the issuer and (true, true) for
     * FREEZE_TARGET to the target.
     */
    private String getFreezeMessage(boolean isTarget, boolean isToFreeze, Player player, Player target) {
        if (isToFreeze) {
            if (isTarget) {
                return new Replacement(Language.FREEZE_TARGET.toString())
                        .add(PatternCodec$ListCollectionsOperation$1.Y("" , -708767635), player.getDisplayName())
                        .add(PatternCodec$ListCollectionsOperation$1.Y("" , -1546229513), target.getDisplayName()).toString();
            } else {
                return new Replacement(Language.FREEZE_PLAYER.toString())
                        .add(PatternCodec$ListCollectionsOperation$1.Y("" , 477780433), player.getDisplayName())
                        .add(PatternCodec$ListCollectionsOperation$1.Y("" , -1590223105), target.getDisplayName()).toString();
            }
        } else {
            if (isTarget) {
                return new Replacement(Language.UN_FREEZE_TARGET.toString())
                        .add(PatternCodec$ListCollectionsOperation$1.Y("" , -33686120), player.getDisplayName())
                        .add(PatternCodec$ListCollectionsOperation$1.Y("" , 1646586467), target.getDisplayName()).toString();
            } else {
                return new Replacement(Language.UN_FREEZE_PLAYER.toString())
                        .add(PatternCodec$ListCollectionsOperation$1.Y("" , -1104773273), player.getDisplayName())
                        .add(PatternCodec$ListCollectionsOperation$1.Y("" , -1252537280), target.getDisplayName()).toString();
            }
        }
    }
}
