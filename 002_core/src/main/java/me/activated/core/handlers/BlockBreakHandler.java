/*
 * Cancels block breaks under two rules. A player in the PLAYING state standing at or above the
 * configured pvp_under_y height is denied with ACTION_DENY, with the height filled in. Otherwise,
 * breaking any block other than cobblestone or wood is denied unless the profile is world editing.
 */
package me.activated.core.handlers;

import me.activated.core.files.ConfigFile;
import me.activated.core.files.MessagesFile;
import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;
import me.activated.core.player.State;
import me.activated.core.utils.HandlerRegister;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class BlockBreakHandler
        implements Listener
{
    public BlockBreakHandler() {
        HandlerRegister.register(this);
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(event.getPlayer());

        final int stateY = ConfigFile.getInstance().getInt("pvp_under_y");

        // For example, with pvp_under_y at 60, a player mid-match at block Y 60 is denied, while
        // at Y 59 the check falls through.
        if ((event.getPlayer().getLocation().getBlockY() >= stateY) && (profile.getState() == State.PLAYING)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(MessagesFile.getInstance().getString("ACTION_DENY").replace("<y_min>", String.valueOf(stateY)));
            return;
        }

        // This rule applies in every state, not only during a match.
        if ((event.getBlock().getType() != Material.COBBLESTONE) && (event.getBlock().getType() != Material.WOOD))
        {
            if (profile.isWorldEditing()) {
                return;
            }
            event.setCancelled(true);
            event.getPlayer().sendMessage(MessagesFile.getInstance().getString("BLOCK_BREAK_DENY"));
        }
    }
}
