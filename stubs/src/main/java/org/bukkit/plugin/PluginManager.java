// Stand-in for Bukkit's plugin manager: the loaded plug-ins and their event listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Map<Plugin, List<Listener>> listeners = new LinkedHashMap<>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.computeIfAbsent(plugin, key -> new ArrayList<>()).add(listener);
    }

    public void unregisterEvents(Plugin plugin) {
        listeners.remove(plugin);
    }

    public void callEvent(Object event) {
        for (List<Listener> registered : List.copyOf(listeners.values())) {
            for (Listener listener : registered) {
                for (Method method : listener.getClass().getDeclaredMethods()) {
                    if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1
                            || !method.getParameterTypes()[0].isInstance(event)) continue;
                    method.setAccessible(true);
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        // A handler's exception stops this event and reaches the caller, whereas
                        // Bukkit logs it and still calls the remaining handlers.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
