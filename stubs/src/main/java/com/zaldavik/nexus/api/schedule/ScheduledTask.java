// Stands in for nexus: a scheduled task that can be cancelled.
package com.zaldavik.nexus.api.schedule;

public interface ScheduledTask {

    void cancel();

    boolean isCancelled();
}
