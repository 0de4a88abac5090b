/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.entity;

/**
 * An entity with health that can be hurt.
 */
public interface Damageable {

    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    void damage(double amount);

    void damage(double amount, Entity source);
}
