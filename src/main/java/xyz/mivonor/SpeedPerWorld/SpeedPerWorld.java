/*
 * Sets up the plugin when it is enabled. It writes the default config if none exists, then
 * optionally starts metrics and an update check that runs off the main thread. It then copies each
 * world's walk and fly speed from the "Worlds" section into two static maps keyed by world name.
 * Last, it registers a PlayerListener, so the maps are filled before any event reaches it.
 */
package xyz.mivonor.SpeedPerWorld;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

public class SpeedPerWorld extends JavaPlugin {

    /**
     * Both maps are keyed by the world names as they appear under "Worlds" in the config.
     */
    public static final Map<String, Double> walkSpeedMap = new HashMap<String, Double>();
    public static final Map<String, Double> flySpeedMap = new HashMap<String, Double>();
    private final static Logger log = Bukkit.getLogger();

    @Override
    public void onEnable() {
        // This must run before the getConfig() reads below so that the config file exists.
        saveDefaultConfig();

        // If the key is missing, metrics are treated as enabled.
        if (getConfig().getBoolean("enableMetrics", true))
            try {
                MetricsLite metrics = new MetricsLite(this);
                if (metrics.isOptOut()) {
                    metrics = null;
                } else {
                    metrics.start();
                    log.info("Thank you for enabling Metrics!");
                }
            } catch (IOException e) {
                log.warning("Unable to start Metrics service.");
            }

        if (getConfig().getBoolean("enableUpdater", true)) {
            // Update check runs off the main thread and only reports, never downloads
            Runnable updateTask = new Runnable() {
                @Override
                public void run() {
                    Updater checkUpdate = new Updater(SpeedPerWorld.this,
                            82800, getFile(), Updater.UpdateType.NO_DOWNLOAD,
                            true);
                    if (checkUpdate.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE)
                        log.info("New version " + checkUpdate.getLatestName().split(" ")[1] + " for " + checkUpdate.getLatestGameVersion() + " is available now!");
                }
            };
            Bukkit.getScheduler().runTaskAsynchronously(this, updateTask);
        }

        ConfigurationSection configurationSection = getConfig().getConfigurationSection("Worlds");
        for (String worldName : configurationSection.getKeys(false)) {
            ConfigurationSection worldSection = configurationSection.getConfigurationSection(worldName);
            // If a world section has no walkSpeed entry, it gets 1.0, and flySpeed works the same
            // way.
            walkSpeedMap.put(worldName, worldSection.getDouble("walkSpeed", 1.0));
            flySpeedMap.put(worldName, worldSection.getDouble("flySpeed", 1.0));
        }

        Bukkit.getPluginManager().registerEvents(new PlayerListener(), this);
    }

}
