// Stand-in for the server API: a namespaced key such as minecraft:speed.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

/**
 * Accessors are namespace() and key(), not Bukkit's getNamespace() and getKey().
 */
public record NamespacedKey(String namespace, String key) {

    public NamespacedKey {
        if (!namespace.matches("[a-z0-9._-]+") || !key.matches("[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Invalid key: " + namespace + ":" + key);
        }
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey("minecraft", key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
