package com.rennolin.godpowers.listeners;

import com.rennolin.godpowers.CombatManager;
import com.rennolin.godpowers.GodPowersPlugin;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Tags players in PvP combat and, if configured, kills them if they log out
 * while the tag is still active.
 */
public final class CombatListener implements Listener {

    private final GodPowersPlugin plugin;
    private final CombatManager combat;

    public CombatListener(GodPowersPlugin plugin) {
        this.plugin = plugin;
        this.combat = plugin.combatManager();
    }

    // BOTH victim and attacker are tagged. Covers direct hits and projectiles
    // shot by a player.
    // ignoreCancelled=true: if another plugin vetoes PvP, no tag is granted.
    @EventHandler(ignoreCancelled = true)
    public void onPvpDamage(EntityDamageByEntityEvent event) {
        if (!plugin.powerConfig().combatEnabled()) {
            return;
        }
        // If the victim is not a player there is no PvP to tag.
        if (!(event.getEntity() instanceof Player victim)) {
            return;
        }
        Player attacker = resolveAttacker(event);
        // Self-damage, such as a player's own arrow, never tags.
        if (attacker == null || attacker.equals(victim)) {
            return;
        }
        int seconds = plugin.powerConfig().combatTagSeconds();
        // Each hit restarts both timers with the same duration.
        combat.tag(victim, seconds);
        combat.tag(attacker, seconds);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player p = event.getPlayer();
        // With combat turned off, any tag still recorded is ignored at logout.
        if (!plugin.powerConfig().combatEnabled()) {
            return;
        }
        if (!combat.isTagged(p.getUniqueId())) {
            return;
        }
        // Cleared first so the tag doesn't carry over to the next login, whatever the punish
        // setting is.
        combat.clear(p.getUniqueId());
        if (plugin.powerConfig().combatKill()) {
            // Only runs with punish set to KILL. Otherwise the tag is simply dropped and the
            // player leaves unharmed.
            p.setHealth(0.0);
            if (plugin.powerConfig().combatBroadcast()) {
                plugin.getServer().broadcast(Component.text(
                        p.getName() + " logged out during combat and died!",
                        NamedTextColor.RED));
            }
        }
    }

    /** Resolve the responsible player from a direct hit or a projectile's shooter. */
    private static Player resolveAttacker(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player direct) {
            return direct;
        }
        // Only projectiles shot by a player count. Damage from mobs, dispensers and other entities
        // returns null and tags no one.
        if (event.getDamager() instanceof Projectile projectile) {
            ProjectileSource shooter = projectile.getShooter();
            if (shooter instanceof Player shooterPlayer) {
                return shooterPlayer;
            }
        }
        return null;
    }
}
