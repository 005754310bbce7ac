/*
 * Reads config.yml into typed fields and hands them out through getters, an AFKSettings bundle, a
 * storage folder for a data store builder, and the Lang for the configured language. load() first
 * writes the bundled file if none exists, while reload() rereads the file from disk. Both then run
 * read(), which replaces every field. Callers must therefore fetch values again after a reload.
 * The debug consumer gets one summary line per read.
 */
package com.zaldavik.aFKZonePlus.config;

import com.zaldavik.aFKZonePlus.afk.AFKSettings;
import com.zaldavik.nexus.api.data.DataStoreBuilder;
import com.zaldavik.nexus.api.data.WritePolicy;
import com.zaldavik.nexus.api.lang.Lang;
import com.zaldavik.nexus.api.text.TextFormat;
import com.zaldavik.nexus.bukkit.BukkitNexus;

import java.io.File;
import java.util.Locale;
import java.util.function.Consumer;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads config.yml into typed settings. load() and reload() read every value again, so the getters
 * give the file as last read.
 */
public class MainConfiguration {

    private final JavaPlugin plugin;
    private final Consumer<String> debug;

    private boolean debugEnabled;
    private String defaultLanguage;
    private TextFormat format;
    private String currencyId;
    private String storageFolder;
    private WritePolicy writePolicy;
    private AFKSettings afkSettings;

    public MainConfiguration(JavaPlugin plugin, BukkitNexus nexus, Consumer<String> debug) {
        this.plugin = plugin;
        this.debug = debug;
    }

    public void load() {
        // saveDefaultConfig copies the jar's config.yml only when the data folder has none, so
        // edits made to the file survive a restart.
        plugin.saveDefaultConfig();
        read(plugin.getConfig());
    }

    public void reload() {
        // reloadConfig drops the cached FileConfiguration, so getConfig() below returns the file
        // as it now is on disk.
        plugin.reloadConfig();
        read(plugin.getConfig());
    }

    private void read(FileConfiguration config) {
        debugEnabled = config.getBoolean("debug", false);
        defaultLanguage = config.getString("default-language", "en_US");
        // Case is ignored, so 'plain' becomes PLAIN; a name TextFormat lacks makes valueOf throw
        // IllegalArgumentException, which nothing here catches, so load or reload stops with the
        // fields set so far already replaced.
        format = TextFormat.valueOf(config.getString("format", "LEGACY").toUpperCase(Locale.ROOT));
        currencyId = config.getString("currency-id", "afkcurrency");
        storageFolder = config.getString("storage.folder", "data");
        // Same rule as format: upper-cased first, and a name WritePolicy lacks throws
        // IllegalArgumentException.
        writePolicy = WritePolicy.valueOf(
                config.getString("storage.write-policy", "WRITE_THROUGH").toUpperCase(Locale.ROOT));
        // format must already be read, since it is passed in here; a new AFKSettings is made on
        // every read, so one fetched before a reload is not the one afkSettings() returns after
        // it.
        afkSettings = new AFKSettings(
                config.getStringList("afk.worlds"),
                config.getString("afk.vip-permission", "afkzoneplus.vip"),
                config.getInt("afk.reward-interval", 60),
                config.getInt("afk.reward-amount", 1),
                format,
                config.getBoolean("afk.sound.enabled", true),
                sound(config.getString("afk.sound.name", "ENTITY_EXPERIENCE_ORB_PICKUP")),
                (float) config.getDouble("afk.sound.volume", 1),
                (float) config.getDouble("afk.sound.pitch", 1)
        );
        // With all defaults this reads "Read config.yml (currency-id=afkcurrency,
        // write-policy=WRITE_THROUGH)".
        debug.accept("Read config.yml (currency-id=" + currencyId + ", write-policy=" + writePolicy + ")");
    }

    // An unknown name gives a null sound, which AFKManager skips.
    private Sound sound(String name) {
        try {
            // Upper-casing lets 'entity_experience_orb_pickup' match; any other name makes valueOf
            // throw, which is turned into the warning below.
            return Sound.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Unknown sound '" + name + "' in config.yml; no sound will play");
            return null;
        }
    }

    public boolean isDebug() {
        return debugEnabled;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public TextFormat getFormat() {
        return format;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public WritePolicy getWritePolicy() {
        return writePolicy;
    }

    public AFKSettings afkSettings() {
        return afkSettings;
    }

    /**
     * Sets only the folder, data under the plugin folder by default; the write policy is not set
     * here.
     */
    public void applyStorage(DataStoreBuilder<?, ?> builder) {
        builder.folder(new File(plugin.getDataFolder(), storageFolder));
    }

    // Copies lang/<default-language>.yml out of the jar when the data folder has none.
    public Lang loadLang() {
        // With default-language en_US this is lang/en_US.yml under the plugin's data folder.
        String path = "lang/" + defaultLanguage + ".yml";
        File file = new File(plugin.getDataFolder(), path);
        if (!file.exists()) {
            // replace=false keeps a file the admin edited; Bukkit's saveResource throws
            // IllegalArgumentException if the jar has no such resource, such as a language that is
            // not bundled.
            plugin.saveResource(path, false);
        }
        // The file is read from disk on every call, so calling this after reload() picks up edits
        // to the lang file.
        return Lang.load(file);
    }
}
