// Stand-in for a Minecraft server: it loads one plug-in, keeps the online players and worlds,
// runs 20 ticks a second on demand, and reads console lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandMap commandMap = new CommandMap();
    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            System.out.println("[CONSOLE] " + message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
        // Lists a plug-in named PlaceholderAPI as installed, though this server loads no jar for
        // it.
        pluginManager.addPlugin(() -> "PlaceholderAPI");
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        Server server = new Server(new File("plugins"));
        URL jar = new File(args[0]).toURI().toURL();
        server.enable(new URLClassLoader(new URL[]{jar}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.isBlank()) server.console(line.trim());
        }
        server.disable();
    }

    /**
     * Loads only this one jar and reads just name and main from plugin.yml; a Bukkit server loads
     * every jar in its plugins folder and also registers the commands plugin.yml declares.
     */
    public void enable(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name));
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
    }

    /**
     * Only onDisable runs here, while Bukkit also cancels the plug-in's tasks and unregisters its
     * listeners.
     */
    public void disable() {
        plugin.onDisable();
    }

    public void console(String line) {
        String[] words = line.split(" +", 3);
        try {
            switch (words[0]) {
                case "join" -> {
                    Player player = new Player(words[1], world(words[2]));
                    players.put(player.getName(), player);
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                }
                case "quit" -> {
                    pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
                    players.remove(words[1]);
                }
                case "world" -> {
                    Player player = player(words[1]);
                    player.setWorld(world(words[2]));
                    pluginManager.callEvent(new PlayerChangedWorldEvent(player));
                }
                case "op" -> player(words[1]).setOp(true);
                case "perm" -> player(words[1]).addPermission(words[2]);
                case "wait" -> {
                    // Ticks run back to back at once, not every 50 ms as on a real server.
                    for (int tick = 0; tick < Integer.parseInt(words[1]) * 20; tick++) scheduler.tick();
                }
                case "as" -> commandMap.dispatch(player(words[1]), words[2]);
                case "papi" -> System.out.println(PlaceholderAPI.setPlaceholders(player(words[1]), words[2]));
                default -> commandMap.dispatch(console, line);
            }
        } catch (RuntimeException e) {
            System.out.println("Error: " + e);
        }
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) throw new IllegalArgumentException("no player online named " + name);
        return player;
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandMap getCommandMap() {
        return commandMap;
    }
}
