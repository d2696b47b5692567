// Stand-in for the server API: an entity with a place in a world and fire ticks.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final UUID id = UUID.randomUUID();
    private Location location;
    private int fireTicks;

    public Entity(Location location) {
        this.location = location;
    }

    public UUID getUniqueId() { return id; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public int getFireTicks() { return fireTicks; }
    public void setFireTicks(int ticks) { fireTicks = ticks; }

    public void teleport(Location location) {
        this.location = location;
    }

    /** The other entities of this world inside a box reaching x, y and z blocks each way. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return getWorld().getEntities().stream().filter(e -> e != this
                && Math.abs(e.location.getX() - location.getX()) <= x
                && Math.abs(e.location.getY() - location.getY()) <= y
                && Math.abs(e.location.getZ() - location.getZ()) <= z).toList();
    }
}
