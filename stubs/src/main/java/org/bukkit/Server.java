// Stand-in for the Minecraft server: loads the plug-in that plugin.yml names, then takes typed lines as players and console.
// Lines: join NAME [op] | quit NAME | NAME: /label args | NAME: text | click NAME SLOT | drop NAME | a console command | stop
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(Permission permission) {
            return true;
        }
    };
    private JavaPlugin plugin;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.line(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.disable();
    }

    // Colour codes are left out of what is printed.
    public static void print(String text) {
        System.out.println(text.replaceAll("\u00a7.", ""));
    }

    public void enable() throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
        plugin.onLoad();
        plugin.setEnabled(true);
        scheduler.tick();
    }

    public void disable() {
        plugin.setEnabled(false);
    }

    public void line(String line) {
        String[] words = line.trim().split(" +");
        boolean says = words[0].endsWith(":");
        String name = says ? words[0].substring(0, words[0].length() - 1) : words.length > 1 ? words[1] : "";
        Player player = getPlayer(name);
        if (player == null && (says || words[0].matches("quit|click|drop"))) {
            print(name + " is not online");
        } else if (says) {
            say(player, line.trim().substring(words[0].length()).trim());
        } else if (words[0].equals("join")) {
            join(new Player(name, words.length > 2 && words[2].equals("op")));
        } else if (words[0].equals("quit")) {
            disconnect(player, name + " left the game");
        } else if (words[0].equals("click")) {
            InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), player, Integer.parseInt(words[2]));
            pluginManager.callEvent(event);
            print("click " + (event.isCancelled() ? "cancelled" : "allowed"));
        } else if (words[0].equals("drop")) {
            PlayerDropItemEvent event = new PlayerDropItemEvent(player);
            pluginManager.callEvent(event);
            print("drop " + (event.isCancelled() ? "cancelled" : "allowed"));
        } else if (!words[0].isEmpty()) {
            dispatchCommand(console, line.trim());
        }
        scheduler.tick();
    }

    private void join(Player player) {
        PlayerLoginEvent login = new PlayerLoginEvent(player);
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            print(player.getName() + " could not join: " + login.getKickMessage());
            return;
        }
        players.put(player.getName().toLowerCase(), player);
        print(player.getName() + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void say(Player player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                dispatchCommand(player, text.substring(1));
            }
            return;
        }
        PlayerChatEvent event = new PlayerChatEvent(player, text);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            broadcastMessage("<" + player.getName() + "> " + text);
        }
    }

    // The player leaves, as on quit or kick: PlayerQuitEvent, then the reason is printed.
    public void disconnect(Player player, String reason) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase());
        print(reason);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" +");
        // Only the loaded plugin's own commands are looked up, by exact lower-cased label; Bukkit
        // also knows built-in commands, other plugins' commands and aliases.
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public Collection<Player> getOnlinePlayers() {
        // Returns a snapshot copy, unlike Bukkit, whose online-player collection is a read-only
        // view that follows later joins and quits.
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(String name) {
        // Only an exact, case-insensitive name matches here; Bukkit's getPlayer(String) also falls
        // back to the online player whose name best matches the given prefix.
        return players.get(name.toLowerCase());
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayer(name);
        return player != null ? player : new OfflinePlayer(name);
    }

    public Inventory createInventory(Object owner, InventoryType type, String title) {
        // The owner argument is ignored, unlike Bukkit, which records it as the new inventory's
        // holder.
        return new Inventory(type, title);
    }

    public void broadcastMessage(String message) {
        print("[broadcast] " + message);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public File getWorldContainer() {
        return folder;
    }
}
