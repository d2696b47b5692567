// Stand-in for the server API: the game's registries, looked up by key.
package org.bukkit;

import org.bukkit.potion.PotionEffectType;

public interface Registry<T> {

    Registry<PotionEffectType> EFFECT = PotionEffectType::getByKey;

    T get(NamespacedKey key);
}
