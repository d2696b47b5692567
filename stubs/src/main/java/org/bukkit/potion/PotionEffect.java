// Stand-in for the server API: a potion effect with its ticks left.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier,
                           boolean ambient, boolean particles, boolean icon) {
}
