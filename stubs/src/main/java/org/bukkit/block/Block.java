/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * One block of a world. World.getBlockAt hands out one object per place, holding its type.
 */
public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    /**
     * A snapshot of the block as it is now.
     */
    public BlockState getState() {
        return new BlockState(this);
    }

    @Override
    public String toString() {
        return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + type + "}";
    }
}
