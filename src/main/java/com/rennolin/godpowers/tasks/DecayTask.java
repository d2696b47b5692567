package com.rennolin.godpowers.tasks;

import com.rennolin.godpowers.GodPowersPlugin;
import com.rennolin.godpowers.PowerConfig;
import com.rennolin.godpowers.PowerManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Periodic task that decays online players' accumulated kills when decay
 * is enabled, either resetting them or stepping them back one stage.
 */
public final class DecayTask extends BukkitRunnable {

    private final GodPowersPlugin plugin;
    private final PowerManager manager;

    public DecayTask(GodPowersPlugin plugin) {
        this.plugin = plugin;
        this.manager = plugin.powerManager();
    }

    @Override
    public void run() {
        PowerConfig cfg = plugin.powerConfig();
        // Checked on every run, so the task stays scheduled and does nothing while decay is off.
        if (!cfg.decayEnabled()) return;

        for (Player p : plugin.getServer().getOnlinePlayers()) {
            int kills = manager.getKills(p);
            // Players with no kills are skipped, so they get no fade message.
            if (kills <= 0) continue;

            int newKills;
            if (cfg.decayResetCompletely()) {
                newKills = 0;
            } else {
                // Step power back one stage by removing killsPerStage worth of kills.
                int step = cfg.killsPerStage();
                // Clamped at zero. For example, 3 kills with 5 per stage gives 0, not -2.
                newKills = Math.max(0, kills - step);
            }
            // The stage in the message is the one setKills returns after the change.
            int stage = manager.setKills(p, newKills);
            p.sendMessage(Component.text("Your god power fades… stage " + stage, NamedTextColor.GRAY));
        }
    }
}
