// Stand-in for the server API: a projectile such as an arrow, with who shot it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {

    private final ProjectileSource shooter;

    public Projectile(ProjectileSource shooter, Location location) {
        super(location);
        this.shooter = shooter;
    }

    public ProjectileSource getShooter() {
        return shooter;
    }
}
