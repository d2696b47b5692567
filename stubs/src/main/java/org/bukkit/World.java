// Stand-in for the server API: one world holding the online players; it counts the particles drawn.
package org.bukkit;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Entity;

public class World {

    private final List<Entity> entities = new ArrayList<>();
    private final Map<Particle, Integer> drawn = new EnumMap<>(Particle.class);

    public List<Entity> getEntities() {
        return entities;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        drawn.merge(particle, count, Integer::sum);
    }

    /** The particles drawn of each kind, until cleared. */
    public Map<Particle, Integer> drawn() {
        return drawn;
    }
}
