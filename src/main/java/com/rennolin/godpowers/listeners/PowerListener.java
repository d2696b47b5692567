package com.rennolin.godpowers.listeners;

import com.rennolin.godpowers.GodPowersPlugin;
import com.rennolin.godpowers.PowerConfig;
import com.rennolin.godpowers.PowerManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Watches the lifecycle events that drive god powers:
 * <ul>
 *   <li>join   — prime persistent fields;</li>
 *   <li>death  — credit the kill to the killer, then wipe the victim's power;</li>
 *   <li>damage — cancel fire and lava damage for stages with immunity.</li>
 * </ul>
 */
public final class PowerListener implements Listener {

    private final GodPowersPlugin plugin;
    private final PowerManager manager;

    public PowerListener(GodPowersPlugin plugin) {
        this.plugin = plugin;
        this.manager = plugin.powerManager();
    }

    // JOIN — make sure the persistent fields exist.
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        manager.prime(event.getPlayer());
    }

    // DEATH — credit the kill first, then wipe the victim's accumulated power.
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller(); // null when no player caused the death

        // Plain kill credit. Self-kills do not count.
        if (killer != null && !killer.equals(victim)) {
            // newStage is capped, so at the max stage each further kill repeats the same stage
            // number.
            int newStage = manager.addKill(killer);
            killer.sendMessage(Component.text("God Power → stage " + newStage, NamedTextColor.GOLD));
        }

        // With resetOnDeath off, the victim keeps their kills and stage across deaths.
        if (plugin.powerConfig().resetOnDeath()) {
            manager.reset(victim);
        }
        // A genuine death resolves any outstanding combat tag.
        plugin.combatManager().clear(victim.getUniqueId());
    }

    // FIRE — cancel lava, fire, burning and hot-floor damage when the stage grants immunity.
    @EventHandler(ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player p)) {
            return;
        }
        // Both branches read lavaImmunity, so that one flag governs lava and every fire cause.
        // fireRing is not read here.
        boolean cancel = switch (event.getCause()) {
            case LAVA -> {
                // Reads stored data and the current config on every damage event, so a reload
                // applies immediately.
                PowerConfig.StageConfig stage = manager.currentStage(p);
                yield stage != null && stage.lavaImmunity();
            }
            case FIRE, FIRE_TICK, HOT_FLOOR -> {
                PowerConfig.StageConfig stage = manager.currentStage(p);
                yield stage != null && stage.lavaImmunity();
            }
            default -> false;
        };
        if (cancel) {
            event.setCancelled(true);
            p.setFireTicks(0); // extinguish any fire that is already burning
        }
    }
}
