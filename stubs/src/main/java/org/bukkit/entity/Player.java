// Stand-in for an online Minecraft player; what reaches them is printed to the console.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final UUID uuid;
    private final Set<String> permissions = new HashSet<>();
    private World world;
    private boolean op;

    public Player(String name, World world) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.world = world;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public boolean hasPermission(String permission) {
        // An op holds every node in this stub, whereas in Bukkit an op gets only the nodes whose
        // default is op or true.
        return op || permissions.contains(permission);
    }

    public boolean isOnline() {
        return Bukkit.getPlayerExact(name) == this;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public void sendActionBar(String message) {
        System.out.println("[" + name + " action bar] " + message);
    }

    public void playSound(Player at, Sound sound, float volume, float pitch) {
        System.out.println("[" + name + " sound] " + sound + " volume=" + volume + " pitch=" + pitch);
    }
}
