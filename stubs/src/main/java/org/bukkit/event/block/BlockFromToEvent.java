/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * A liquid flows, or a dragon egg teleports, from the block to the next one.
 */
public class BlockFromToEvent extends BlockEvent implements Cancellable {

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

    private final Block to;
    private final BlockFace face;

    public BlockFromToEvent(Block block, BlockFace face) {
        super(block);
        this.face = face;
        this.to = block.getRelative(face);
    }

    public BlockFace getFace() {
        return face;
    }

    public Block getToBlock() {
        return to;
    }
}
