/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A world: its blocks (air until set), the entities in it, game rules and weather.
 */
public class World {

    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<String, String> gameRules = new HashMap<>();
    private Location spawnLocation;
    private boolean storm;
    private boolean thundering;

    public World(String name) {
        this.name = name;
        this.spawnLocation = new Location(this, 0, 64, 0);
        gameRules.put("doDaylightCycle", "true");
    }

    public String getName() {
        return name;
    }

    /**
     * The block at these coordinates; the same object is returned for the same place.
     */
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z));
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /**
     * The height of the first air above the highest block that is not air at (x, z); 0 if the
     * column is all air.
     */
    public int getHighestBlockYAt(int x, int z) {
        int highest = -1;
        for (Block block : blocks.values()) {
            if (block.getX() == x && block.getZ() == z && block.getType() != Material.AIR && block.getY() > highest) {
                highest = block.getY();
            }
        }
        return highest + 1;
    }

    /**
     * The chunks kept loaded: the spawn's, and each one holding an entity or a block that is not
     * air.
     */
    public Chunk[] getLoadedChunks() {
        Map<String, Chunk> loaded = new LinkedHashMap<>();
        List<Location> places = new ArrayList<>();
        places.add(spawnLocation);
        for (Entity entity : getEntities()) {
            places.add(entity.getLocation());
        }
        for (Block block : blocks.values()) {
            if (block.getType() != Material.AIR) {
                places.add(block.getLocation());
            }
        }
        for (Location place : places) {
            int chunkX = place.getBlockX() >> 4;
            int chunkZ = place.getBlockZ() >> 4;
            loaded.computeIfAbsent(chunkX + "," + chunkZ, key -> new Chunk(this, chunkX, chunkZ));
        }
        return loaded.values().toArray(new Chunk[0]);
    }

    /**
     * The living entities (players among them) in this world.
     */
    public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> living = new ArrayList<>();
        for (Entity entity : getEntities()) {
            if (entity instanceof LivingEntity) {
                living.add((LivingEntity) entity);
            }
        }
        return living;
    }

    public Location getSpawnLocation() {
        return spawnLocation.clone();
    }

    /**
     * The online players standing in this world.
     */
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getWorld() == this) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * Players and every other entity in this world that has not been removed.
     */
    public List<Entity> getEntities() {
        entities.removeIf(Entity::isDead);
        List<Entity> all = new ArrayList<>(getPlayers());
        for (Entity entity : entities) {
            if (entity.getWorld() == this) {
                all.add(entity);
            }
        }
        return all;
    }

    /**
     * Spawns a copy of the stack as an item lying at the location.
     */
    public Item dropItem(Location location, ItemStack item) {
        Item drop = new Item(location, item.clone());
        entities.add(drop);
        return drop;
    }

    public boolean setGameRuleValue(String rule, String value) {
        if (rule == null || value == null || !gameRules.containsKey(rule)) {
            return false;
        }
        gameRules.put(rule, value);
        return true;
    }

    public String getGameRuleValue(String rule) {
        return gameRules.get(rule);
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public boolean isThundering() {
        return thundering;
    }

    /**
     * Effects are shown to the clients near the location; the host has no clients, so nobody sees
     * it.
     */
    public void playEffect(Location location, Effect effect, int data) {
    }
}
