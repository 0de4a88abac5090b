/*
 * Enforces building and combat limits based on the profile state and the configured pvp_under_y
 * height. In the PLAYING state, placing blocks, fishing, shooting bows and emptying buckets are
 * cancelled with ACTION_DENY when the player stands at or above that height. Blocks other than
 * cobblestone and wood are refused in the listed states unless the profile is world editing.
 * Cobblestone or wood placed during a match, and emptied bucket contents, are set to air after
 * remove_blocks_after_seconds. Flow of any block type other than water is cancelled.
 */
package me.activated.core.handlers;

import me.activated.core.Core;
import me.activated.core.files.ConfigFile;
import me.activated.core.files.MessagesFile;
import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;
import me.activated.core.player.State;
import me.activated.core.utils.HandlerRegister;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class BlockPlaceHandler
        implements Listener {
    public BlockPlaceHandler() {
        HandlerRegister.register(this);
    }

    @EventHandler
    public void onFlow(BlockFromToEvent event) {
        // Only water types may spread, so the flow of any other liquid, such as lava, is
        // cancelled.
        if ((!event.getBlock().getType().equals(Material.WATER_BUCKET)) && (!event.getBlock().getType().equals(Material.WATER)) && (!event.getBlock().getType().equals(Material.STATIONARY_WATER)))
        {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event)
    {
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(event.getPlayer());

        State state = profile.getState();

        final int stateY = ConfigFile.getInstance().getInt("pvp_under_y");

        if ((event.getPlayer().getLocation().getBlockY() >= stateY) && (state == State.PLAYING)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(MessagesFile.getInstance().getString("ACTION_DENY").replace("<y_min>", String.valueOf(stateY)));
            return;
        }

        // World editors bypass this rule. Others are refused only in the five listed states; in
        // any other state the placement is allowed but never scheduled for removal.
        if ((event.getBlock().getType() != Material.COBBLESTONE) && (event.getBlock().getType() != Material.WOOD))
        {
            if (profile.isWorldEditing()) {
                return;
            }
            if ((state.equals(State.SPECTATING)) || (state.equals(State.SPAWN)) || (state.equals(State.EDITING_KIT)) || (state.equals(State.TOURNAMENT_WAITING)) || (state.equals(State.PLAYING)))
            {
                event.setCancelled(true);
                event.getPlayer().sendMessage(MessagesFile.getInstance().getString("BLOCK_PLACE_DENY"));
            }
            return;
        }

        // Only cobblestone or wood reaches this point.
        if (state == State.PLAYING) {
            // The delay is in ticks at 20 per second, so for example 30 seconds becomes 600 ticks.
            int seconds = ConfigFile.getInstance().getInt("remove_blocks_after_seconds");
            // Placed blocks are cleared again after the configured delay
            new BukkitRunnable()
            {
                public void run()
                {
                    // Clears whatever occupies that position when the task runs, even if the block
                    // was changed in the meantime.
                    event.getBlock().setType(Material.AIR);
                }
            }
                    .runTaskLater(Core.getPlugin(), 20L * seconds);
        }
    }

    @EventHandler
    public void onPlayerFishingEvent(PlayerFishEvent event) {
        Player player = event.getPlayer();
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        State state = profile.getState();
        final int stateY = ConfigFile.getInstance().getInt("pvp_under_y");
        // The height check is the only restriction on fishing.
        if ((event.getPlayer().getLocation().getBlockY() >= stateY) && (state == State.PLAYING)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(MessagesFile.getInstance().getString("ACTION_DENY").replace("<y_min>", String.valueOf(stateY)));
            return;
        }
    }

    @EventHandler
    public void onPlayerShoot(EntityShootBowEvent event)
    {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player shooter = (Player)event.getEntity();
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(shooter);


        int miny = ConfigFile.getInstance().getInt("pvp_under_y");

        State state = profile.getState();

        if ((shooter.getLocation().getBlockY() >= miny) && (state == State.PLAYING)) {
            event.setCancelled(true);
            shooter.sendMessage(MessagesFile.getInstance().getString("ACTION_DENY").replace("<y_min>", String.valueOf(miny)));
            // Resyncs the client's inventory with the server after the cancelled shot.
            shooter.updateInventory();
            return;
        }
    }

    @EventHandler
    public void remove(PlayerBucketEmptyEvent event) {
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(event.getPlayer());
        State state = profile.getState();
        // Buckets are refused at any height in the spawn, spectating and kit-editing states. Every
        // other state goes on to the height check.
        if ((state.equals(State.SPECTATING)) || (state.equals(State.SPAWN)) || (state.equals(State.EDITING_KIT))) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(MessagesFile.getInstance().getString("BLOCK_PLACE_DENY"));
        }
        else {
            final int stateY = ConfigFile.getInstance().getInt("pvp_under_y");

            if ((event.getPlayer().getLocation().getBlockY() >= stateY) && (state == State.PLAYING)) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(MessagesFile.getInstance().getString("ACTION_DENY").replace("<y_min>", String.valueOf(stateY)));
                return;
            }
            // The liquid lands in the block next to the clicked one, on the clicked face.
            final Block blocation = event.getBlockClicked().getRelative(event.getBlockFace());
            // Removal is scheduled for every state that reaches here, not only PLAYING.
            final int sec = ConfigFile.getInstance().getInt("remove_blocks_after_seconds");
            new BukkitRunnable()
            {
                public void run()
                {
                    blocation.setType(Material.AIR);
                }
            }
                    .runTaskLater(Core.getPlugin(), 20L * sec);
        }
    }
}
