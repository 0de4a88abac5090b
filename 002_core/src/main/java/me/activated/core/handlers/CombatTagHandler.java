package me.activated.core.handlers;

import java.util.HashMap;
import java.util.UUID;

import me.activated.core.files.ConfigFile;
import me.activated.core.utils.HandlerRegister;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Tags both players when one player hurts another, by hand or with an arrow. The tag lasts
 * combat-tag-duration seconds from the last hit.
 */
public class CombatTagHandler implements Listener {

    public static CombatTagHandler instance;

    public static CombatTagHandler getInstance() {
        return instance;
    }

    /**
     * Duration in seconds, read from config once when the instance is created.
     */
    int duration = ConfigFile.getInstance().getInt("combat-tag-duration");
    // player id -> time in millis when the tag ends
    private HashMap<UUID, Long> tagged;

    public CombatTagHandler() {
        instance = this;
        this.tagged = new HashMap<>();
        HandlerRegister.register(this);
    }

    public boolean isCombatTagged(Player player) {
        return getMillisecondsLeft(player) > 0;
    }

    public long getMillisecondsLeft(Player player) {
        Long end = this.tagged.get(player.getUniqueId());
        if (end == null) {
            return 0;
        }
        return Math.max(end - System.currentTimeMillis(), 0);
    }

    /**
     * MONITOR with ignoreCancelled: only hits that went through, after every other rule, tag.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player damager = null;
        if (event.getDamager() instanceof Player) {
            damager = (Player) event.getDamager();
        } else if (event.getDamager() instanceof Arrow && ((Arrow) event.getDamager()).getShooter() instanceof Player) {
            damager = (Player) ((Arrow) event.getDamager()).getShooter();
        }
        Player player = (Player) event.getEntity();
        if (damager == null || damager == player) {
            return;
        }
        long end = System.currentTimeMillis() + duration * 1000L;
        this.tagged.put(player.getUniqueId(), end);
        this.tagged.put(damager.getUniqueId(), end);
    }
}
