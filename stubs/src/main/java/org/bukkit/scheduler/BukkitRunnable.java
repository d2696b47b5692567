// Stand-in for the server API: a task that a plug-in schedules.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    public void runTaskTimer(Plugin plugin, long delay, long period) {
        plugin.getServer().getScheduler().runTaskTimer(plugin, this, delay, period);
    }
}
