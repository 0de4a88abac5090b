/* Stand-in for the server internals (net.minecraft.server, not served here): only the members the plug-ins call. */
package net.minecraft.server.v1_7_R4;

import net.minecraft.util.com.mojang.authlib.GameProfile;

/**
 * Adds a player to, or removes one from, the client's tab list.
 */
public class PacketPlayOutPlayerInfo extends Packet {

    private static final int ADD_PLAYER = 0;
    private static final int REMOVE_PLAYER = 4;

    private final int action;
    private final GameProfile player;
    private String username;

    private PacketPlayOutPlayerInfo(int action, EntityPlayer entityPlayer) {
        this.action = action;
        this.player = entityPlayer.getProfile();
        this.username = entityPlayer.listName;
    }

    public static PacketPlayOutPlayerInfo addPlayer(EntityPlayer entityPlayer) {
        return new PacketPlayOutPlayerInfo(ADD_PLAYER, entityPlayer);
    }

    public static PacketPlayOutPlayerInfo removePlayer(EntityPlayer entityPlayer) {
        return new PacketPlayOutPlayerInfo(REMOVE_PLAYER, entityPlayer);
    }

    @Override
    public String toString() {
        return "PacketPlayOutPlayerInfo{" + (action == ADD_PLAYER ? "add" : "remove") + " " + username + ", " + player + "}";
    }
}
