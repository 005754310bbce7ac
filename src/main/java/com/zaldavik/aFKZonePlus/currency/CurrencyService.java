/*
 * Keeps each player's currency balance in an asynchronous store keyed by UUID. Reads use find and
 * count a missing entry as zero, while add and take go through mutate, which creates the entry
 * before updating it. All methods return futures, so results are seen only by chaining on them.
 */
package com.zaldavik.aFKZonePlus.currency;

import com.zaldavik.aFKZonePlus.data.PlayerData;
import com.zaldavik.nexus.api.data.DataStore;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public class CurrencyService {

    private final DataStore<UUID, PlayerData> store;
    /**
     * Receives one text line for each load, save, add and take call; get and has log nothing.
     */
    private final Consumer<String> debug;

    public CurrencyService(DataStore<UUID, PlayerData> store, Consumer<String> debug) {
        this.store = store;
        this.debug = debug;
    }

    public CompletableFuture<PlayerData> load(UUID uuid) {
        debug.accept("currency load " + uuid);
        return store.getOrCreate(uuid, PlayerData::new);
    }

    public CompletableFuture<Void> save(UUID uuid) {
        debug.accept("currency save " + uuid);
        // Writes only an entry the store already holds; for an unknown UUID the future completes
        // with null and nothing is saved.
        return store.find(uuid).thenCompose(found ->
                found.map(data -> store.save(uuid, data))
                        .orElseGet(() -> CompletableFuture.completedFuture(null))
        );
    }

    public CompletableFuture<Integer> get(UUID uuid) {
        return store.find(uuid).thenApply(found ->
                found.map(PlayerData::getCurrency).orElse(0));
    }

    public CompletableFuture<Boolean> has(UUID uuid, int amount) {
        // With no entry the balance is 0, so has(uuid, 0) is true and any positive amount gives
        // false.
        return get(uuid).thenApply(balance -> balance >= amount);
    }

    public CompletableFuture<Integer> add(UUID uuid, int amount) {
        debug.accept("currency add " + uuid + " +" + amount);
        return mutate(uuid, data -> data.addCurrency(amount));
    }

    public CompletableFuture<Integer> take(UUID uuid, int amount) {
        debug.accept("currency take " + uuid + " -" + amount);
        return mutate(uuid, data -> data.removeCurrency(amount));
    }

    // Ensures the entry exists before applying the change, then yields the new balance.
    private CompletableFuture<Integer> mutate(UUID uuid, Consumer<PlayerData> mutation) {
        return store.getOrCreate(uuid, PlayerData::new)
                .thenCompose(ignored -> store.update(uuid, data -> {
                    // The lambda changes the stored object and hands the same instance back as the
                    // update result.
                    mutation.accept(data);
                    return data;
                }))
                .thenApply(PlayerData::getCurrency);
    }
}
