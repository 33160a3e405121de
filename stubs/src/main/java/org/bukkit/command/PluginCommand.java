// Stand-in for Bukkit's PluginCommand: a command from plugin.yml, run by its executor; its usage when that fails.
package org.bukkit.command;

public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor != null && executor.onCommand(sender, this, label, args)) {
            return true;
        }
        // Bukkit skips an empty usage and sends it line by line.
        sender.sendMessage(usage.replace("<command>", label));
        return false;
    }
}
