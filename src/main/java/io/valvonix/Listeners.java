/*
 * Bukkit event handlers that enforce the whitelist and run the chat-driven add and remove prompts.
 * Login is refused for names missing from Whitelisted.Players while WHITELIST_ENABLED is true in
 * the whitelist file, and admins get notices on join. While a player's UUID is in the plugin's
 * TYPERS_ADD or TYPERS_REMOVE list, their next chat message is taken as a player name and is kept
 * out of public chat; quitting clears both lists. A removal while the whitelist is on fires
 * WhitelistEvent, which this same class handles by kicking the removed player if online.
 */
package io.valvonix;

import io.valvonix.Events.WhitelistEvent;
import io.valvonix.Utils.PermissionsList;
import io.valvonix.Utils.PluginUpdater;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Listeners implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();

        // The on/off state comes from the whitelist file, but whether to warn comes from the main
        // config.
        boolean whitelistStatus = SimpleWhitelist.getPlugin().configManager.getWhitelist().getBoolean("WHITELIST_ENABLED");
        boolean whitelistNotification = SimpleWhitelist.getPlugin().getConfig().getBoolean("WHITELIST_OFF_NOTIFICATION");
        // All three must hold: the warning is enabled, the whitelist is off, and the player has
        // the admin node.
        if (whitelistNotification && !whitelistStatus && p.hasPermission(PermissionsList.ADMIN)) {
            p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + " The whitelist is currently turned off you can change this in the config");
        }

        // Update Notification

        if (SimpleWhitelist.getPlugin().messagesManager.SIMPLEWHITELIST_UPDATE_NOTIFICATION && SimpleWhitelist.getPlugin().isEnabled() && p.hasPermission(PermissionsList.ADMIN))
            for (String message : PluginUpdater.getInstance().messages.values()) {
                // Each stored update message is sent on every admin join; nothing is sent when the
                // map is empty.
                p.sendMessage(message);
            }

    }

    @EventHandler
    public void onLogin(PlayerLoginEvent e) {
        Player p = e.getPlayer();

        // Login is refused only while the whitelist is on; otherwise every login passes through
        // this handler.
        boolean whitelistStatus = SimpleWhitelist.getPlugin().configManager.getWhitelist().getBoolean("WHITELIST_ENABLED");
        if (whitelistStatus) {
            List<String> players = SimpleWhitelist.getPlugin().configManager.getWhitelist().getStringList("Whitelisted.Players");
            // List.contains is an exact, case-sensitive match, so with [Steve] on the list a login
            // as steve is refused.
            if (!players.contains(p.getName())) {
                e.disallow(PlayerLoginEvent.Result.KICK_WHITELIST, SimpleWhitelist.getPlugin().messagesManager.KICKED_WHITELISTED_MESSAGE);
            }
        }

    }

    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
        Player p = e.getPlayer();

        // Dropping a pending prompt on quit keeps the player's first chat line after rejoining
        // from being read as a name.
        if (SimpleWhitelist.getPlugin().TYPERS_ADD.contains(p.getUniqueId()) || SimpleWhitelist.getPlugin().TYPERS_REMOVE.contains(p.getUniqueId())) {
            SimpleWhitelist.getPlugin().TYPERS_ADD.remove(p.getUniqueId());
            SimpleWhitelist.getPlugin().TYPERS_REMOVE.remove(p.getUniqueId());
        }
    }

    @EventHandler
    public void commandExecute(PlayerCommandPreprocessEvent e) {
        Player p = e.getPlayer();

        // The lowercase prefix test also matches commands such as /whitelistx, and the replacement
        // is /swhitelist with no arguments, so the player only gets the usage line back; nothing
        // happens unless REPLACE_DEFAULT_COMMAND is set.
        if (e.getMessage().toLowerCase().startsWith("/whitelist") && SimpleWhitelist.getPlugin().messagesManager.REPLACE_DEFAULT_COMMAND) {
            e.setCancelled(true);
            p.performCommand("swhitelist");
        }
    }

    /**
     * LOW priority runs this before normal-priority chat listeners, which then see the event
     * already cancelled.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void playerChat(final PlayerChatEvent e) {
        Player p = e.getPlayer();
        String message = e.getMessage();

        // Check if the player is adding the whitelist

        if (SimpleWhitelist.getPlugin().TYPERS_ADD.contains(p.getUniqueId())) {
            // Typing scancel in any case leaves the add prompt without changing the whitelist.
            if (message.equalsIgnoreCase("scancel")) {
                p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + ChatColor.GRAY + "Successfully cancelled your request");
                SimpleWhitelist.getPlugin().TYPERS_ADD.remove(p.getUniqueId());
                e.setCancelled(true);
                return;
            }

            // Forbidden Symbols List

            if (message.contains(",") || message.contains("!") || message.contains("@") || message.contains("$")
                    || message.contains("%") || message.contains("^") || message.contains("&") || message.contains("*")
                    || message.contains("(") || message.contains(")") || message.contains("+") || message.contains("-")
                    || message.contains("=") || message.contains("[") || message.contains("]") || message.contains("{")
                    || message.contains("}") || message.contains("/") || message.contains(":") || message.contains(";")
                    || message.contains("'") || message.contains("<") || message.contains(">") || message.contains(",")
                    || message.contains(".")) {
                // Any listed symbol ends the prompt, so the player must start the add again;
                // letters, digits and underscores pass.
                p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + ChatColor.GRAY + "Invalid Symbols found in the message");
                SimpleWhitelist.getPlugin().TYPERS_ADD.remove(p.getUniqueId());
                e.setCancelled(true);
                return;
            }
            // Names of one or two characters are rejected; together with the check below, only 3
            // to 16 characters get through, so Bob passes and Al does not.
            if (message.length() <= 2) {
                p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + ChatColor.GRAY + "Invalid Player");
                SimpleWhitelist.getPlugin().TYPERS_ADD.remove(p.getUniqueId());
                e.setCancelled(true);
                return;
            }
            if (message.length() > 16) {
                p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + ChatColor.GRAY + "Players cant have names longer than 16 characters");
                SimpleWhitelist.getPlugin().TYPERS_ADD.remove(p.getUniqueId());
                e.setCancelled(true);
                return;
            }
            // The typed name is resolved through the server's offline-player lookup, and the
            // resolved name, not the raw message, is what gets stored and announced.
            OfflinePlayer player = Bukkit.getServer().getOfflinePlayer(message);
            // The list is read fresh from the whitelist file and the new name appended, and
            // addPlayer receives the whole list.
            List<String> names = SimpleWhitelist.getPlugin().configManager.getWhitelist().getStringList("Whitelisted.Players");
            names.add(player.getName());

            SimpleWhitelist.getPlugin().configManager.addPlayer(p, player.getName(), names);

            // Clearing the entry after the add makes the player's next message ordinary chat
            // again.
            SimpleWhitelist.getPlugin().TYPERS_ADD.remove(p.getUniqueId());

            SimpleWhitelist.getPlugin().messagesManager.broadcastWhitelist(SimpleWhitelist.getPlugin().messagesManager.BROADCAST_MESSAGE, player.getName());

            SimpleWhitelist.getPlugin().messagesManager.staffBroadcast(p.getName(), player.getName());
            // Cancelling keeps the typed name out of public chat.
            e.setCancelled(true);
        }

        // Check if the player is removing the whitelist

        if (SimpleWhitelist.getPlugin().TYPERS_REMOVE.contains(p.getUniqueId())) {
            if (message.equalsIgnoreCase("scancel")) {
                p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + ChatColor.GRAY + "Successfully cancelled your request");
                SimpleWhitelist.getPlugin().TYPERS_REMOVE.remove(p.getUniqueId());
                e.setCancelled(true);
                return;
            }
            // Unlike the add prompt, removal checks only for scancel and a minimum length of three
            // characters.
            if (message.length() <= 2) {
                p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + ChatColor.GRAY + "Invalid Player");
                SimpleWhitelist.getPlugin().TYPERS_REMOVE.remove(p.getUniqueId());
                e.setCancelled(true);
                return;
            }
            OfflinePlayer player = Bukkit.getServer().getOfflinePlayer(message);
            // The name is resolved the same way as when adding before being handed to
            // removePlayer.
            SimpleWhitelist.getPlugin().configManager.removePlayer(p, player.getName());
            SimpleWhitelist.getPlugin().TYPERS_REMOVE.remove(p.getUniqueId());
            boolean whitelistEnabled = SimpleWhitelist.getPlugin().configManager.getWhitelist().getBoolean("WHITELIST_ENABLED");
            // The kick event is fired only while the whitelist is on; with it off the removed
            // player can stay online.
            if (whitelistEnabled) {
                WhitelistEvent whitelistEvent = new WhitelistEvent(player.getName());
                Bukkit.getServer().getPluginManager().callEvent(whitelistEvent);
            }

            e.setCancelled(true);

        }
    }

    @EventHandler
    public void whitelistEvent(WhitelistEvent e) {
        // The player is looked up by the stored name, and only an online player is kicked.
        OfflinePlayer player = Bukkit.getServer().getOfflinePlayer(e.getWhitelistedPlayer());
        if (player.isOnline()) {
            Player p = Bukkit.getServer().getPlayer(player.getName());
            p.kickPlayer(SimpleWhitelist.getPlugin().messagesManager.KICKED_WHITELISTED_MESSAGE);
        }

    }
}
