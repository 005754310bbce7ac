/*
 * Settings bundle for AFKManager; rewardInterval counts one-second ticks, and sound fields apply
 * only when soundEnabled is set and sound is non-null.
 */
package com.zaldavik.aFKZonePlus.afk;

import com.zaldavik.nexus.api.text.TextFormat;

import java.util.List;

import org.bukkit.Sound;

public record AFKSettings(
        List<String> worlds,
        String vipPermission,
        int rewardInterval,
        int rewardAmount,
        TextFormat format,
        boolean soundEnabled,
        Sound sound,
        float soundVolume,
        float soundPitch
) {
}
