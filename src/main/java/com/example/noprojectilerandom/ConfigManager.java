/*
 * Keeps the plugin's settings in memory and mirrors them to config.yml in the plugin's data
 * folder. load() creates the file with defaults if it is absent, then copies its values into the
 * fields and maps that the getters read. Each setter updates memory and then rewrites the whole
 * file through save(). Player names are lowercased on every read, write and lookup, so overrides
 * match regardless of capitalization. load() must run before save() or any setter, because save()
 * writes through the config object that load() assigns.
 */
package com.example.noprojectilerandom;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages persisted plugin state in config.yml.
 *
 * Schema:
 * <pre>
 * server-wide-disabled: true
 * dispensers-affected: false
 * player-overrides:
 *   SomePlayer: true
 *   SomeOther: false
 * projectile-types:
 *   arrow: true
 *   trident: true
 *   ender_pearl: true
 *   wind_charge: true
 *   snowball: false
 *   egg: false
 *   fireball: false
 *   small_fireball: false
 *   splash_potion: false
 *   experience_bottle: false
 *   shulker_bullet: false
 * </pre>
 */
public class ConfigManager {

    private final NoProjectileRandom plugin;
    private final File configFile;
    private FileConfiguration config;

    private boolean serverWideDisabled;
    private boolean dispensersAffected;
    /**
     * Maps a lowercased player name to a disabled flag. True removes randomness for that player
     * and false keeps it, whichever way the server-wide switch is set.
     */
    private final Map<String, Boolean> playerOverrides = new HashMap<>();
    /**
     * Holds whether each type is affected; after load() it has an entry for every enum constant.
     */
    private final Map<ProjectileType, Boolean> typeEnabled = new EnumMap<>(ProjectileType.class);

    public ConfigManager(NoProjectileRandom plugin) {
        this.plugin = plugin;
        this.configFile = new File(plugin.getDataFolder(), "config.yml");
    }

    public void load() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }

        // On first run the defaults are written to disk and then read back below by the same code
        // that handles an existing file.
        if (!configFile.exists()) {
            // Create a fresh config with default values and write it out.
            config = new YamlConfiguration();
            config.set("server-wide-disabled", false);
            config.set("dispensers-affected", false);
            config.createSection("player-overrides");
            for (ProjectileType type : ProjectileType.values()) {
                config.set("projectile-types." + type.getKey(), type.isDefaultEnabled());
            }
            saveInternal();
        } else {
            config = YamlConfiguration.loadConfiguration(configFile);
        }

        // Read values, falling back to defaults if anything's missing.
        serverWideDisabled = config.getBoolean("server-wide-disabled", false);
        dispensersAffected = config.getBoolean("dispensers-affected", false);

        // Cleared first so that a repeated load() drops players no longer in the file instead of
        // keeping stale entries.
        playerOverrides.clear();
        if (config.isConfigurationSection("player-overrides")) {
            for (String key : config.getConfigurationSection("player-overrides").getKeys(false)) {
                // A key whose value isn't a boolean reads as false here.
                boolean disabled = config.getBoolean("player-overrides." + key);
                // Example: 'Steve: true' in the file becomes steve -> true, so a later lookup for
                // STEVE removes randomness.
                playerOverrides.put(key.toLowerCase(), disabled);
            }
        }

        typeEnabled.clear();
        for (ProjectileType type : ProjectileType.values()) {
            boolean enabled = config.getBoolean(
                    "projectile-types." + type.getKey(),
                    type.isDefaultEnabled()
            );
            typeEnabled.put(type, enabled);
        }
    }

    public void save() {
        config.set("server-wide-disabled", serverWideDisabled);
        config.set("dispensers-affected", dispensersAffected);

        // Clear and rewrite player-overrides to reflect current state (including removals).
        config.set("player-overrides", null);
        for (Map.Entry<String, Boolean> entry : playerOverrides.entrySet()) {
            config.set("player-overrides." + entry.getKey(), entry.getValue());
        }

        for (Map.Entry<ProjectileType, Boolean> entry : typeEnabled.entrySet()) {
            config.set("projectile-types." + entry.getKey().getKey(), entry.getValue());
        }

        saveInternal();
    }

    /**
     * A failed write is logged, not thrown, so the in-memory values stay changed even when the
     * file does not.
     */
    private void saveInternal() {
        try {
            config.save(configFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save config.yml", e);
        }
    }

    // --- Server-wide ---

    public boolean isServerWideDisabled() {
        return serverWideDisabled;
    }

    public void setServerWideDisabled(boolean disabled) {
        this.serverWideDisabled = disabled;
        save();
    }

    // --- Per-player ---

    public void setPlayerOverride(String playerName, boolean disabled) {
        playerOverrides.put(playerName.toLowerCase(), disabled);
        save();
    }

    public void clearPlayerOverride(String playerName) {
        playerOverrides.remove(playerName.toLowerCase());
        save();
    }

    public List<String> getOverriddenPlayerNames() {
        return new ArrayList<>(playerOverrides.keySet());
    }

    /**
     * Resolves whether randomness should be removed for a given shooter, taking
     * per-player overrides into account first and falling back to the server-wide
     * setting.
     */
    public boolean shouldRemoveRandomnessForPlayer(String playerName) {
        // An override wins even when it is false: a player set to false keeps randomness while the
        // server-wide switch is on.
        Boolean override = playerOverrides.get(playerName.toLowerCase());
        if (override != null) {
            return override;
        }
        return serverWideDisabled;
    }

    // --- Dispensers ---

    public boolean isDispensersAffected() {
        return dispensersAffected;
    }

    public void setDispensersAffected(boolean affected) {
        this.dispensersAffected = affected;
        save();
    }

    // --- Projectile types ---

    public boolean isTypeEnabled(ProjectileType type) {
        Boolean enabled = typeEnabled.get(type);
        // The default is only reached before load() has filled the map.
        return enabled != null ? enabled : type.isDefaultEnabled();
    }

    public void setTypeEnabled(ProjectileType type, boolean enabled) {
        typeEnabled.put(type, enabled);
        save();
    }
}
