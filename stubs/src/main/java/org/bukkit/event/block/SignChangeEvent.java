/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * A player writes on a sign.
 */
public class SignChangeEvent extends BlockEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    private boolean cancel;

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    private final Player player;

    public SignChangeEvent(Block theBlock, Player thePlayer) {
        super(theBlock);
        this.player = thePlayer;
    }

    public Player getPlayer() {
        return player;
    }
}
