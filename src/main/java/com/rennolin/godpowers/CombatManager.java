package com.rennolin.godpowers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Tracks players who are in a PvP combat tag.
 *
 * <p>If a player engages in PvP and then logs out before the tag expires, the
 * combat listener can kill their character.</p>
 */
public final class CombatManager {

    private final Map<UUID, Long> taggedUntil = new ConcurrentHashMap<>();

    /** (Re)tag a player for the given duration. */
    public void tag(Player p, int seconds) {
        // The multiply is done in long (1000L), so a large seconds value can't overflow int.
        // Re-tagging overwrites the old expiry instead of adding to it.
        taggedUntil.put(p.getUniqueId(), System.currentTimeMillis() + seconds * 1000L);
    }

    /** @return true if the player is currently combat-tagged. Lazily evicts expired tags. */
    public boolean isTagged(UUID id) {
        Long until = taggedUntil.get(id);
        if (until == null) {
            return false;
        }
        // The tag counts as expired at its exact expiry millisecond. Expired entries are only
        // removed when someone asks about them.
        if (System.currentTimeMillis() >= until) {
            taggedUntil.remove(id);
            return false;
        }
        return true;
    }

    /** Remove a tag outright (e.g. on death). */
    public void clear(UUID id) {
        taggedUntil.remove(id);
    }
}
