/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on server ticks. A delay of n ticks runs the task on the n-th tick from now (at
 * least the next one); a timer then runs every period ticks. Asynchronous tasks run on the same
 * ticks and thread as the others, so runs are repeatable, but count as off the main thread.
 */
public class BukkitScheduler {

    private final Server server;
    private final List<BukkitTask> pending = new ArrayList<>();
    private int nextId = 1;
    private long currentTick;

    public BukkitScheduler(Server server) {
        this.server = server;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, true, 0, -1);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, false, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, -1);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, false, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, true, delay, Math.max(period, 1));
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, false, delay, Math.max(period, 1));
    }

    private BukkitTask schedule(Plugin plugin, Runnable task, boolean sync, long delay, long period) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        if (task == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
        BukkitTask scheduled = new BukkitTask(nextId++, plugin, task, sync, currentTick + Math.max(delay, 1), period);
        pending.add(scheduled);
        return scheduled;
    }

    public void cancelTask(int taskId) {
        for (BukkitTask task : pending) {
            if (task.getTaskId() == taskId) {
                task.cancel();
            }
        }
        pending.removeIf(BukkitTask::isCancelled);
    }

    public void cancelTasks(Plugin plugin) {
        for (BukkitTask task : pending) {
            if (task.getOwner() == plugin) {
                task.cancel();
            }
        }
        pending.removeIf(BukkitTask::isCancelled);
    }

    public boolean isQueued(int taskId) {
        for (BukkitTask task : pending) {
            if (task.getTaskId() == taskId && !task.isCancelled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stand-in only: the host's tick. Runs the tasks due on it in the order they fell due (tasks
     * scheduled while it runs wait for a later tick); a task failing is reported and the others
     * still run.
     */
    public void tick() {
        currentTick++;
        List<BukkitTask> due = new ArrayList<>();
        for (BukkitTask task : pending) {
            if (task.getNextRun() <= currentTick) {
                due.add(task);
            }
        }
        due.sort(Comparator.comparingLong(BukkitTask::getNextRun).thenComparingInt(BukkitTask::getTaskId));
        for (BukkitTask task : due) {
            if (task.isCancelled()) {
                continue;
            }
            try {
                if (task.isSync()) {
                    task.getTask().run();
                } else {
                    server.runOffMainThread(task.getTask());
                }
            } catch (Throwable e) {
                server.reportError("Task #" + task.getTaskId() + " for " + task.getOwner().getName()
                        + " generated an exception", e);
            }
            if (task.getPeriod() > 0 && !task.isCancelled()) {
                task.setNextRun(currentTick + task.getPeriod());
            } else {
                task.cancel();
            }
        }
        pending.removeIf(BukkitTask::isCancelled);
    }
}
