/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.block;

import org.bukkit.Material;

/**
 * A block's type captured at one moment; later changes to the block don't show here.
 */
public class BlockState {

    private final Block block;
    private final Material type;

    public BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
    }

    public Block getBlock() {
        return block;
    }

    public Material getType() {
        return type;
    }
}
