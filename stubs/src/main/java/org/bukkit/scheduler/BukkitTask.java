// Stand-in for a task on Bukkit's scheduler.
package org.bukkit.scheduler;

/**
 * Unlike Bukkit, where BukkitTask is an interface, a concrete class.
 */
public class BukkitTask {

    private final Runnable task;
    private final long period;
    private long nextTick;
    private boolean cancelled;

    BukkitTask(Runnable task, long firstTick, long period) {
        this.task = task;
        this.nextTick = firstTick;
        this.period = period;
    }

    void runIfDue(long tick) {
        if (cancelled || tick < nextTick) return;
        nextTick = tick + period;
        task.run();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
