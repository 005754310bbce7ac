package com.zaldavik.aFKZonePlus.api;

import com.zaldavik.aFKZonePlus.currency.CurrencyService;

import java.util.concurrent.CompletableFuture;

import org.bukkit.entity.Player;

/**
 * Thin static facade for other plugins to read and mutate the AFK currency.
 * Call only once the plugin is enabled.
 */
public final class AFKZonePlusAPI {
    /**
     * Null until init() runs in onEnable; any method called before that throws
     * NullPointerException.
     */
    private static CurrencyService currency;

    private AFKZonePlusAPI() {
    }

    /**
     * Each call replaces the service, so the last plugin enable decides which store the facade
     * uses.
     */
    public static void init(CurrencyService currencyService) {
        currency = currencyService;
    }

    /**
     *
     * @param player player
     * @return returns the CompletableFuture<Integer></Integer> of the players balance
     */
    public static CompletableFuture<Integer> getCurrency(Player player) {
        return currency.get(player.getUniqueId());
    }

    /**
     *
     * @param player player
     * @param amount amount of currency to check
     * @return returns a CompleteableFuture<Boolean></Boolean> of whether the player has the given amount of currency
     */
    public static CompletableFuture<Boolean> hasCurrency(Player player, int amount) {
        return currency.has(player.getUniqueId(), amount);
    }

    /**
     *
     * @param player player
     * @param amount amount of currency to add
     * @return returns a CompleteableFuture<Integer></Integer> of the players new balance
     */
    public static CompletableFuture<Integer> addCurrency(Player player, int amount) {
        return currency.add(player.getUniqueId(), amount);
    }

    /**
     *
     * @param player player
     * @param amount amount of currency to remove
     * @return returns a CompleteableFuture<Integer></Integer> of the players new balance
     */
    public static CompletableFuture<Integer> removeCurrency(Player player, int amount) {
        // Delegates to CurrencyService.take; what happens when amount exceeds the balance is up to
        // that method.
        return currency.take(player.getUniqueId(), amount);
    }
}
