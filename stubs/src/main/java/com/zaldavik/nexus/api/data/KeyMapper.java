// Stands in for nexus: turns a data store's key into the name of its file.
package com.zaldavik.nexus.api.data;

import java.util.UUID;

public interface KeyMapper<K> {

    String apply(K key);

    static KeyMapper<UUID> uuid() {
        return UUID::toString;
    }
}
