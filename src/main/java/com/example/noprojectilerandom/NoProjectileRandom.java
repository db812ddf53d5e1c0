/*
 * Startup and shutdown hooks: enabling loads the settings, then hands the same ConfigManager to
 * the launch listener and the /pr command handler; disabling writes the settings out once more.
 */
package com.example.noprojectilerandom;

import org.bukkit.plugin.java.JavaPlugin;

public final class NoProjectileRandom extends JavaPlugin {

    private ConfigManager configManager;

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        configManager.load();

        getServer().getPluginManager()
                .registerEvents(new ProjectileListener(configManager), this);

        PrCommand prCommand = new PrCommand(configManager);
        getCommand("pr").setExecutor(prCommand);
        getCommand("pr").setTabCompleter(prCommand);

        getLogger().info("NoProjectileRandom enabled. Server-wide disabled: "
                + configManager.isServerWideDisabled());
    }

    @Override
    public void onDisable() {
        // This is null when onEnable stopped before creating the manager, and then there is
        // nothing to save.
        if (configManager != null) {
            configManager.save();
        }
        getLogger().info("NoProjectileRandom disabled.");
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }
}
