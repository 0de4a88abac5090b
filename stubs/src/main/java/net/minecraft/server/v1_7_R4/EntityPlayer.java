/* Stand-in for the server internals (net.minecraft.server, not served here): only the members the plug-ins call. */
package net.minecraft.server.v1_7_R4;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.util.com.mojang.authlib.GameProfile;

import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * The server's own object for a connected player, behind its Bukkit CraftPlayer.
 */
public class EntityPlayer {

    private static final AtomicInteger entityCount = new AtomicInteger();

    private final int id = entityCount.incrementAndGet();
    private final CraftPlayer bukkitEntity;
    private final GameProfile profile;
    // The name shown in the tab list.
    public String listName;
    public final PlayerConnection playerConnection = new PlayerConnection();

    public EntityPlayer(CraftPlayer bukkitEntity, GameProfile profile) {
        this.bukkitEntity = bukkitEntity;
        this.profile = profile;
        this.listName = bukkitEntity.getName();
    }

    /**
     * The entity id clients know this player by.
     */
    public int getId() {
        return id;
    }

    public GameProfile getProfile() {
        return profile;
    }

    /**
     * What the player wears or holds: 0 the held item, 1 to 4 the armour from boots to helmet;
     * null if the slot is empty.
     */
    public ItemStack getEquipment(int slot) {
        PlayerInventory inventory = bukkitEntity.getInventory();
        ItemStack item = slot == 0 ? inventory.getItem(inventory.getHeldItemSlot()) : inventory.getArmorContents()[slot - 1];
        return item == null ? null : item.clone();
    }

    @Override
    public String toString() {
        return "EntityPlayer{id=" + id + ", listName=" + listName + ", profile=" + profile + "}";
    }
}
