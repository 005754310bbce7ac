// Stands in for nexus: values kept as one JSON file per key, with a cache of what was read or made.
// Its futures complete on the caller's thread.
package com.zaldavik.nexus.api.data;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataStore<K, V> {

    private static final Gson GSON = new Gson();

    private final Map<K, V> cache = new ConcurrentHashMap<>();
    private final File folder;
    private final Class<V> type;
    private final KeyMapper<K> keys;
    private final WritePolicy writePolicy;

    DataStore(File folder, Class<V> type, KeyMapper<K> keys, WritePolicy writePolicy) {
        this.folder = folder;
        this.type = type;
        this.keys = keys;
        this.writePolicy = writePolicy;
    }

    public CompletableFuture<Optional<V>> find(K key) {
        return attempt(() -> Optional.ofNullable(read(key)));
    }

    public CompletableFuture<V> getOrCreate(K key, Supplier<V> supplier) {
        return attempt(() -> {
            V value = read(key);
            return value != null ? value : keep(key, supplier.get());
        });
    }

    public CompletableFuture<V> update(K key, Function<V, V> function) {
        return attempt(() -> {
            V value = read(key);
            if (value == null) throw new NoSuchElementException("No value stored for " + key);
            return keep(key, function.apply(value));
        });
    }

    public CompletableFuture<Void> save(K key, V value) {
        return attempt(() -> {
            cache.put(key, value);
            write(key, value);
            return null;
        });
    }

    private V read(K key) throws IOException {
        V value = cache.get(key);
        File file = file(key);
        if (value == null && file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                value = GSON.fromJson(reader, type);
            }
            if (value != null) cache.put(key, value);
        }
        return value;
    }

    private V keep(K key, V value) throws IOException {
        cache.put(key, value);
        if (writePolicy == WritePolicy.WRITE_THROUGH) write(key, value);
        return value;
    }

    private void write(K key, V value) throws IOException {
        Files.createDirectories(folder.toPath());
        Files.writeString(file(key).toPath(), GSON.toJson(value));
    }

    private File file(K key) {
        return new File(folder, keys.apply(key) + ".json");
    }

    private static <T> CompletableFuture<T> attempt(Callable<T> action) {
        try {
            return CompletableFuture.completedFuture(action.call());
        } catch (Exception e) {
            return CompletableFuture.failedFuture(e);
        }
    }
}
