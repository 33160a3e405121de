/*
 * Fetches the latest version string for a resource from a URL and compares it with the running
 * plugin's version. checkUpdate clears and refills the shared messages map and sets status; start
 * then prints status if the map is empty, else each message. Call checkUpdate first, since status
 * is null until a check has run. A failed request or a blank answer is caught and recorded in
 * status.
 */
package io.valvonix.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginUpdater {
    private static final PluginUpdater instance = new PluginUpdater();
    private static final String PREFIX = ChatColor.GRAY + "[SimpleWhitelist] ";

    //Lines admins are told when there is an update, empty when there is none.
    public Map<String, String> messages = new LinkedHashMap<>();
    /**
     * Holds the up-to-date notice or the failure text, and is printed only when messages is empty.
     */
    private String status;

    public static PluginUpdater getInstance() {
        return instance;
    }

    //Asks the SpigotMC update API for the latest version of the resource.
    public void checkUpdate(JavaPlugin plugin, String resourceId) {
        messages.clear();
        String current = plugin.getDescription().getVersion();
        // The system property replaces only the base address; the resource id is appended as is.
        String address = System.getProperty("simplewhitelist.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId;
        try {
            URLConnection connection = new URL(address).openConnection();
            // Five-second limits keep an unresponsive host from blocking the calling thread
            // indefinitely.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            String latest;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                latest = reader.readLine();
            }
            if (latest == null || latest.trim().isEmpty()) {
                throw new IOException("empty answer from " + address);
            }
            latest = latest.trim();
            status = PREFIX + "You are running the latest version (" + current + ")";
            // Plain string inequality decides: running 1.2 against an answer of 1.10 counts as an
            // update, and so would an older answer.
            if (!latest.equals(current)) {
                messages.put("NEW_VERSION", PREFIX + ChatColor.GREEN + "A new version is available: " + ChatColor.YELLOW + latest);
                messages.put("RUNNING_VERSION", PREFIX + ChatColor.GRAY + "You are running version " + current);
                messages.put("RESOURCE_PAGE", PREFIX + ChatColor.GRAY + "Download it at https://www.spigotmc.org/resources/" + resourceId);
            }
        } catch (IOException e) {
            status = PREFIX + ChatColor.RED + "Could not check for updates: " + e;
        }
    }

    //Tells the console the outcome of the check.
    public void start() {
        // After a failure, messages is empty because checkUpdate cleared it first, so the failure
        // status is what gets shown.
        if (messages.isEmpty()) {
            Bukkit.getConsoleSender().sendMessage(status);
        }
        for (String message : messages.values()) {
            Bukkit.getConsoleSender().sendMessage(message);
        }
    }
}
