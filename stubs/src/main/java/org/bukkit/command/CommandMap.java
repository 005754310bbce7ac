// Stand-in for the server's command map: commands by name, each run with the words after its name.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.bukkit.plugin.Plugin;

public class CommandMap {

    private record Entry(Plugin owner, BiConsumer<CommandSender, String[]> executor) {
    }

    private final Map<String, Entry> commands = new HashMap<>();

    public void register(String name, Plugin owner, BiConsumer<CommandSender, String[]> executor) {
        commands.put(name.toLowerCase(), new Entry(owner, executor));
    }

    public void unregister(Plugin owner) {
        commands.values().removeIf(entry -> entry.owner() == owner);
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" +");
        Entry entry = commands.get(words[0].toLowerCase());
        if (entry == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        // Runs the executor with no permission check, whereas Bukkit's PluginCommand tests its
        // permission first.
        entry.executor().accept(sender, Arrays.copyOfRange(words, 1, words.length));
    }
}
