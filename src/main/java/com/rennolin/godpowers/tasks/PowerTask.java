/*
 * Each run re-applies every online player's powers through the manager, shows a gold stage label
 * on the action bar once the stage is above zero, and draws a flame ring for players whose current
 * stage enables it, which also sets nearby players alight. All stage data comes from the manager
 * fetched at construction, so the plugin's manager must be available before this task is created.
 */
package com.rennolin.godpowers.tasks;

import com.rennolin.godpowers.GodPowersPlugin;
import com.rennolin.godpowers.PowerConfig;
import com.rennolin.godpowers.PowerManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Periodic task that re-applies power effects to every online player,
 * sends the action bar, and renders the fire-ring particles for stages
 * that enable it.
 */
public final class PowerTask extends BukkitRunnable {

    private static final double RING_RADIUS = 2.0;
    /**
     * Half-size of the search box around the player, giving a 6x6x6 block box rather than a
     * sphere.
     */
    private static final double IGNITE_RANGE = 3.0;
    /**
     * Forty ticks is two seconds at the normal rate of twenty ticks per second.
     */
    private static final int IGNITE_TICKS = 40;

    private final GodPowersPlugin plugin;
    private final PowerManager manager;

    public PowerTask(GodPowersPlugin plugin) {
        this.plugin = plugin;
        this.manager = plugin.powerManager();
    }

    @Override
    public void run() {
        for (Player p : plugin.getServer().getOnlinePlayers()) {
            manager.applyPowers(p);

            int stageLevel = manager.getStage(p);
            if (stageLevel > 0) {
                p.sendActionBar(Component.text("⚡ God Power — Stage " + stageLevel, NamedTextColor.GOLD));
            }

            // The stage may be null, so it is checked before reading the fire-ring flag.
            PowerConfig.StageConfig stage = manager.currentStage(p);
            if (stage != null && stage.fireRing()) {
                renderFireRing(p);
            }
        }
    }

    /**
     * Draws a ring of fire particles around the player and ignites other
     * players standing close by.
     */
    private void renderFireRing(Player p) {
        World world = p.getWorld();
        Location center = p.getLocation();

        // Points are spaced π/8 radians apart, about sixteen per circle, each 0.2 blocks above the
        // player's feet.
        for (double angle = 0; angle < 2 * Math.PI; angle += Math.PI / 8) {
            double x = Math.cos(angle) * RING_RADIUS;
            double z = Math.sin(angle) * RING_RADIUS;
            world.spawnParticle(
                    Particle.FLAME,
                    center.clone().add(x, 0.2, z),
                    3, 0, 0, 0, 0.01);
        }

        for (Entity e : p.getNearbyEntities(IGNITE_RANGE, IGNITE_RANGE, IGNITE_RANGE)) {
            if (e instanceof Player target && !target.equals(p)) {
                // Fire time is set, not added, so each run refreshes it to forty ticks instead of
                // stacking.
                target.setFireTicks(IGNITE_TICKS);
            }
        }
    }
}
