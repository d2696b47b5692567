// Stand-in for the server API: runs the plug-ins' timed tasks as the game ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private record Task(Plugin plugin, Runnable task, long first, long period) {}

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(plugin, task, now + delay, period));
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(t -> t.plugin() == plugin);
    }

    public void tick() {
        now++;
        for (Task t : List.copyOf(tasks)) {
            // A period of 0 throws ArithmeticException here; Bukkit raises such a period to 1.
            if (now >= t.first() && (now - t.first()) % t.period() == 0) {
                t.task().run();
            }
        }
    }
}
