/*
 * Exposes the AFK currency balance to PlaceholderAPI under the identifier afkzoneplus. The value
 * is read from CurrencyService for the player the placeholder is asked for.
 */
package com.zaldavik.aFKZonePlus.hook;

import com.zaldavik.aFKZonePlus.currency.CurrencyService;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PlaceholderAPI expansion: %afkzoneplus_currency% is the player's balance.
 */
public class AFKZonePlusPlaceholder extends PlaceholderExpansion {

    private final CurrencyService currency;

    public AFKZonePlusPlaceholder(CurrencyService currency) {
        this.currency = currency;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "afkzoneplus";
    }

    @Override
    public @NotNull String getAuthor() {
        return "zaldavik";
    }

    @Override
    public @NotNull String getVersion() {
        return "1.0.0";
    }

    @Override
    public @Nullable String onPlaceholderRequest(Player player, @NotNull String params) {
        // Any other params, such as %afkzoneplus_other%, and a request with no player give null,
        // which PlaceholderAPI leaves as written in the text.
        if (player == null || !params.equalsIgnoreCase("currency")) return null;
        // PlaceholderAPI wants the text now, so this waits for the balance.
        return String.valueOf(currency.get(player.getUniqueId()).join());
    }
}
