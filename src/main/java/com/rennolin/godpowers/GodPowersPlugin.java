package com.rennolin.godpowers;

import com.rennolin.godpowers.listeners.CombatListener;
import com.rennolin.godpowers.listeners.PowerListener;
import com.rennolin.godpowers.tasks.DecayTask;
import com.rennolin.godpowers.tasks.PowerTask;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * GodPowers — kill-based potion-effect upgrades with a combat-tag anti-cheat.
 *
 * <p>Players gain passive potion effects every few kills. Power gained through
 * kills can be lost on death. Engaging in PvP and logging out before the combat
 * tag expires can kill the player.</p>
 */
public final class GodPowersPlugin extends JavaPlugin {

    private PowerKeys keys;
    private PowerConfig powerConfig;
    private PowerManager powerManager;
    private CombatManager combatManager;

    @Override
    public void onEnable() {
        // First run: drop config.yml out of the jar. Existing servers keep theirs.
        saveDefaultConfig();

        // Construction order matters: PowerManager reads keys() and the listeners read
        // powerManager() and combatManager() in their constructors, so all four must exist before
        // registerEvents.
        keys = new PowerKeys(this);
        powerConfig = new PowerConfig(getConfig(), getLogger());
        powerManager = new PowerManager(this);
        combatManager = new CombatManager();

        getServer().getPluginManager().registerEvents(new PowerListener(this), this);
        getServer().getPluginManager().registerEvents(new CombatListener(this), this);

        GodCommand command = new GodCommand(this);
        // getCommand returns null when the command is not declared in plugin.yml; the plugin then
        // runs without it.
        if (getCommand("godpowers") != null) {
            getCommand("godpowers").setExecutor(command);
            getCommand("godpowers").setTabCompleter(command);
        }

        long refresh = powerConfig.effectRefreshTicks();
        // The same value is used as the first delay and as the period, so effects first appear one
        // refresh interval after enable.
        new PowerTask(this).runTaskTimer(this, refresh, refresh);

        if (powerConfig.decayEnabled()) {
            // Seconds to ticks at 20 per second: 300 seconds gives 6000 ticks. Timers are
            // scheduled only here, so changes to decay or refresh settings need a restart, not a
            // reload.
            long period = powerConfig.decayIntervalSeconds() * 20L;
            new DecayTask(this).runTaskTimer(this, period, period);
        }

        getLogger().info("GodPowers enabled.");
    }

    @Override
    public void onDisable() {
        getServer().getScheduler().cancelTasks(this);
    }

    /** Re-read config.yml from disk and rebuild the cached {@link PowerConfig}. */
    public void reloadPowerConfig() {
        reloadConfig();
        // Replaces the cached reference; callers that read powerConfig() afterwards see the new
        // values.
        powerConfig = new PowerConfig(getConfig(), getLogger());
    }

    // --- accessors for listeners, tasks, and command ------------------------

    public PowerKeys keys() {
        return keys;
    }

    public PowerConfig powerConfig() {
        return powerConfig;
    }

    public PowerManager powerManager() {
        return powerManager;
    }

    public CombatManager combatManager() {
        return combatManager;
    }
}
