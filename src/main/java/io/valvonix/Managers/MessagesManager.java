/*
 * Reads the plugin's chat texts and switches once, when an instance is constructed, turning '&'
 * colour codes into real colour codes, and offers two broadcast helpers. Because every field is
 * set at construction, later edits to config.yml, or to WHITELIST_ENABLED in Whitelist.yml, appear
 * only in a new instance. WHITELIST_ENABLED is read from the config manager's whitelist, so
 * generateWhitelist must have loaded it before this class is created.
 */
package io.valvonix.Managers;

import io.valvonix.SimpleWhitelist;
import io.valvonix.Utils.PermissionsList;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MessagesManager {

    /**
     * translateAlternateColorCodes turns sequences such as '&7' into colour codes, so a configured
     * '&7[SW] ' is shown in gray.
     */
    public String PREFIX = ChatColor.translateAlternateColorCodes('&', SimpleWhitelist.getPlugin().getConfig().getString("SW_PREFIX"));
    public String KICKED_WHITELISTED_MESSAGE = ChatColor.translateAlternateColorCodes('&', SimpleWhitelist.getPlugin().getConfig().getString("KICKED_WHITELISTED_MESSAGE"));
    /**
     * Fixed text, not read from config.
     */
    public String CONSOLE_ERROR = "Only players are allowed to perform this command.";
    public String NO_PERMISSION = ChatColor.translateAlternateColorCodes('&', SimpleWhitelist.getPlugin().getConfig().getString("NO_PERMISSION"));
    public String OPEN_GUI = ChatColor.translateAlternateColorCodes('&', SimpleWhitelist.getPlugin().getConfig().getString("OPEN_GUI_MESSAGE"));
    public String REQUEST_MESSAGE_ADD = ChatColor.translateAlternateColorCodes('&', SimpleWhitelist.getPlugin().getConfig().getString("REQUEST_MESSAGE_ADD"));
    public String REQUEST_MESSAGE_REMOVE = ChatColor.translateAlternateColorCodes('&', SimpleWhitelist.getPlugin().getConfig().getString("REQUEST_MESSAGE_REMOVE"));
    public String SUCCESSFUL_ADD = ChatColor.translateAlternateColorCodes('&', SimpleWhitelist.getPlugin().getConfig().getString("SUCCESSFUL_ADD"));
    public String SUCCESSFUL_REMOVE = ChatColor.translateAlternateColorCodes('&', SimpleWhitelist.getPlugin().getConfig().getString("SUCCESSFUL_REMOVE"));
    public String WHITELIST_ON = ChatColor.translateAlternateColorCodes('&', SimpleWhitelist.getPlugin().getConfig().getString("WHITELIST_ON_MESSAGE"));
    public String WHITELIST_OFF = ChatColor.translateAlternateColorCodes('&', SimpleWhitelist.getPlugin().getConfig().getString("WHITELIST_OFF_MESSAGE"));
    public String WHITELIST_CLEARED = ChatColor.translateAlternateColorCodes('&', SimpleWhitelist.getPlugin().getConfig().getString("WHITELIST_CLEARED"));
    public String STAFF_NOTIFICATION = ChatColor.translateAlternateColorCodes('&', SimpleWhitelist.getPlugin().getConfig().getString("BROADCAST_MESSAGE.STAFF_NOTIFICATION"));
    /**
     * The lines are kept untranslated; broadcastWhitelist fills in the placeholders and then
     * translates the colour codes of each line.
     */
    public List<String> BROADCAST_MESSAGE = SimpleWhitelist.getPlugin().getConfig().getStringList("BROADCAST_MESSAGE.WHITELIST");
    public boolean SIMPLEWHITELIST_UPDATE_NOTIFICATION = SimpleWhitelist.getPlugin().getConfig().getBoolean("SIMPLEWHITELIST_UPDATE_NOTIFICATION");
    /**
     * A snapshot of the flag taken at construction, not a live view of the whitelist file.
     */
    public boolean WHITELIST_ENABLED = SimpleWhitelist.getPlugin().configManager.getWhitelist().getBoolean("WHITELIST_ENABLED");
    public boolean REPLACE_DEFAULT_COMMAND = SimpleWhitelist.getPlugin().getConfig().getBoolean("REPLACE_DEFAULT_COMMAND");

    /**
     * Each line is broadcast on its own after %name%, %prefix% and %version% are replaced; for
     * example, '&a%name% was whitelisted' with player Steve becomes a green 'Steve was
     * whitelisted'.
     */
    public void broadcastWhitelist(List<String> message, String player){
        for(String s : message){
            s = s.replaceAll("%name%", player).replaceAll("%prefix%", PREFIX).replaceAll("%version%", SimpleWhitelist.getPlugin().getDescription().getVersion());
            Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', s));
        }
    }

    /**
     * Only online players holding the ADMIN permission receive the notice; for example,
     * '%staffMember% added %player%' with Alex and Steve reads 'Alex added Steve' after the
     * prefix.
     */
    public void staffBroadcast(String staffMember, String whitelistedPlayer){
        for(Player all : Bukkit.getServer().getOnlinePlayers()){
            if(all.hasPermission(PermissionsList.ADMIN)){
                String notification = STAFF_NOTIFICATION.replaceAll("%staffMember%", staffMember).replaceAll("%player%", whitelistedPlayer);
                all.sendMessage(PREFIX + notification);
            }
        }
    }
}
