// Stand-in for a Minecraft world: only its name.
package org.bukkit;

public record World(String getName) {
}
