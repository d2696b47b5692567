// Stand-in for the server API: a player with health, potion effects, persistent data and received messages.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public class Player extends Entity implements CommandSender, ProjectileSource {

    private final Server server;
    private final String name;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final List<String> messages = new ArrayList<>();
    private String actionBar;
    private double health = 20;
    private Player killer;
    private boolean op;

    public Player(Server server, String name, Location location) {
        super(location);
        this.server = server;
        this.name = name;
    }

    public String getName() { return name; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public double getHealth() { return health; }
    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
    public void setOp(boolean op) { this.op = op; }
    /**
     * Every permission follows the op flag alone, unlike Bukkit, where permission defaults and
     * grants also count.
     */
    public boolean hasPermission(String permission) { return op; }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return effects.values(); }
    /** The chat messages this player was sent, as plain text. */
    public List<String> messages() { return messages; }
    /** The last action bar this player was shown, as plain text. */
    public String actionBar() { return actionBar; }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.type(), effect);
        return true;
    }

    public void sendMessage(Component message) {
        messages.add(Server.print(name, message));
    }

    public void sendActionBar(Component message) {
        actionBar = Server.print(name + " action bar", message);
    }

    /**
     * Bukkit throws IllegalArgumentException for health below 0 or above the maximum; this clamps
     * at 0, sets no maximum, and at 0 runs death and respawn at once.
     */
    public void setHealth(double health) {
        this.health = Math.max(0, health);
        if (this.health == 0) {
            server.die(this);
        }
    }

    public void respawn(Location spawn) {
        health = 20;
        killer = null;
        effects.clear();
        setFireTicks(0);
        teleport(spawn);
    }

    /** One game tick: effects and fire burn down. */
    public void tick() {
        effects.replaceAll((type, e) -> new PotionEffect(type, e.duration() - 1, e.amplifier(),
                e.ambient(), e.particles(), e.icon()));
        effects.values().removeIf(e -> e.duration() <= 0);
        setFireTicks(Math.max(0, getFireTicks() - 1));
    }
}
