/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

/**
 * An entity with health and potion effects.
 */
public class LivingEntity extends Entity implements Damageable, ProjectileSource {

    private double health = 20;
    private final double maxHealth = 20;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private Player killer;
    private int maximumNoDamageTicks = 20;

    public LivingEntity(Location location, UUID uniqueId) {
        super(location, uniqueId);
    }

    @Override
    public double getHealth() {
        return health;
    }

    /**
     * Health 0 kills the entity.
     */
    @Override
    public void setHealth(double health) {
        if (health < 0 || health > maxHealth) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", but was " + health);
        }
        boolean wasDead = isDead();
        this.health = health;
        if (health == 0 && !wasDead) {
            die();
        }
    }

    @Override
    public double getMaxHealth() {
        return maxHealth;
    }

    @Override
    public boolean isDead() {
        return super.isDead() || health <= 0;
    }

    @Override
    public void damage(double amount) {
        damage(amount, null);
    }

    /**
     * Fires EntityDamageByEntityEvent (or EntityDamageEvent without a source); unless a listener
     * cancels it, the final damage is taken off the health, and at 0 the entity dies. A player
     * source, or the player who shot the projectile, becomes the killer.
     */
    @Override
    public void damage(double amount, Entity source) {
        if (isDead()) {
            return;
        }
        EntityDamageEvent event;
        if (source == null) {
            event = new EntityDamageEvent(this, DamageCause.CUSTOM, amount);
        } else {
            DamageCause cause = source instanceof Projectile ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK;
            event = new EntityDamageByEntityEvent(source, this, cause, amount);
        }
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        if (source instanceof Player) {
            killer = (Player) source;
        } else if (source instanceof Projectile && ((Projectile) source).getShooter() instanceof Player) {
            killer = (Player) ((Projectile) source).getShooter();
        }
        health = Math.max(0, health - event.getFinalDamage());
        if (health == 0) {
            die();
        }
    }

    /**
     * What happens when the health reaches 0.
     */
    protected void die() {
        remove();
    }

    /**
     * The player who last hurt this entity, or null.
     */
    public Player getKiller() {
        return killer;
    }

    protected void setKiller(Player killer) {
        this.killer = killer;
    }

    public int getMaximumNoDamageTicks() {
        return maximumNoDamageTicks;
    }

    public void setMaximumNoDamageTicks(int ticks) {
        this.maximumNoDamageTicks = ticks;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        return addPotionEffect(effect, false);
    }

    /**
     * An effect of a type already active replaces it only when forced.
     */
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        if (effects.containsKey(effect.getType()) && !force) {
            return false;
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }
}
