/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * An entity is hurt by another (for an arrow, the damager is the arrow).
 */
public class EntityDamageByEntityEvent extends EntityDamageEvent {

    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, double damage) {
        super(damagee, cause, damage);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
