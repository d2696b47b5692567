/*
 * Runs the godpowers command and completes its arguments. A bare call, or info with at most one
 * name, goes to info, which finds the target and reports kills and stage read from the plugin's
 * PowerManager. The target is a named online player, or else the sending player. Reload needs
 * godpowers.admin and asks the plugin to re-read its config. Completion offers info and reload for
 * the first word and online player names after info, both filtered by a case-insensitive prefix.
 */
package com.rennolin.godpowers;

import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * The {@code /godpowers} command: {@code info [player]} shows a player's kills
 * and stage, {@code reload} re-reads config.yml.
 */
public final class GodCommand implements CommandExecutor, TabCompleter {

    private final GodPowersPlugin plugin;

    public GodCommand(GodPowersPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // This accepts 'info' and 'info <name>' but not 'info a b', which has three words and
        // falls through to the usage line; an empty argument list shows the sender's own stats.
        if (args.length == 0 || (args[0].equalsIgnoreCase("info") && args.length <= 2)) {
            info(sender, args.length == 2 ? args[1] : null);
            return true;
        }
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("godpowers.admin")) {
                sender.sendMessage(Component.text("You don't have permission to reload GodPowers.", NamedTextColor.RED));
                return true;
            }
            plugin.reloadPowerConfig();
            sender.sendMessage(Component.text("GodPowers config reloaded.", NamedTextColor.GREEN));
            return true;
        }
        // Anything else: the server shows the usage line from plugin.yml.
        return false;
    }

    /** Tell the sender a player's kills and stage; with no name, the sender's own. */
    private void info(CommandSender sender, String name) {
        Player target;
        if (name != null) {
            // getPlayerExact searches online players only, so an offline player who has stored
            // kills is still reported as not online.
            target = plugin.getServer().getPlayerExact(name);
            if (target == null) {
                sender.sendMessage(Component.text(name + " is not online.", NamedTextColor.RED));
                return;
            }
        } else if (sender instanceof Player self) {
            target = self;
        } else {
            sender.sendMessage(Component.text("The console must name a player.", NamedTextColor.RED));
            return;
        }
        PowerManager manager = plugin.powerManager();
        sender.sendMessage(Component.text(target.getName() + ": " + manager.getKills(target) + " kills, stage "
                + manager.getStage(target), NamedTextColor.GOLD));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1) {
            return startingWith(List.of("info", "reload"), args[0]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("info")) {
            return startingWith(plugin.getServer().getOnlinePlayers().stream().map(Player::getName).toList(), args[1]);
        }
        return List.of();
    }

    private static List<String> startingWith(List<String> options, String prefix) {
        String lower = prefix.toLowerCase(Locale.ROOT);
        // Both sides are lower-cased with Locale.ROOT, so the prefix 'a' keeps 'Alice', and an
        // empty prefix keeps every option in its given order.
        return options.stream().filter(o -> o.toLowerCase(Locale.ROOT).startsWith(lower)).toList();
    }
}
