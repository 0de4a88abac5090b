/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * An entity is about to be hurt; unless cancelled, the final damage comes off its health.
 */
public class EntityDamageEvent extends EntityEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    private boolean cancel;

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    private final DamageCause cause;
    private double damage;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }

    /**
     * The damage actually taken. The host models no armour or effects that would lessen it, so
     * it is the damage as set.
     */
    public double getFinalDamage() {
        return damage;
    }

    public enum DamageCause {
        ENTITY_ATTACK,
        PROJECTILE,
        FALL,
        FIRE,
        CUSTOM
    }
}
