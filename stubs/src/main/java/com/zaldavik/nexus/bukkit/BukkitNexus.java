// Stands in for nexus: the one entry point to its data, scheduler, message, listener and command services.
package com.zaldavik.nexus.bukkit;

import com.zaldavik.nexus.api.command.Command;
import com.zaldavik.nexus.api.data.DataStoreBuilder;
import com.zaldavik.nexus.bukkit.command.BukkitSender;
import com.zaldavik.nexus.bukkit.schedule.BukkitScheduler;
import com.zaldavik.nexus.bukkit.text.Messages;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public final class BukkitNexus {

    private static final BukkitNexus INSTANCE = new BukkitNexus();

    private final Data data = new Data();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Messages messages = new Messages();
    private final Listeners listeners = new Listeners();
    private final Commands commands = new Commands();

    private BukkitNexus() {
    }

    public static BukkitNexus get() {
        return INSTANCE;
    }

    public Data data() {
        return data;
    }

    public BukkitScheduler scheduler() {
        return scheduler;
    }

    public Messages messages() {
        return messages;
    }

    public Listeners listeners() {
        return listeners;
    }

    public Commands commands() {
        return commands;
    }

    public static final class Data {

        public <V> DataStoreBuilder<Object, V> store(String name, Class<V> type) {
            return new DataStoreBuilder<>(name, type);
        }
    }

    public static final class Listeners {

        public void register(Plugin plugin, Listener listener) {
            Bukkit.getServer().getPluginManager().registerEvents(listener, plugin);
        }

        public void unregister(Plugin plugin) {
            Bukkit.getServer().getPluginManager().unregisterEvents(plugin);
        }
    }

    public static final class Commands {

        public void register(Plugin plugin, Command command) {
            Bukkit.getServer().getCommandMap().register(command.name(), plugin, (sender, words) ->
                    command.execute(new BukkitSender(sender), command.name(), List.of(words)));
        }

        public void unregister(Plugin plugin) {
            Bukkit.getServer().getCommandMap().unregister(plugin);
        }
    }
}
