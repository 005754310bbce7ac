// Stands in for nexus: sets up a data store's key, folder and write policy.
package com.zaldavik.nexus.api.data;

import java.io.File;

public final class DataStoreBuilder<K, V> {

    private final String name;
    private final Class<V> type;
    private KeyMapper<K> keys;
    private File folder;
    private WritePolicy writePolicy = WritePolicy.WRITE_THROUGH;

    public DataStoreBuilder(String name, Class<V> type) {
        this.name = name;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public <T> DataStoreBuilder<T, V> key(KeyMapper<T> keys) {
        DataStoreBuilder<T, V> builder = (DataStoreBuilder<T, V>) this;
        builder.keys = keys;
        return builder;
    }

    public DataStoreBuilder<K, V> folder(File folder) {
        this.folder = folder;
        return this;
    }

    public DataStoreBuilder<K, V> writePolicy(WritePolicy writePolicy) {
        this.writePolicy = writePolicy;
        return this;
    }

    public DataStore<K, V> build() {
        return new DataStore<>(new File(folder, name), type, keys, writePolicy);
    }
}
