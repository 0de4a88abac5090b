package me.activated.core.utilities.server;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Measures the server's ticks per second: a task runs every 20 ticks and compares the time that
 * really passed with the second those ticks should take, keeping averages over 1, 5 and 15 minutes.
 */
public class TPSUtils implements Runnable {

    private static final double[] recentTps = {20.0, 20.0, 20.0};

    private static final double[] FACTORS = {Math.exp(-1.0 / 60), Math.exp(-1.0 / 300), Math.exp(-1.0 / 900)};

    private static long lastRun = -1;

    public static void start(JavaPlugin plugin) {
        lastRun = -1;
        Bukkit.getScheduler().runTaskTimer(plugin, new TPSUtils(), 20L, 20L);
    }

    @Override
    public void run() {
        long now = System.nanoTime();
        if (lastRun != -1) {
            double tps = Math.min(20.0, 20.0 * 1_000_000_000.0 / Math.max(1, now - lastRun));
            for (int i = 0; i < recentTps.length; i++) {
                recentTps[i] = recentTps[i] * FACTORS[i] + tps * (1 - FACTORS[i]);
            }
        }
        lastRun = now;
    }

    /**
     * The averages over the last 1, 5 and 15 minutes.
     */
    public static double[] getRecentTps() {
        return recentTps.clone();
    }

    /**
     * The value with two decimals, green from 18, yellow from 16, red below; never above 20.
     */
    public static String getNiceTPS(double tps) {
        ChatColor color = tps >= 18.0 ? ChatColor.GREEN : tps >= 16.0 ? ChatColor.YELLOW : ChatColor.RED;
        return color + String.format("%.2f", Math.min(20.0, tps));
    }
}
