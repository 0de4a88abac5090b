/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/**
 * A passive animal.
 */
public class Animals extends LivingEntity {

    public Animals(Location location) {
        super(location, UUID.randomUUID());
    }
}
