/*
 * Plugin entry point that builds the managers, registers permissions, listeners and the command,
 * and enforces the whitelist on players already online. The order in onEnable matters: the static
 * plugin reference is set first because the other classes reach everything through getPlugin(),
 * and messagesManager is created only after the default config and whitelist files are generated
 * and set up. The two TYPERS lists are the shared prompt state read by the chat and quit
 * listeners. On disable, any open inventory titled with the message prefix is closed.
 */
package io.valvonix;

import io.valvonix.Commands.WhitelistCommand;
import io.valvonix.GUI.WhitelistGUI;
import io.valvonix.Managers.ConfigManager;
import io.valvonix.Managers.MessagesManager;
import io.valvonix.Utils.MetricsLite;
import io.valvonix.Utils.PermissionsList;
import io.valvonix.Utils.PluginUpdater;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class SimpleWhitelist extends JavaPlugin {
    /**
     * Null until onEnable assigns it, so getPlugin() returns null during onLoad.
     */
    public static SimpleWhitelist plugin;

    public static SimpleWhitelist getPlugin() {
        return plugin;
    }

    /**
     * UUIDs of players whose next chat message is read as a name to add or remove; being
     * ArrayLists, they allow duplicates.
     */
    public ArrayList<UUID> TYPERS_ADD = new ArrayList<>();
    public ArrayList<UUID> TYPERS_REMOVE = new ArrayList<>();
    public ConfigManager configManager;
    public MessagesManager messagesManager;

    /**
     * Runs before onEnable, so the update check is started before plugin and the managers exist.
     */
    @Override
    public void onLoad() {
        //Updater system.
        PluginUpdater.getInstance().checkUpdate(this, "56809");
    }

    @Override
    public void onEnable() {
        // Assigned first so that everything started below can call getPlugin().
        plugin = this;
        //Plugin update checks start.
        PluginUpdater.getInstance().start();

        //Metrics start.
        new MetricsLite(this);

        //Plugin starts hook.
        configManager = new ConfigManager();

        //Config Generators
        saveDefaultConfig();
        // Called after saveDefaultConfig so the main config exists before the whitelist file is
        // generated and set up.
        configManager.generateWhitelist();
        configManager.setupWhitelist();
        // Created only after both files are ready.
        messagesManager = new MessagesManager();

        //Plugin Hooks
        registerPermissions();
        registerListeners();
        registerCommands();

        //Whitelist Check when enabling the plugin
        whitelistCheck();

        //Whitelist Bukkit Runnable check
        whitelistRunnable();

        //Sending update notification if there is update when plugin is enabled.
        sendUpdateNotification();
    }

    @Override
    public void onDisable() {

        //Checking if Whitelist GUI opened then closing it.
        whitelistGuiCheck();
    }


    /// PLUGIN HOOKS ///

    private void registerPermissions() {
        PluginManager pm = getServer().getPluginManager();
        pm.addPermission(PermissionsList.ADMIN);
        pm.addPermission(PermissionsList.OPEN_GUI);
        pm.addPermission(PermissionsList.ADD);
        pm.addPermission(PermissionsList.REMOVE);

    }

    private void registerListeners() {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new WhitelistGUI(), this);
        pm.registerEvents(new Listeners(), this);
    }

    private void registerCommands() {
        getCommand("swhitelist").setExecutor(new WhitelistCommand());
    }

    /// CHECKS ///

    private void whitelistCheck() {
        // Players not on Whitelisted.Players are kicked, which covers anyone online when the
        // plugin is enabled; the on/off state here comes from messagesManager.WHITELIST_ENABLED,
        // not from the whitelist file the command changes.
        for (Player all : Bukkit.getServer().getOnlinePlayers()) {
            if (messagesManager.WHITELIST_ENABLED) {
                List<String> players = configManager.getWhitelist().getStringList("Whitelisted.Players");
                if (!players.contains(all.getName())) {
                    all.kickPlayer(messagesManager.KICKED_WHITELISTED_MESSAGE);
                }
            }
        }
    }

    private void whitelistRunnable() {
        // runTask schedules the check once, on the next server tick; it does not repeat.
        Bukkit.getScheduler().runTask(this, new Runnable() {

            @Override
            public void run() {
                whitelistCheck();
            }
        });
    }

    private void sendUpdateNotification() {

        // Same filter as the join notification, applied to players already online at enable time.
        for (Player all : Bukkit.getServer().getOnlinePlayers()) {
            // Update Notification
            if (messagesManager.SIMPLEWHITELIST_UPDATE_NOTIFICATION && isEnabled() && all.hasPermission(PermissionsList.ADMIN))
                for (String message : PluginUpdater.getInstance().messages.values()) {
                    all.sendMessage(message);
                }
        }

    }

    private void whitelistGuiCheck() {
        for (Player all : Bukkit.getServer().getOnlinePlayers()) {
            // Objects.equals compares the title with the message prefix without throwing if either
            // is null.
            if (Objects.equals(all.getOpenInventory().getTitle(), messagesManager.PREFIX)) {
                all.closeInventory();
            }
        }
    }

}
