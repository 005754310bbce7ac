// Stands in for nexus: timers on the server's tick scheduler, a tick being 50 ms.
package com.zaldavik.nexus.bukkit.schedule;

import com.zaldavik.nexus.api.schedule.ScheduledTask;

import java.time.Duration;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public final class BukkitScheduler {

    public ScheduledTask entityTimer(Player player, Duration delay, Duration period, Runnable task) {
        BukkitTask scheduled = Bukkit.getServer().getScheduler()
                .runTaskTimer(task, delay.toMillis() / 50, period.toMillis() / 50);
        return new ScheduledTask() {
            public void cancel() {
                scheduled.cancel();
            }

            public boolean isCancelled() {
                return scheduled.isCancelled();
            }
        };
    }
}
