/* Stand-in for the server internals (Mojang's authlib, not served here): only the members the plug-ins call. */
package net.minecraft.util.com.mojang.authlib;

import java.util.UUID;

import net.minecraft.util.com.mojang.authlib.properties.PropertyMap;

/**
 * A player's profile: id, name and properties (the skin textures among them).
 */
public class GameProfile {

    private final UUID id;
    private final String name;
    private final PropertyMap properties = new PropertyMap();

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "GameProfile{id=" + id + ", name=" + name + ", properties=" + properties + "}";
    }
}
