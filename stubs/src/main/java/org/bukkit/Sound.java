// Stand-in for the Minecraft sounds that config.yml may name.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_PLAYER_LEVELUP,
    BLOCK_NOTE_BLOCK_PLING,
    UI_BUTTON_CLICK
}
