// Stands in for nexus: when a data store writes its files.
package com.zaldavik.nexus.api.data;

public enum WritePolicy {
    WRITE_THROUGH,
    MANUAL
}
