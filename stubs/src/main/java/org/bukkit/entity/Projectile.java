/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Something shot, remembering who shot it.
 */
public class Projectile extends Entity {

    private ProjectileSource shooter;

    public Projectile(Location location, ProjectileSource shooter) {
        super(location, UUID.randomUUID());
        this.shooter = shooter;
    }

    public ProjectileSource getShooter() {
        return shooter;
    }

    public void setShooter(ProjectileSource shooter) {
        this.shooter = shooter;
    }
}
