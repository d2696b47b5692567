// Stand-in for the server API: a command declared in plugin.yml, run by the plug-in's executor.
package org.bukkit.command;

import java.util.List;

import net.kyori.adventure.text.Component;

public class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage) {
        super(name, usage);
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /** Runs the executor; when it returns false, the sender is shown the usage line. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if ((executor == null || !executor.onCommand(sender, this, label, args))) {
            sender.sendMessage(Component.text(getUsage().replace("<command>", label)));
        }
        return true;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
