/*
 * Starts and stops the per-player AFK task as players join, change world or leave, using the
 * manager's eligibility check to decide. Join can only start the task, quit only stops it, and a
 * world change does either.
 */
package com.zaldavik.aFKZonePlus.listener;

import com.zaldavik.aFKZonePlus.afk.AFKManager;

import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class AFKListener implements Listener {

    private final AFKManager afkManager;
    private final Consumer<String> debug;

    public AFKListener(AFKManager afkManager, Consumer<String> debug) {
        this.afkManager = afkManager;
        this.debug = debug;
    }

    @EventHandler
    private void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Eligibility is read once and used for both the debug line and the decision, so both
        // report the same value.
        boolean eligible = afkManager.isEligible(player);
        debug.accept("join " + player.getName() + " world=" + player.getWorld().getName()
                + " eligible=" + eligible);
        if (eligible) {
            afkManager.startTask(player);
        }
    }

    @EventHandler
    private void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        boolean eligible = afkManager.isEligible(player);
        debug.accept("worldChange " + player.getName() + " world=" + player.getWorld().getName()
                + " eligible=" + eligible);
        // Example: moving from an eligible world into an ineligible one takes the else branch and
        // stops the task by UUID.
        if (eligible) {
            afkManager.startTask(player);
        } else {
            afkManager.stopTask(player.getUniqueId());
        }
    }

    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        debug.accept("quit " + player.getName());
        afkManager.stopTask(player.getUniqueId());
    }
}
