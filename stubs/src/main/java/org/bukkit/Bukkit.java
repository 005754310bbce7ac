// Stand-in for the Bukkit server API: static access to the one running server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }

    public static Player getPlayer(UUID uuid) {
        return server.players.values().stream()
                .filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public static Player getPlayerExact(String name) {
        // Matches the name case-sensitively, unlike Bukkit's getPlayerExact, which ignores case.
        return server.players.get(name);
    }
}
