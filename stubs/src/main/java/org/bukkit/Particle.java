// Stand-in for the server API: the particles the plug-in draws.
package org.bukkit;

public enum Particle {
    FLAME
}
