/*
 * Listens to player events to apply lobby and match rules. It cancels damage and hunger loss
 * according to the profile State kept in ProfileManager. It allows player-versus-player hits only
 * below a configured height and tells archers how many hearts their target has left. It replaces
 * the effects of lore-marked golden apples with fixed ones, and it toggles a particle flag from
 * chat. On join it loads stored data, registers a new profile and resets the player to spawn
 * through Manager, so the state-based handlers rely on that profile existing. The constructor
 * hands the instance to HandlerRegister.
 */
package me.activated.core.handlers;

import me.activated.core.data.PlayerDataHandler;
import me.activated.core.files.ConfigFile;
import me.activated.core.files.MessagesFile;
import me.activated.core.managers.Manager;
import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;
import me.activated.core.player.State;
import me.activated.core.utils.C;
import me.activated.core.utils.HandlerRegister;
import me.activated.core.utils.Utils;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PlayerHandler implements Listener {

    public PlayerHandler() {
        HandlerRegister.register(this);
    }

    public void addEffects(Player player) {

        String[] delim = "ABSORPTION:120:0".split(":");
        String[] delim2 = "REGENERATION:10:1".split(":");

        if (delim.length == 3) {
            PotionEffectType type = PotionEffectType.getByName(delim[0].toUpperCase());
            int duration = Integer.parseInt(delim[1]);
            int amplitude = Integer.parseInt(delim[2]);
            PotionEffect pEffect = new PotionEffect(type, duration * 20, amplitude);
            player.addPotionEffect(pEffect);
        }
        if (delim2.length == 3) {
            PotionEffectType type = PotionEffectType.getByName(delim2[0].toUpperCase());
            int duration = Integer.parseInt(delim2[1]);
            int amplitude = Integer.parseInt(delim2[2]);
            PotionEffect pEffect = new PotionEffect(type, duration * 20, amplitude);
            player.addPotionEffect(pEffect);
        }
    }

    /**
     * Runs at HIGHEST priority and skips cancelled hits, so getFinalDamage includes changes made
     * at lower priorities and a blocked hit sends nothing.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onArrowHit(EntityDamageByEntityEvent event) {

        if (event.getEntity() instanceof Player && event.getDamager() instanceof Arrow) {
            Player damaged = (Player) event.getEntity();
            if (((Arrow)event.getDamager()).getShooter() instanceof Player) {
                Player damager = (Player) ((Arrow) event.getDamager()).getShooter();
                // The message is sent only when the shooter is not the target and the hit leaves
                // health above zero. Example: 20 health minus 5 final damage gives 15, ceil keeps
                // 15, and halving shows 7.5 hearts.
                if (damaged != damager && ((Damageable) damaged).getHealth() - event.getFinalDamage() > 0) {
                    damager.sendMessage(C.translate("&d" + damaged.getName() + " &f is now at &d" + Math.ceil(((Damageable)damaged).getHealth() - event.getFinalDamage()) / 2 + " " + "&4\u2764"));
                }
            }
        }
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        String message = event.getMessage();
        Player player = event.getPlayer();
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        // Only operators and two named accounts get past this check; for everyone else the chat
        // message passes through untouched.
        if (!player.isOp() && !player.getName().equalsIgnoreCase("ExampleUser1") && !player.getName().equalsIgnoreCase("ExampleUser2")) {
            return;
        }
        // The whole message must be "particle" in any case. It is cancelled so it never reaches
        // chat, and the profile's particle flag flips to its opposite.
        if (message.equalsIgnoreCase("particle")) {
            event.setCancelled(true);
            if (profile.isPartice()) {
                profile.setPartice(false);
                player.sendMessage("§aYou are no longer able to do partices effects");
            } else {
                player.sendMessage("§aYou are now able to do partices effects");
                profile.setPartice(true);
            }
        }
    }

    @EventHandler
    public void onConsume(PlayerItemConsumeEvent e) {
        // Only golden apples that carry lore count; plain golden apples are left alone.
        if (e.getItem().getType() == Material.GOLDEN_APPLE && e.getItem().getItemMeta().hasLore()) {
            Player p = e.getPlayer();
            // Existing absorption and regeneration are removed first, so addPotionEffect is not
            // held back by a stronger effect of the same type that is already active.
            for (PotionEffect effects : p.getActivePotionEffects()) {
                if (effects.getType() == PotionEffectType.ABSORPTION) {
                    p.removePotionEffect(effects.getType());
                }
                if (effects.getType() == PotionEffectType.REGENERATION) {
                    p.removePotionEffect(effects.getType());
                }
            }
            this.addEffects(p);
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!((event.getEntity()) instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        State state = profile.getState();
        // Fall damage to players is cancelled in every state. The checks below also cancel all
        // other damage while the player is at spawn, spectating or editing a kit.
        if (event.getCause()== EntityDamageEvent.DamageCause.FALL) {
            event.setCancelled(true);
        }
        if (state == State.SPECTATING || state == State.EDITING_KIT) {
            event.setCancelled(true);
        }
        if (state == State.SPAWN) {
            event.setCancelled(true);
        }
    }

    /**
     * Only direct player-on-player hits pass the checks below; for arrows the damager is the
     * projectile, so they return early.
     */
    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {

        Entity entity = event.getEntity();
        Entity entityDamager = event.getDamager();

        if (!(entity instanceof Player)) {
            return;
        }
        if (!(entityDamager instanceof Player)) {
            return;
        }
        Player damager = (Player) entityDamager;
        PlayerProfile playerprofile = ProfileManager.getInstance().getByPlayer((Player) entity);
        PlayerProfile damagerprofile = ProfileManager.getInstance().getByPlayer((Player) entityDamager);
        State playerstate = playerprofile.getState();
        State damagerstate = damagerprofile.getState();

        // Either side being at spawn, spectating or editing a kit cancels the hit.
        if (damagerstate == State.SPECTATING || damagerstate == State.EDITING_KIT) {
            event.setCancelled(true);
        }
        if (playerstate == State.SPECTATING || playerstate == State.EDITING_KIT) {
            event.setCancelled(true);
        }
        if (damagerstate == State.SPAWN) {
            event.setCancelled(true);
        }
        if (playerstate == State.SPAWN) {
            event.setCancelled(true);
        }
        // Hits are allowed only while the attacker stands at or below pvp_under_y. With a limit of
        // 60, an attacker at block Y 61 is blocked and told the limit through the <y_min>
        // placeholder. This check runs even after a state rule has cancelled the hit, so the
        // message can appear then too.
        int miny = ConfigFile.getInstance().getInt("pvp_under_y");
        if (damager.getLocation().getBlockY() > miny) {
            event.setCancelled(true);
            damager.sendMessage(MessagesFile.getInstance().getString("PVP_DENY").replace("<y_min>", String.valueOf(miny)));
        }
    }

    @EventHandler
    public void onHungerChange(FoodLevelChangeEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        State state = profile.getState();
        // Food stays full in the lobby, while spectating, while editing a kit and in every
        // tournament state; players in any state not listed lose hunger normally.
        if (state==State.SPAWN || state==State.SPECTATING || state == State.EDITING_KIT || state == State.TOURNAMENT_ELIMINATED || state == State.TOURNAMENT_MATCH || state == State.TOURNAMENT_WAITING) {
            event.setCancelled(true);
            player.setFoodLevel(20);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Order matters: stored data is loaded first, then a new profile replaces any earlier one
        // for this UUID. Only after that can resetPlayer set the state to SPAWN and teleport.
        PlayerDataHandler.getInstance().loadData(player);
        ProfileManager.getInstance().addPlayerData(player, new PlayerProfile(player));
        final PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        Manager.resetPlayer(profile, event.getPlayer());
        Utils.hideSpectators(player);
        Utils.sendJoinMessage(event.getPlayer());
    }

}
