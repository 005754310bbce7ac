// Stands in for nexus: a command sender that wraps the Bukkit one.
package com.zaldavik.nexus.bukkit.command;

import com.zaldavik.nexus.api.command.Sender;

import org.bukkit.command.CommandSender;

public record BukkitSender(CommandSender bukkit) implements Sender {

    @Override
    public void sendMessage(String message) {
        bukkit.sendMessage(message);
    }
}
