// Stand-in for the Minecraft server's console: loads a plug-in jar and runs the lines typed on standard input.
package standin;

import static java.lang.Double.parseDouble;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public final class Console {

    public static void main(String[] args) throws Exception {
        File jar = new File(args[0]).getCanonicalFile();
        Server server = new Server(new File(jar.getParentFile(), "server"));
        server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                run(server, line.stripLeading());
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                System.out.println("A word is missing or not a number: " + line);
            } catch (RuntimeException e) {
                System.out.println("Can't do that: " + e.getMessage());
            }
        }
        server.stop();
    }

    private static void run(Server server, String line) {
        String[] w = line.split("\\s+");
        World world = server.getWorlds().get(0);
        // Only lines whose first word is none of these verbs reach dispatchCommand, whereas the
        // server console runs every line as a command, so the console sender can't run a plug-in
        // command that shares a verb's name.
        switch (w[0]) {
            case "join" -> server.join(w[1]);
            case "quit" -> server.quit(player(server, w[1]));
            case "op" -> player(server, w[1]).setOp(true);
            case "move" -> player(server, w[1]).teleport(new Location(world, parseDouble(w[2]), parseDouble(w[3]), parseDouble(w[4])));
            case "hit" -> server.damage(player(server, w[2]), player(server, w[1]),
                    DamageCause.ENTITY_ATTACK, parseDouble(w[3]));
            case "shoot" -> {
                Player shooter = player(server, w[1]);
                server.damage(player(server, w[2]), new Projectile(shooter, shooter.getLocation()),
                        DamageCause.PROJECTILE, parseDouble(w[3]));
            }
            case "hurt" -> server.damage(player(server, w[1]), null,
                    DamageCause.valueOf(w[2].toUpperCase(Locale.ROOT)), parseDouble(w[3]));
            case "tick" -> {
                world.drawn().clear();
                for (long i = Long.parseLong(w[1]); i > 0; i--) {
                    server.tick();
                }
                System.out.println("particles drawn: " + (world.drawn().isEmpty() ? "none" : world.drawn()));
            }
            case "status" -> {
                Player p = player(server, w[1]);
                System.out.println(p.getName() + ": health " + p.getHealth() + ", fire ticks " + p.getFireTicks()
                        + ", effects: " + p.getActivePotionEffects().stream().map(e -> e.type().getKey().key()
                        + " " + e.amplifier() + " (" + e.duration() + " ticks)").collect(Collectors.joining(", ")));
            }
            case "tab" -> {
                CommandSender sender = w[1].equals("console") ? server.getConsoleSender() : player(server, w[1]);
                String[] words = line.split(" ", -1);
                PluginCommand command = Objects.requireNonNull(server.getPluginCommand(words[2]), "no command " + words[2]);
                System.out.println(command.tabComplete(sender, words[2], Arrays.copyOfRange(words, 3, words.length)));
            }
            default -> {
                CommandSender sender = server.getConsoleSender();
                String command = line;
                // A first word ending in a colon names the player who sends the rest of the line,
                // a form the server console does not have.
                if (w[0].endsWith(":")) {
                    sender = player(server, w[0].substring(0, w[0].length() - 1));
                    command = line.substring(w[0].length()).trim();
                }
                if (!server.dispatchCommand(sender, command)) {
                    System.out.println("Unknown verb or command: " + w[0]);
                }
            }
        }
    }

    private static Player player(Server server, String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) {
            throw new IllegalArgumentException("no player online named " + name);
        }
        return p;
    }
}
