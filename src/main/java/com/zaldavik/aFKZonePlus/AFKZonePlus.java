/*
 * Bukkit plugin entry point that wires the AFK reward system together: on enable it loads
 * configuration and language, builds a UUID-keyed player data store, wraps it in a currency
 * service and hands that service to the static API, the AFK manager, the listeners, the commands
 * and, when PlaceholderAPI is present, a placeholder expansion. Players already online at enable
 * time are loaded and given reward timers here, since no join event reaches them. On disable it
 * unregisters commands, listeners and the expansion, stops timers, then blocks until each online
 * player's data is saved. Reload swaps configuration, language and AFK settings in place without
 * rebuilding the store.
 */
package com.zaldavik.aFKZonePlus;

import com.zaldavik.aFKZonePlus.afk.AFKManager;
import com.zaldavik.aFKZonePlus.api.AFKZonePlusAPI;
import com.zaldavik.aFKZonePlus.command.AFKZonePlusCommands;
import com.zaldavik.aFKZonePlus.config.MainConfiguration;
import com.zaldavik.aFKZonePlus.currency.CurrencyService;
import com.zaldavik.aFKZonePlus.data.PlayerData;
import com.zaldavik.aFKZonePlus.hook.AFKZonePlusPlaceholder;
import com.zaldavik.aFKZonePlus.listener.AFKListener;
import com.zaldavik.aFKZonePlus.listener.PlayerDataListener;
import com.zaldavik.nexus.api.data.DataStore;
import com.zaldavik.nexus.api.data.DataStoreBuilder;
import com.zaldavik.nexus.api.data.KeyMapper;
import com.zaldavik.nexus.api.lang.Lang;
import com.zaldavik.nexus.bukkit.BukkitNexus;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.Nullable;

public final class AFKZonePlus extends JavaPlugin {

    private BukkitNexus nexus;
    private MainConfiguration mainConfiguration;
    private CurrencyService currencyService;
    private AFKManager afkManager;
    private Lang lang;

    /**
     * Only set when PlaceholderAPI is installed at enable time; onDisable relies on the null
     * check.
     */
    private @Nullable AFKZonePlusPlaceholder placeholder;

    @Override
    public void onEnable() {
        this.nexus = BukkitNexus.get();

        // Debug is passed as a method reference; while this constructor runs the field is still
        // null, so debug() prints nothing.
        this.mainConfiguration = new MainConfiguration(this, nexus, this::debug);
        // load() must run first so loadLang and the getters below read the loaded values.
        mainConfiguration.load();
        this.lang = mainConfiguration.loadLang();
        debug("Enabling AFKZonePlus (default locale=" + mainConfiguration.getDefaultLanguage() + ")");

        // Store named afkzoneplus_players keyed by player UUID; storage settings and write policy
        // are applied from configuration before build().
        DataStoreBuilder<UUID, PlayerData> builder = nexus.data()
                .store("afkzoneplus_players", PlayerData.class).key(KeyMapper.uuid());
        mainConfiguration.applyStorage(builder);
        builder.writePolicy(mainConfiguration.getWritePolicy());
        DataStore<UUID, PlayerData> store = builder.build();
        debug("Currency store built");

        this.currencyService = new CurrencyService(store, this::debug);
        // AFKZonePlusAPI reads this service statically, so its methods only work after this call.
        AFKZonePlusAPI.init(currencyService);

        this.afkManager = new AFKManager(
                getLogger(),
                this::debug,
                nexus.scheduler(),
                nexus.messages(),
                lang,
                currencyService,
                mainConfiguration.afkSettings()
        );

        // Players already online get no join event, so their data is loaded and eligible players
        // get a timer here.
        Bukkit.getOnlinePlayers().forEach(player -> {
            currencyService.load(player.getUniqueId());
            if (afkManager.isEligible(player)) afkManager.startTask(player);
        });
        debug("Seeded " + Bukkit.getOnlinePlayers().size() + " online player(s)");

        nexus.listeners().register(this, new PlayerDataListener(currencyService, this::debug));
        nexus.listeners().register(this, new AFKListener(afkManager, this::debug));

        // Lang is passed as a supplier reading the field, so after reload() replaces it the
        // commands pick up the new language.
        nexus.commands().register(this, AFKZonePlusCommands.reloadCommand(
                nexus, () -> lang, mainConfiguration::getFormat, this::reload
        ));
        // The currency root command is named by the currency id read once here; reload() does not
        // re-register commands.
        nexus.commands().register(this, AFKZonePlusCommands.currencyCommand(
                nexus, currencyService, () -> lang, mainConfiguration::getFormat,
                mainConfiguration.getCurrencyId()
        ));
        debug("Registered listeners and commands");
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            getLogger().info("Hooked into PlaceholderAPI!");

            placeholder = new AFKZonePlusPlaceholder(currencyService);
            placeholder.register();
            debug("PlaceholderAPI expansion registered");
        }
    }

    @Override
    public void onDisable() {
        debug("Disabling AFKZonePlus");
        // Fields may be null if onEnable stopped partway, hence each guard.
        if (nexus != null) {
            nexus.commands().unregister(this);
            nexus.listeners().unregister(this);
        }
        if (placeholder != null) placeholder.unregister();

        // Timers stop before the save loop so no further reward ticks are scheduled while balances
        // are written.
        if (afkManager != null) afkManager.stopAll();

        if (currencyService != null) {
            debug("Saving data for " + Bukkit.getOnlinePlayers().size() + " online player(s)");
            // join() blocks per player so each save finishes before the plugin unloads.
            Bukkit.getOnlinePlayers().forEach(player ->
                    currencyService.save(player.getUniqueId()).join()
            );
        }
    }

    /**
     * Order matters: loadLang and afkSettings read the freshly reloaded configuration, and
     * afkManager.reload restarts every eligible timer with them.
     */
    public void reload() {
        getLogger().info("Reloading AFKZonePlus...");
        mainConfiguration.reload();
        this.lang = mainConfiguration.loadLang();
        afkManager.reload(mainConfiguration.afkSettings(), lang);
        debug("Reload complete");
    }

    /**
     * Logs at info with a [debug] prefix only when debug is enabled; before the configuration
     * exists it logs nothing.
     */
    public void debug(String message) {
        if (mainConfiguration != null && mainConfiguration.isDebug()) {
            getLogger().info("[debug] " + message);
        }
    }
}
