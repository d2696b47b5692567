package com.rennolin.godpowers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.potion.PotionEffectType;

/**
 * Immutable, defensively-parsed view of {@code config.yml}.
 *
 * <p>All values are read once at enable/reload and cached. Numeric values are
 * clamped and bad stage keys or effects are logged and skipped. Stages are held
 * in a {@link TreeMap} so a player can be resolved to "the highest configured
 * stage whose key is {@code <= currentStage}" via
 * {@link TreeMap#floorEntry(Object)}.</p>
 */
public final class PowerConfig {

    /** One potion effect to apply. {@code type} is non-null; {@code amplifier} is raw (0 = level I). */
    public record EffectSpec(PotionEffectType type, int amplifier) {}

    /** A single configured stage: its effects plus the two special perk flags. */
    public record StageConfig(List<EffectSpec> effects, boolean lavaImmunity, boolean fireRing) {}

    private final int killsPerStage;
    private final int maxStage;
    private final boolean resetOnDeath;
    private final int effectRefreshTicks;
    private final boolean decayEnabled;
    private final int decayIntervalSeconds;
    private final boolean decayResetCompletely;
    private final boolean combatEnabled;
    private final int combatTagSeconds;
    private final boolean combatKill;
    private final boolean combatBroadcast;

    private final TreeMap<Integer, StageConfig> stages = new TreeMap<>();

    public PowerConfig(FileConfiguration cfg, Logger log) {
        // Floored at 1 because killsPerStage is the divisor in PowerManager.setKills. There is no
        // upper bound on any of these values.
        this.killsPerStage = Math.max(1, cfg.getInt("settings.kills-per-stage", 3));
        this.maxStage = Math.max(1, cfg.getInt("settings.max-stage", 5));
        this.resetOnDeath = cfg.getBoolean("settings.reset-on-death", true);
        this.effectRefreshTicks = Math.max(1, cfg.getInt("settings.effect-refresh-ticks", 40));

        this.decayEnabled = cfg.getBoolean("decay.enabled", true);
        this.decayIntervalSeconds = Math.max(1, cfg.getInt("decay.interval-seconds", 300));
        this.decayResetCompletely = cfg.getBoolean("decay.reset-completely", false);

        this.combatEnabled = cfg.getBoolean("combat.enabled", true);
        this.combatTagSeconds = Math.max(1, cfg.getInt("combat.tag-duration-seconds", 15));
        // Any punish value other than KILL (case-insensitive) turns the logout kill off. A missing
        // key defaults to KILL.
        this.combatKill = "KILL".equalsIgnoreCase(cfg.getString("combat.punish", "KILL"));
        this.combatBroadcast = cfg.getBoolean("combat.broadcast", true);

        ConfigurationSection stagesSec = cfg.getConfigurationSection("stages");
        if (stagesSec != null) {
            // Only the direct children of stages are read; each key should be a stage number.
            for (String key : stagesSec.getKeys(false)) {
                int stage;
                try {
                    // "01" and "1" both parse to 1, so one of those entries replaces the other.
                    stage = Integer.parseInt(key);
                } catch (NumberFormatException ex) {
                    log.warning("Ignoring non-numeric stage key: " + key);
                    continue;
                }
                // A stage key whose value is not a section is skipped silently.
                ConfigurationSection sec = stagesSec.getConfigurationSection(key);
                if (sec == null) {
                    continue;
                }
                List<EffectSpec> effects = new ArrayList<>();
                // A missing effects list reads as empty, which gives a stage that has perk flags
                // but no effects.
                for (String raw : sec.getStringList("effects")) {
                    EffectSpec spec = parseEffect(raw, log);
                    if (spec != null) {
                        effects.add(spec);
                    }
                }
                // Stages with no valid effects are still stored, so floorEntry can still land on
                // them.
                stages.put(stage, new StageConfig(
                        effects,
                        sec.getBoolean("lava-immunity", false),
                        sec.getBoolean("fire-ring", false)));
            }
        }
    }

    /** Parse {@code "NAME"} or {@code "NAME:amplifier"}; returns {@code null} on a bad effect name. */
    private static EffectSpec parseEffect(String raw, Logger log) {
        // For example, "speed:1" gives name speed and amplifier 1 (level II), and "speed" alone
        // gives amplifier 0. Text after a second colon is ignored. The amplifier is not
        // range-checked.
        String[] parts = raw.split(":");
        // Lowercased because minecraft: registry keys are lowercase.
        String name = parts[0].trim().toLowerCase(Locale.ROOT);
        int amplifier = 0;
        if (parts.length > 1) {
            try {
                amplifier = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException ex) {
                log.warning("Invalid amplifier in effect '" + raw + "', using 0.");
            }
        }
        PotionEffectType type = resolveType(name);
        if (type == null) {
            log.warning("Unknown potion effect: '" + name + "' — skipped.");
            return null;
        }
        return new EffectSpec(type, amplifier);
    }

    /**
     * Resolve an effect name to a type: first via the effect registry's
     * {@code minecraft:} key, then falling back to the legacy name lookup.
     */
    private static PotionEffectType resolveType(String name) {
        // The registry key is tried first; getByName is a fallback for legacy effect names.
        PotionEffectType type;
        try {
            type = Registry.EFFECT.get(NamespacedKey.minecraft(name));
        } catch (IllegalArgumentException ex) {
            type = null; // Not a valid registry key, such as a name with a space.
        }
        if (type == null) {
            type = PotionEffectType.getByName(name);
        }
        return type;
    }

    /** @return the config for the highest configured stage {@code <= stage}, or {@code null} below stage 1. */
    public StageConfig getStage(int stage) {
        // Stage 0 always means no powers, even if stage keys of 0 or below are configured.
        if (stage <= 0) {
            return null;
        }
        // Example: with stages 1, 3 and 5 configured, stage 4 resolves to stage 3. Below the
        // smallest key it resolves to null.
        Map.Entry<Integer, StageConfig> entry = stages.floorEntry(stage);
        return entry == null ? null : entry.getValue();
    }

    // --- raw accessors -------------------------------------------------------

    public int killsPerStage() { return killsPerStage; }
    public int maxStage() { return maxStage; }
    public boolean resetOnDeath() { return resetOnDeath; }
    public int effectRefreshTicks() { return effectRefreshTicks; }
    public boolean decayEnabled() { return decayEnabled; }
    public int decayIntervalSeconds() { return decayIntervalSeconds; }
    public boolean decayResetCompletely() { return decayResetCompletely; }
    public boolean combatEnabled() { return combatEnabled; }
    public int combatTagSeconds() { return combatTagSeconds; }
    public boolean combatKill() { return combatKill; }
    public boolean combatBroadcast() { return combatBroadcast; }
}
