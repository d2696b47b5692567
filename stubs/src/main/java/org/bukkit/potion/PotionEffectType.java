// Stand-in for the server API: the game's potion effect types, by minecraft: key or old Bukkit name.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * Builds a fixed set of minecraft: effect types, found by key or by a lowercased old name; unlike
 * Bukkit, it has no constants such as SPEED.
 */
public final class PotionEffectType {

    private static final Map<String, PotionEffectType> BY_KEY = new HashMap<>();
    private static final Map<String, String> OLD_NAMES = Map.of("increase_damage", "strength",
            "damage_resistance", "resistance", "fast_digging", "haste", "slow_digging", "mining_fatigue",
            "jump", "jump_boost", "slow", "slowness", "heal", "instant_health", "harm", "instant_damage",
            "confusion", "nausea");

    static {
        for (String key : ("speed slowness haste mining_fatigue strength instant_health instant_damage jump_boost"
                + " nausea regeneration resistance fire_resistance water_breathing invisibility blindness"
                + " night_vision hunger weakness poison wither health_boost absorption saturation glowing"
                + " levitation luck unluck slow_falling conduit_power dolphins_grace bad_omen"
                + " hero_of_the_village darkness").split(" ")) {
            BY_KEY.put(key, new PotionEffectType(NamespacedKey.minecraft(key)));
        }
    }

    private final NamespacedKey key;

    private PotionEffectType(NamespacedKey key) {
        this.key = key;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public static PotionEffectType getByKey(NamespacedKey key) {
        return key.namespace().equals("minecraft") ? BY_KEY.get(key.key()) : null;
    }

    public static PotionEffectType getByName(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return BY_KEY.get(OLD_NAMES.getOrDefault(lower, lower));
    }
}
