/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * A living entity shoots a bow.
 */
public class EntityShootBowEvent extends EntityEvent implements Cancellable {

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

    private final ItemStack bow;
    /**
     * Final here with no setProjectile, unlike Bukkit, where a listener may swap the launched
     * entity for another.
     */
    private final Projectile projectile;
    private final float force;

    public EntityShootBowEvent(LivingEntity shooter, ItemStack bow, Projectile projectile, float force) {
        super(shooter);
        this.bow = bow;
        this.projectile = projectile;
        this.force = force;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    public ItemStack getBow() {
        return bow;
    }

    public Projectile getProjectile() {
        return projectile;
    }

    public float getForce() {
        return force;
    }
}
