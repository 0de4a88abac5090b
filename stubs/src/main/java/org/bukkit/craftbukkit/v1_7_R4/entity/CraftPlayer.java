/* Stand-in for the server implementation (CraftBukkit, not served here): only the members the plug-ins call. */
package org.bukkit.craftbukkit.v1_7_R4.entity;

import java.util.UUID;

import net.minecraft.server.v1_7_R4.EntityPlayer;
import net.minecraft.util.com.mojang.authlib.GameProfile;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * The server's Bukkit player: every player the host connects is one, backed by the server's own
 * EntityPlayer.
 */
public class CraftPlayer extends Player {

    private final EntityPlayer handle;

    public CraftPlayer(String name, UUID uniqueId, Location location) {
        super(name, uniqueId, location);
        this.handle = new EntityPlayer(this, new GameProfile(uniqueId, name));
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
