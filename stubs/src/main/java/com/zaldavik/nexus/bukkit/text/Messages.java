// Stands in for nexus: sends a lang template, with its placeholders put in, as a chat message or action bar.
package com.zaldavik.nexus.bukkit.text;

import com.zaldavik.nexus.api.lang.Lang;
import com.zaldavik.nexus.api.lang.Placeholder;
import com.zaldavik.nexus.api.text.TextFormat;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Messages {

    public void send(CommandSender sender, Lang lang, TextFormat format, String key, Placeholder... placeholders) {
        sender.sendMessage(render(lang, format, key, placeholders));
    }

    public void sendActionBar(Player player, Lang lang, TextFormat format, String key, Placeholder... placeholders) {
        player.sendActionBar(render(lang, format, key, placeholders));
    }

    private static String render(Lang lang, TextFormat format, String key, Placeholder[] placeholders) {
        String template = lang.get(key);
        if (template == null) return key;
        String text = format.render(template);
        for (Placeholder placeholder : placeholders) {
            text = text.replace("{" + placeholder.name() + "}", String.valueOf(placeholder.value()));
        }
        return text;
    }
}
