package com.rennolin.godpowers;

import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;

/**
 * Single source of truth for a player's god-power state.
 *
 * <p>Kills and the derived stage are persisted in the player's
 * {@link PersistentDataContainer}. Kill updates go through
 * {@link #setKills(Player, int)} so the (kills, stage) pair stays consistent.</p>
 */
public final class PowerManager {

    private final GodPowersPlugin plugin;
    private final PowerKeys keys;

    public PowerManager(GodPowersPlugin plugin) {
        this.plugin = plugin;
        this.keys = plugin.keys();
    }

    /** @return total kills stored for the player (0 if unknown). */
    public int getKills(Player p) {
        // An absent key reads as 0, so the unboxing never sees null.
        return p.getPersistentDataContainer().getOrDefault(keys.kills, PersistentDataType.INTEGER, 0);
    }

    /** @return current stored stage for the player (0 if unknown). */
    public int getStage(Player p) {
        return p.getPersistentDataContainer().getOrDefault(keys.stage, PersistentDataType.INTEGER, 0);
    }

    /**
     * Set total kills and derive/persist the matching stage.
     *
     * @return the new stage
     */
    public int setKills(Player p, int kills) {
        PowerConfig cfg = plugin.powerConfig();
        int clampedKills = Math.max(0, kills);
        // Example: with killsPerStage 3 and maxStage 5, 7 kills give stage 2, and 20 kills give 6,
        // which is capped to 5. The stage is recomputed only when kills are written.
        int newStage = Math.min(cfg.maxStage(), clampedKills / cfg.killsPerStage());
        PersistentDataContainer pdc = p.getPersistentDataContainer();
        // Both values are written together so the stored kills and stage agree after every call.
        pdc.set(keys.kills, PersistentDataType.INTEGER, clampedKills);
        pdc.set(keys.stage, PersistentDataType.INTEGER, newStage);
        return newStage;
    }

    /** Credit ONE kill. Stage is capped at the max stage. @return the new stage. */
    public int addKill(Player killer) {
        // Kills keep counting past the max stage; only the stage is capped.
        return setKills(killer, getKills(killer) + 1);
    }

    /** Zero kills AND stage — a full reset. */
    public void reset(Player p) {
        setKills(p, 0);
    }

    /**
     * Ensure the persistent fields exist (called on join). Fields are otherwise
     * created lazily on first write, which is the correct first-join zero state.
     */
    public void prime(Player p) {
        PersistentDataContainer pdc = p.getPersistentDataContainer();
        // Only kills is checked. A container that has kills but no stage is left as it is, and
        // getStage then reads 0.
        if (!pdc.has(keys.kills, PersistentDataType.INTEGER)) {
            pdc.set(keys.kills, PersistentDataType.INTEGER, 0);
            pdc.set(keys.stage, PersistentDataType.INTEGER, 0);
        }
    }

    /** Convenience: resolve the config for the player's current stage (or {@code null}). */
    public PowerConfig.StageConfig currentStage(Player p) {
        return plugin.powerConfig().getStage(getStage(p));
    }

    /**
     * Apply (or refresh) the current stage's effect set. Duration is
     * {@code refreshTicks + 40} so effects outlast the refresh interval.
     */
    public void applyPowers(Player p) {
        PowerConfig.StageConfig stage = currentStage(p);
        if (stage == null) {
            return;
        }
        // Example: a 40-tick refresh gives 80-tick effects, so the next refresh arrives before
        // they run out.
        int duration = plugin.powerConfig().effectRefreshTicks() + 40;
        for (PowerConfig.EffectSpec spec : stage.effects()) {
            // Effects from an earlier stage that the current stage lacks are not removed here;
            // they lapse when their duration ends.
            p.addPotionEffect(new PotionEffect(spec.type(), duration, spec.amplifier(),
                    true /*ambient*/, false /*particles*/, true /*icon*/));
        }
    }
}
