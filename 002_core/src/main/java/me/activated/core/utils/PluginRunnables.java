/*
 * Starts the server's repeating maintenance tasks when constructed. It switches off the daylight
 * cycle once in each loaded world and clears weather every 20 ticks. Every two ticks it handles
 * heart particles and the spawn drop kit. Every 2400 ticks it removes mobs, animals and dropped
 * items. The tasks run on the main thread through the Bukkit scheduler, and nothing here cancels
 * them.
 */
package me.activated.core.utils;

import me.activated.core.Core;
import me.activated.core.files.ConfigFile;
import me.activated.core.managers.Manager;
import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;
import me.activated.core.player.State;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.World;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class PluginRunnables {

    public PluginRunnables(Plugin plugin) {
        // Only worlds loaded at construction get the gamerule.
        for (World world : plugin.getServer().getWorlds()) {
            world.setGameRuleValue("doDaylightCycle", "false");
        }

        new BukkitRunnable() {
            public void run() {
                for (World world : plugin.getServer().getWorlds()) {
                    world.setThundering(false);
                    world.setStorm(false);
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);


        BukkitRunnable heartsAndKits = new BukkitRunnable() {
            public void run() {

                for (Player online : Bukkit.getOnlinePlayers()) {

                    PlayerProfile profile = ProfileManager.getInstance().getByPlayer(online);
                    if (profile.isPartice()) {
                        online.getWorld().playEffect(online.getLocation(), Effect.HEART, 5);
                    }

                    if (profile.getState() == State.SPAWN) {
                        // A player still in SPAWN at or below the configured pvp_under_y gets the
                        // kit, and the check repeats every 2 ticks for as long as both hold.
                        if (online.getLocation().getBlockY() <= ConfigFile.getInstance().getInt("pvp_under_y")) {
                            Manager.getInstance().applyKit(online);
                        }
                    }
                }
            }
        };
        heartsAndKits.runTaskTimer(Core.getPlugin(), 2, 2);

        BukkitRunnable entityCleanup = new BukkitRunnable() {
            @Override
            public void run() {

                int size = 0;
                for (World world : Bukkit.getWorlds()) {
                    for (Entity entity : world.getEntities()) {
                        // Only Monster, Animals and Item entities are removed; other entity types
                        // stay.
                        if ((entity instanceof Monster) || (entity instanceof Animals) || (entity instanceof Item)) {
                            entity.remove();
                            size++;
                        }
                    }
                }

                if (size > 0) {
                    Bukkit.broadcastMessage("");
                    Bukkit.broadcastMessage(C.translate("&aAll worlds entities has been removed. &7(&b" + size + " total&7)"));
                    Bukkit.broadcastMessage("");
                }

            }
        };
        // 2400 ticks is two minutes at 20 ticks per second, for both the first run and each
        // repeat.
        entityCleanup.runTaskTimer(plugin, 2400L, 2400L);
    }
}
