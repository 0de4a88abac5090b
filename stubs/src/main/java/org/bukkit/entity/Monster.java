/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/**
 * A hostile mob.
 */
public class Monster extends LivingEntity {

    public Monster(Location location) {
        super(location, UUID.randomUUID());
    }
}
