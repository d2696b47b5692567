// Stand-in for the server API: a small server that loads a plug-in, holds its players and world, and ticks.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    /** Everyone who ever joined, so a returning player keeps its data. */
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(Component message) { print("console", message); }
        public boolean hasPermission(String permission) { return true; }
        public String getName() { return "CONSOLE"; }
    };
    private JavaPlugin plugin;

    public Server(File folder) {
        this.folder = folder;
    }

    /** Prints a message as plain text, marked with who got it; returns the text. */
    public static String print(String to, Component message) {
        String text = PlainTextComponentSerializer.plainText().serialize(message);
        System.out.println("[" + to + "] " + text);
        return text;
    }

    /** Loads a plug-in as a server does: plugin.yml from its class loader, its commands, then onEnable. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("No plugin.yml found");
            }
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of()))
                .forEach((command, spec) -> commands.put(command, new PluginCommand(command, (String) spec.get("usage"))));
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public CommandSender getConsoleSender() { return console; }
    public List<World> getWorlds() { return List.of(world); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    public Collection<? extends Player> getOnlinePlayers() {
        return world.getEntities().stream().map(Player.class::cast).toList();
    }

    public Player getPlayerExact(String name) {
        return getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public int broadcast(Component message) {
        Collection<? extends Player> online = getOnlinePlayers();
        online.forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return online.size() + 1;
    }

    /** Runs a command line for a sender; false when no such command is registered. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A new player at the spawn point, or the same one as before with its data. */
    public Player join(String name) {
        Player player = players.computeIfAbsent(name, n -> new Player(this, n, world.getSpawnLocation()));
        if (!world.getEntities().contains(player)) {
            world.getEntities().add(player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
        }
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        world.getEntities().remove(player);
    }

    /** Damage by an entity, or by a cause alone (damager null); a player attacker becomes the killer. */
    public void damage(Player victim, Entity damager, EntityDamageEvent.DamageCause cause, double amount) {
        EntityDamageEvent event = damager == null ? new EntityDamageEvent(victim, cause, amount)
                : new EntityDamageByEntityEvent(damager, victim, cause, amount);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        Object attacker = damager instanceof Projectile projectile ? projectile.getShooter() : damager;
        if (attacker instanceof Player player) {
            victim.setKiller(player);
        }
        victim.setHealth(victim.getHealth() - amount);
    }

    /** At 0 health: the death event, then a respawn unless it was cancelled. */
    public void die(Player player) {
        PlayerDeathEvent event = new PlayerDeathEvent(player);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            player.respawn(world.getSpawnLocation());
        }
    }

    /** One game tick: the tasks due, then the players' effects and fire. */
    public void tick() {
        scheduler.tick();
        getOnlinePlayers().forEach(Player::tick);
    }
}
