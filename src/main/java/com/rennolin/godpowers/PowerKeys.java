package com.rennolin.godpowers;

import org.bukkit.NamespacedKey;
import org.bukkit.plugin.Plugin;

/**
 * Typed {@link NamespacedKey}s for this plugin's persistent data.
 */
public final class PowerKeys {

    /** Total kills credited to a player. */
    public final NamespacedKey kills;
    /** The derived god-power stage (0 = no powers). */
    public final NamespacedKey stage;

    /**
     * The namespace comes from the plugin. Changing the plugin name or these strings leaves
     * already stored player values unreadable under the new keys.
     */
    public PowerKeys(Plugin plugin) {
        this.kills = new NamespacedKey(plugin, "kills");
        this.stage = new NamespacedKey(plugin, "stage");
    }
}
