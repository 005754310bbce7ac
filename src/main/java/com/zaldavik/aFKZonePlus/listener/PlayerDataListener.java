/*
 * Loads a player's currency entry when they join and saves it when they quit, through the currency
 * service.
 */
package com.zaldavik.aFKZonePlus.listener;

import com.zaldavik.aFKZonePlus.currency.CurrencyService;

import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerDataListener implements Listener {

    private final CurrencyService currency;
    private final Consumer<String> debug;

    public PlayerDataListener(CurrencyService currency, Consumer<String> debug) {
        this.currency = currency;
        this.debug = debug;
    }

    @EventHandler
    private void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        debug.accept("dataJoin " + player.getName());
        // load creates the entry if absent; the returned future is not waited on, so the handler
        // returns before loading finishes.
        currency.load(player.getUniqueId());
    }

    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        debug.accept("dataQuit " + player.getName());
        // save writes only if the store finds an entry for this UUID.
        currency.save(player.getUniqueId());
    }
}
