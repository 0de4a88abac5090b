/* Stand-in for the server internals (net.minecraft.server, not served here): only the members the plug-ins call. */
package net.minecraft.server.v1_7_R4;

import org.bukkit.inventory.ItemStack;

/**
 * Shows what an entity holds or wears in one slot (0 the hand, 1 to 4 the armour) to the client.
 */
public class PacketPlayOutEntityEquipment extends Packet {

    private final int id;
    private final int slot;
    private final ItemStack item;

    public PacketPlayOutEntityEquipment(int id, int slot, ItemStack item) {
        this.id = id;
        this.slot = slot;
        this.item = item == null ? null : item.clone();
    }

    @Override
    public String toString() {
        return "PacketPlayOutEntityEquipment{id=" + id + ", slot=" + slot + ", item=" + item + "}";
    }
}
