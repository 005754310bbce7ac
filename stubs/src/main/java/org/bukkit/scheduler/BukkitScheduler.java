// Stand-in for Bukkit's scheduler: repeating tasks run by server ticks, 20 a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /**
     * Unlike Bukkit's runTaskTimer, this takes no owning plug-in.
     */
    public BukkitTask runTaskTimer(Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(scheduled);
        return scheduled;
    }

    public void tick() {
        currentTick++;
        tasks.removeIf(BukkitTask::isCancelled);
        for (BukkitTask task : List.copyOf(tasks)) {
            task.runIfDue(currentTick);
        }
    }
}
