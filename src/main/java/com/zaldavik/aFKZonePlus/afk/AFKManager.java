/*
 * Gives players currency for time spent idle: each eligible player gets a one-second entity timer
 * that counts down from the reward interval, shows the remaining seconds on the action bar, and at
 * zero adds the reward amount through the currency service and resets the count. Timers and
 * countdowns live in two concurrent maps keyed by UUID, which startTask, stopTask, stopAll and
 * tick keep in step. A player is eligible in a configured AFK world or with the VIP permission;
 * VIP players outside those worlds still earn but see no messages or sounds. reload swaps settings
 * and language, then restarts timers for every eligible online player.
 */
package com.zaldavik.aFKZonePlus.afk;

import com.zaldavik.aFKZonePlus.currency.CurrencyService;
import com.zaldavik.nexus.api.lang.Lang;
import com.zaldavik.nexus.api.lang.Placeholder;
import com.zaldavik.nexus.api.schedule.ScheduledTask;
import com.zaldavik.nexus.bukkit.schedule.BukkitScheduler;
import com.zaldavik.nexus.bukkit.text.Messages;

import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class AFKManager {

    private final Logger logger;
    private final Consumer<String> debug;
    private final BukkitScheduler scheduler;
    private final Messages messages;
    private final CurrencyService currency;

    /**
     * Not final because reload replaces it; ticks always read the current settings.
     */
    private AFKSettings settings;
    private Lang lang;

    /**
     * One timer per player; startTask cancels any existing one first, so a player never has two
     * running.
     */
    private final Map<UUID, ScheduledTask> tasks = new ConcurrentHashMap<>();
    /**
     * Seconds left until the next reward, decremented by tick.
     */
    private final Map<UUID, Integer> counters = new ConcurrentHashMap<>();

    public AFKManager(
            Logger logger,
            Consumer<String> debug,
            BukkitScheduler scheduler,
            Messages messages,
            Lang lang,
            CurrencyService currency,
            AFKSettings settings
    ) {
        this.logger = logger;
        this.debug = debug;
        this.scheduler = scheduler;
        this.messages = messages;
        this.lang = lang;
        this.currency = currency;
        this.settings = settings;
    }

    public boolean isEligible(Player player) {
        // Either condition suffices, so a holder of the VIP permission qualifies in any world.
        return isInAfkWorld(player) || player.hasPermission(settings.vipPermission());
    }

    public boolean isInAfkWorld(Player player) {
        // Exact, case-sensitive match of the world name against the configured list.
        return settings.worlds().contains(player.getWorld().getName());
    }

    public void startTask(Player player) {
        UUID uuid = player.getUniqueId();

        // Cancelling any previous timer makes a repeated call restart the countdown instead of
        // doubling the ticks.
        stopTask(uuid);
        // With interval 60 the first tick leaves 59 and the 60th tick reaches 0, so the first
        // reward comes about a minute later.
        counters.put(uuid, settings.rewardInterval());

        // Bound to the player entity, with a one-second initial delay and period.
        ScheduledTask task = scheduler.entityTimer(
                player,
                Duration.ofSeconds(1),
                Duration.ofSeconds(1),
                () -> tick(uuid)
        );

        tasks.put(uuid, task);
        debug.accept(
                "startTask " + player.getName() +
                        " world=" + player.getWorld().getName() +
                        " interval=" + settings.rewardInterval() +
                        " scheduler=" + scheduler.getClass().getSimpleName() +
                        " taskCancelled=" + task.isCancelled()
        );
    }

    public void stopTask(UUID uuid) {
        ScheduledTask task = tasks.remove(uuid);
        if (task != null) {
            task.cancel();
            debug.accept("stopTask " + uuid);
        }
        // The counter is removed even when no task existed.
        counters.remove(uuid);
    }

    /**
     * Cancels every timer without per-player debug output and clears both maps.
     */
    public void stopAll() {
        tasks.values().forEach(ScheduledTask::cancel);
        tasks.clear();
        counters.clear();
    }

    public void reload(AFKSettings settings, Lang lang) {
        // Old timers are cancelled before settings change so none keeps ticking with the previous
        // interval.
        stopAll();
        this.settings = settings;
        this.lang = lang;
        Bukkit.getOnlinePlayers().forEach(player -> {
            if (isEligible(player)) {
                startTask(player);
            }
        });
    }

    public void tick(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        // Player left: cancel this timer from inside its own tick and drop the counter.
        if (player == null || !player.isOnline()) {
            stopTask(uuid);
            return;
        }

        boolean inWorld = isInAfkWorld(player);
        // Atomic decrement; with interval 3 successive ticks give 2, 1, then 0, which falls
        // through to the reward.
        int remaining = counters.merge(uuid, -1, Integer::sum);
        debug.accept("tick " + player.getName() + " remaining=" + remaining + " inWorld=" + inWorld);

        // Players outside the AFK world (VIP eligibility only) count down silently.
        if (remaining > 0) {
            if (inWorld) {
                messages.sendActionBar(
                        player, lang, settings.format(),
                        "currency-countdown-timer",
                        Placeholder.of("time_remaining", remaining)
                );
            }
            return;
        }

        // Reset before granting so the next cycle starts a full interval whatever the asynchronous
        // add does.
        counters.put(uuid, settings.rewardInterval());
        debug.accept("reward " + player.getName() + " +" + settings.rewardAmount());
        // Failures are only logged; the countdown is not rolled back.
        currency.add(uuid, settings.rewardAmount()).exceptionally(throwable -> {
            logger.log(Level.WARNING, "Failed to grant AFK reward to " + uuid, throwable);
            return null;
        });

        // The reward is granted outside AFK worlds too, but feedback only appears inside them.
        if (!inWorld) return;

        messages.sendActionBar(
                player, lang, settings.format(),
                "currency-earned",
                Placeholder.of("amount", settings.rewardAmount())
        );

        // Playback needs both the flag and a non-null sound.
        if (settings.soundEnabled() && settings.sound() != null) {
            player.playSound(
                    player,
                    settings.sound(),
                    settings.soundVolume(),
                    settings.soundPitch()
            );
        }
    }
}
