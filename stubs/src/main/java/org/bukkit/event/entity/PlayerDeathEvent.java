// Stand-in for the server API: a player dies; cancellable, as in Paper.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PlayerDeathEvent extends Event implements Cancellable {

    private final Player player;
    private boolean cancelled;

    public PlayerDeathEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() { return player; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
