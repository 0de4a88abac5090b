/* Stand-in for the server internals (net.minecraft.server, not served here): only the members the plug-ins call. */
package net.minecraft.server.v1_7_R4;

import net.minecraft.util.com.mojang.authlib.GameProfile;

/**
 * Shows a player entity, with its profile (name and skin), to the client.
 */
public class PacketPlayOutNamedEntitySpawn extends Packet {

    private final int id;
    private final GameProfile profile;

    public PacketPlayOutNamedEntitySpawn(EntityPlayer entityPlayer) {
        this.id = entityPlayer.getId();
        this.profile = entityPlayer.getProfile();
    }

    @Override
    public String toString() {
        return "PacketPlayOutNamedEntitySpawn{id=" + id + ", " + profile + "}";
    }
}
