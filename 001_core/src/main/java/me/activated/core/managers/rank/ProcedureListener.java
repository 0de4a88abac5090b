/*
 * Catches the chat of a player whom a rank menu is waiting on, so the message is taken as input
 * and never shown in chat. The waiting state is kept on the player's PlayerData, either a grant
 * procedure or a permission server procedure, and the grant procedure is checked first. Steps that
 * open menus or change and save ranks go through Tasks.run rather than staying on the asynchronous
 * chat thread.
 */
package me.activated.core.managers.rank;

import lombok.AllArgsConstructor;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;
import me.activated.core.data.grant.GrantProcedure;
import me.activated.core.data.grant.GrantProcedureState;
import me.activated.core.data.rank.PermissionServerProcedure;
import me.activated.core.database.redis.packet.implement.rank.RankUpdatePacket;
import me.activated.core.enums.Language;
import me.activated.core.menus.grant.procedure.GrantConfirmMenu;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.DateUtils;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * The chat input the rank menus ask for. During a grant: a custom duration (DURATION), then the
 * reason (REASON), after which the grant confirmation opens. While editing a rank permission: the
 * name of a server to add the permission to. "cancel" drops either.
 */
@AllArgsConstructor
public class ProcedureListener implements Listener {

    private final AquaCore plugin;

    /**
     * LOWEST priority cancels the input before other chat handlers run; PlayerManagement's
     * handleChat ignores cancelled events, so input never meets the chat delay, mute or filter.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // Without loaded data there is no procedure to feed, so the chat goes on as usual.
        if (playerData == null) return;

        // Trimmed so that " cancel " also cancels, and the reason or server name is kept without
        // edge spaces.
        String message = event.getMessage().trim();

        GrantProcedure grantProcedure = playerData.getGrantProcedure();
        // Other states, such as CONFIRM while the menu is open, fall through, so chat is not taken
        // for the grant.
        if (grantProcedure != null && (grantProcedure.getGrantProcedureState() == GrantProcedureState.DURATION
                || grantProcedure.getGrantProcedureState() == GrantProcedureState.REASON)) {
            event.setCancelled(true);

            if (message.equalsIgnoreCase("cancel")) {
                playerData.setGrantProcedure(null);
                player.sendMessage(CC.translate("&cThe grant has been cancelled."));
                return;
            }

            if (grantProcedure.getGrantProcedureState() == GrantProcedureState.DURATION) {
                long duration = DateUtils.parseTime(message);
                // On this return the state stays DURATION, so the player's next message is read as
                // a duration again.
                if (duration == -5) {
                    player.sendMessage(Language.INVALID_TIME_DURAITON.toString());
                    return;
                }
                // A typed duration makes the grant timed, even if permanent was set earlier.
                grantProcedure.setPermanent(false);
                grantProcedure.setEnteredDuration(duration);
                grantProcedure.setGrantProcedureState(GrantProcedureState.REASON);
                player.sendMessage(Language.GRANT_PROCEDURE_DURATION_RECORDED.toString());
                player.sendMessage(Language.GRANT_PROCEDURE_ENTER_REASON.toString());
                return;
            }

            grantProcedure.setEnteredReason(message);
            grantProcedure.setGrantProcedureState(GrantProcedureState.CONFIRM);
            Tasks.run(plugin, () -> new GrantConfirmMenu().open(player));
            return;
        }

        PermissionServerProcedure permissionServerProcedure = playerData.getPermissionServerProcedure();
        if (permissionServerProcedure != null) {
            event.setCancelled(true);
            // Cleared before the cancel check, so any single message ends this procedure.
            playerData.setPermissionServerProcedure(null);

            if (message.equalsIgnoreCase("cancel")) {
                player.sendMessage(CC.translate("&cNo server has been added."));
                return;
            }

            // The edit menu put copies back into the rank when it closed, so the permission is found by name.
            RankData rankData = permissionServerProcedure.getRankData();
            String permission = permissionServerProcedure.getPermission().getPermission();
            Tasks.run(plugin, () -> {
                // Every permission of that name gets the server, and a server already listed in
                // any letter case is not added again.
                rankData.getPermissions().stream().filter(rankPermission -> rankPermission.getPermission().equalsIgnoreCase(permission)).forEach(rankPermission -> {
                    if (rankPermission.getServers().stream().noneMatch(server -> server.equalsIgnoreCase(message))) {
                        rankPermission.getServers().add(message);
                    }
                });
                rankData.save();
                // Sent after the save, so other servers learn of the changed rank.
                new RankUpdatePacket(rankData).send();
                player.sendMessage(Language.RANK_CHANGES_APPLIED.toString());
            });
        }
    }
}
