/*
 * Handles the /swhitelist command, dispatching on its first argument to open the whitelist
 * inventory, reload the config and whitelist file, or switch the WHITELIST_ENABLED flag in the
 * whitelist file on or off. All shared state is reached through SimpleWhitelist.getPlugin(), its
 * configManager and its messagesManager, so the command only works once the plugin has been
 * enabled. The gui and reload branches are checked before the admin permission gate, so the admin
 * node is required only for on, off and unknown arguments. Every handled path replies and returns
 * true, so Bukkit never prints the usage text; false is returned only for another label.
 */
package io.valvonix.Commands;

import io.valvonix.GUI.WhitelistGUI;
import io.valvonix.SimpleWhitelist;
import io.valvonix.Utils.PermissionsList;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WhitelistCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String s, String[] args) {
        //if commands is /swhitelist main commands files will be executed
        if (cmd.getLabel().equalsIgnoreCase("swhitelist")) {
            //When commands arguments 0
            if (args.length == 0) {
                // Reading args[0] with no arguments would throw, so this check must run before any
                // branch reads it.
                sender.sendMessage(ChatColor.RED + "Invalid Arguments, [/swhitelist on:off:gui:reload]");
                return true;
            }
            //When argument gui
            if (args[0].equalsIgnoreCase("gui")) {
                //Checking whether sender is player
                if (!(sender instanceof Player)) {
                    // An inventory cannot be opened for the console, so non-player senders get the
                    // console error message and the command ends here.
                    sender.sendMessage(SimpleWhitelist.getPlugin().messagesManager.CONSOLE_ERROR);
                    return true;
                }
                Player p = (Player) sender;
                //Permission check
                if (p.hasPermission(PermissionsList.OPEN_GUI) || p.hasPermission(PermissionsList.ADMIN)) {
                    // Either the GUI node or the admin node is enough to open the inventory.
                    WhitelistGUI.createInventory(p);
                    return true;
                }
                p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.NO_PERMISSION);
                return true;
            }
            //When argument reload
            if (args[0].equalsIgnoreCase("reload")) {
                //Reloading config and whitelist.
                sender.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + ChatColor.GRAY + "Successfully reloaded SimpleWhitelist");
                // The reply above is sent first, then the main config is reloaded, then the
                // whitelist file.
                SimpleWhitelist.getPlugin().reloadConfig();
                SimpleWhitelist.getPlugin().configManager.reloadWhitelist();
                return true;
            }

            //If sender doesn't have admin permissions node will cancel
            if (!sender.hasPermission(PermissionsList.ADMIN)) {
                // Also reached for unknown arguments, so a non-admin typing an invalid argument
                // gets the no-permission message rather than the usage line.
                sender.sendMessage(SimpleWhitelist.getPlugin().messagesManager.NO_PERMISSION);
                return true;
            }
            if (args[0].equalsIgnoreCase("on")) {
                //Checking if the whitelist file is already turned on.
                if (SimpleWhitelist.getPlugin().configManager.getWhitelist().getBoolean("WHITELIST_ENABLED")) {
                    // Nothing is written when the flag is already true.
                    sender.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + ChatColor.GRAY + "The whitelist has already been enabled");
                    return true;
                }
                //Setting whitelist status to true and reloading files.
                SimpleWhitelist.getPlugin().configManager.getWhitelist().set("WHITELIST_ENABLED", true);
                // The flag is changed in memory first, then saved to disk, then the whitelist is
                // reloaded through the config manager.
                SimpleWhitelist.getPlugin().configManager.saveWhitelist();
                SimpleWhitelist.getPlugin().configManager.reloadWhitelist();
                //if its console-sender it will send another message then player-sender.
                if (!(sender instanceof Player)) {
                    // The console gets WHITELIST_ON without the prefix and is not added to the
                    // whitelist.
                    sender.sendMessage(SimpleWhitelist.getPlugin().messagesManager.WHITELIST_ON);
                    return true;
                }
                Player p = (Player) sender;
                // A player who turns the whitelist on is added to Whitelisted.Players; for example
                // a list of [Alex] with sender Steve becomes [Alex, Steve], which is handed to
                // addPlayer as the full new list.
                List<String> list = SimpleWhitelist.getPlugin().configManager.getWhitelist().getStringList("Whitelisted.Players");
                if (!list.contains(p.getName())) {
                    list.add(p.getName());
                    SimpleWhitelist.getPlugin().configManager.addPlayer(p, p.getName(), list);
                    sender.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + SimpleWhitelist.getPlugin().messagesManager.WHITELIST_ON);
                    return true;
                }
                // The sender was already listed, so only the confirmation is sent.
                sender.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + SimpleWhitelist.getPlugin().messagesManager.WHITELIST_ON);
                return true;

            }

            if (args[0].equalsIgnoreCase("off")) {
                //Checking if the whitelist file is already turned off.
                if (!SimpleWhitelist.getPlugin().configManager.getWhitelist().getBoolean("WHITELIST_ENABLED")) {
                    sender.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + ChatColor.GRAY + "The whitelist has already been disabled");
                    return true;
                }
                //Setting whitelist status to false and reloading files.
                SimpleWhitelist.getPlugin().configManager.getWhitelist().set("WHITELIST_ENABLED", false);
                // Same save-then-reload order as the on branch; already-whitelisted names are left
                // in the file.
                SimpleWhitelist.getPlugin().configManager.saveWhitelist();
                SimpleWhitelist.getPlugin().configManager.reloadWhitelist();
                sender.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + SimpleWhitelist.getPlugin().messagesManager.WHITELIST_OFF);
                return true;
            }
            // Any argument other than gui, reload, on or off from an admin ends here.
            sender.sendMessage(ChatColor.RED + "Invalid Arguments, [/swhitelist on:off:gui:reload]");
            return true;
        }
        return false;
    }
}
