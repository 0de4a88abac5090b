/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * A task given to the scheduler.
 */
public class BukkitTask {

    private final int taskId;
    private final Plugin owner;
    private final Runnable task;
    private final boolean sync;
    private final long period;
    private long nextRun;
    private boolean cancelled;

    BukkitTask(int taskId, Plugin owner, Runnable task, boolean sync, long nextRun, long period) {
        this.taskId = taskId;
        this.owner = owner;
        this.task = task;
        this.sync = sync;
        this.nextRun = nextRun;
        this.period = period;
    }

    public int getTaskId() {
        return taskId;
    }

    public Plugin getOwner() {
        return owner;
    }

    public boolean isSync() {
        return sync;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Only sets the flag, unlike Bukkit, where a task's cancel goes through the scheduler's
     * cancelTask; this scheduler skips and drops it on its next tick.
     */
    public void cancel() {
        cancelled = true;
    }

    Runnable getTask() {
        return task;
    }

    long getPeriod() {
        return period;
    }

    long getNextRun() {
        return nextRun;
    }

    void setNextRun(long nextRun) {
        this.nextRun = nextRun;
    }
}
