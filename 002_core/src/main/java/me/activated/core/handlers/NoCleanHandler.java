/*
 * Gives a player timed protection after a kill made while PLAYING. While the protection lasts,
 * player and arrow damage to them is cancelled outside tournament states. The map stores each
 * protected player's expiry time in milliseconds. Entries are not removed when they expire;
 * isNoClean compares the stored time with the current time. Protection is dropped early when the
 * protected player hits someone.
 */
package me.activated.core.handlers;

import java.util.HashMap;
import java.util.UUID;

import me.activated.core.files.ConfigFile;
import me.activated.core.files.MessagesFile;
import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;
import me.activated.core.player.State;
import me.activated.core.utils.HandlerRegister;
import me.activated.core.utils.Utils;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

public class NoCleanHandler implements Listener {


    /**
     * Set by the constructor, so getInstance returns null until a handler has been created.
     */
    public static NoCleanHandler instance;

    public static NoCleanHandler getInstance() {
        return instance;
    }

    /**
     * Read once when the handler is created, in seconds; later config changes do not affect this
     * instance. The prefix below is read once in the same way.
     */
    int duration = ConfigFile.getInstance().getInt("no-clean-duration");
    // player id -> time in millis when the protection ends
    private HashMap<UUID, Long> noclean;
    String prefix = MessagesFile.getInstance().getString("NO-CLEAN.PREFIX");

    public NoCleanHandler() {
        instance = this;
        HandlerRegister.register(this);
        this.noclean = new HashMap<UUID, Long>();
    }

    public void applyWarmup(Player player) {
        // Overwrites any earlier expiry: with a duration of 30, the expiry becomes now plus 30000
        // ms.
        this.noclean.put(player.getUniqueId(), System.currentTimeMillis() + duration * 1000);
    }

    /**
     * Clamped at zero, so an expiry already 1000 ms in the past returns 0 rather than -1000.
     */
    public long getMillisecondsLeft(Player player) {
        if (this.noclean.containsKey(player.getUniqueId())) {
            return Math.max(this.noclean.get(player.getUniqueId()) - System.currentTimeMillis(), 0);
        }
        return 0;
    }

    /**
     * Returns the live map, so changes made by the caller change who is protected.
     */
    public HashMap<UUID, Long> getTaggedPlayers() {
        return this.noclean;
    }

    public boolean isNoClean(Player player) {
        if (this.noclean.containsKey(player.getUniqueId()) && System.currentTimeMillis() < this.noclean.get(player.getUniqueId())) {
            return true;
        }
        return false;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onEntityDamageByEntity(final EntityDamageByEntityEvent e) {
        if (!(e.getEntity() instanceof Player)) {
            return;
        }
        if (!(e.getDamager() instanceof Player) && !(e.getDamager() instanceof Arrow)) {
            return;
        }
        Player damager = null;
        if (e.getDamager() instanceof Player) {
            damager = (Player) e.getDamager();
        }
        final Player player = (Player) e.getEntity();
        State state = ProfileManager.getInstance().getByPlayer(player).getState();
        // In tournament states the handler does nothing at all, including the removal of the
        // attacker's own protection below.
        if (state == State.TOURNAMENT_MATCH || state == State.TOURNAMENT_ELIMINATED || state == State.TOURNAMENT_WAITING) {
            return;
        }
        if (this.isNoClean(player)) {
            e.setCancelled(true);
            if (damager != null) {
                damager.sendMessage(prefix + MessagesFile.getInstance().getString("NO-CLEAN.USER-HAS-NOCLEAN").replace("<player>",player.getName()).replace("<time>", Utils.formatMilisecondsToMinutes(this.getMillisecondsLeft(player))));
            }
        }
        // For arrow damage the shooter becomes the damager, so the warning and the removal below
        // apply to archers too.
        if (e.getCause() == EntityDamageEvent.DamageCause.PROJECTILE) {
            final Arrow arrow = (Arrow) e.getDamager();
            if (arrow.getShooter() instanceof Player) {
                damager = (Player) arrow.getShooter();
                if (this.isNoClean(player)) {
                    damager.sendMessage(prefix + MessagesFile.getInstance().getString("NO-CLEAN.USER-HAS-NOCLEAN").replace("<player>",player.getName()).replace("<time>", Utils.formatMilisecondsToMinutes(this.getMillisecondsLeft(player))));
                }
            }
        }
        if (e.getCause() == EntityDamageEvent.DamageCause.FIRE && this.isNoClean(player)) {
            e.setCancelled(true);
        }
        // An attacker who is protected loses that protection on any qualifying hit, even when the
        // hit itself was cancelled because the target was protected.
        if (damager != null && this.isNoClean(damager)) {
            this.removeCooldown(damager);
            damager.sendMessage(prefix + MessagesFile.getInstance().getString("NO-CLEAN.HIT-REMOVED").replace("<player>", player.getName()));
        }
    }


    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDeath(PlayerDeathEvent e) {
        Player killer = e.getEntity().getKiller();
        if (killer == null) return;

        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(killer);
        if (profile.getState() != State.PLAYING) return;

        // A killer who is already protected keeps their existing expiry; only the message is sent.
        if (!isNoClean(killer)) {
            killer.sendMessage(prefix + MessagesFile.getInstance().getString("NO-CLEAN.RECEIVED").replace("<time>", String.valueOf(duration)));
            applyWarmup(killer);
        } else {
           killer.sendMessage(prefix + MessagesFile.getInstance().getString("NO-CLEAN.REMOVED"));
        }
    }
    public void removeCooldown(Player player) {
        this.noclean.remove(player.getUniqueId());
    }

}
