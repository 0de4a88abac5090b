/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

/**
 * A fishing hook.
 */
public class Fish extends Projectile {

    public Fish(Location location, ProjectileSource shooter) {
        super(location, shooter);
    }
}
