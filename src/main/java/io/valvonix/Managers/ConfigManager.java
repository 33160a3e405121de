/*
 * Keeps Whitelist.yml in the plugin's data folder together with an in-memory YAML copy of it, held
 * in wlFile and wlConfig. generateWhitelist must run first: it creates the folder and file if they
 * are missing and loads wlConfig. The other methods read or change wlConfig, save it to disk and
 * then reload it from the file. Whitelisted names are stored as a string list under
 * Whitelisted.Players, and the on/off flag under WHITELIST_ENABLED.
 */
package io.valvonix.Managers;

import io.valvonix.SimpleWhitelist;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ConfigManager {

    /**
     * Both fields are assigned only in generateWhitelist, so saving, reloading and every player
     * method depend on it having run.
     */
    File wlFile;
    FileConfiguration wlConfig;

    public void generateWhitelist(){

        if (!SimpleWhitelist.getPlugin().getDataFolder().exists()) {
            SimpleWhitelist.getPlugin().getDataFolder().mkdir();
        }

        wlFile = new File(SimpleWhitelist.getPlugin().getDataFolder(), "Whitelist.yml");

        // If creating the file throws, only a console message is sent and loading still goes ahead
        // below.
        if (!wlFile.exists()){
            try {
                wlFile.createNewFile();
                Bukkit.getConsoleSender().sendMessage("[SimpleWhitelist] Creating Whitelist file");
            } catch (IOException e) {
                Bukkit.getConsoleSender().sendMessage("[SimpleWhitelist] An exception was found when generating the Whitelist file");
            }
        }

        wlConfig = YamlConfiguration.loadConfiguration(wlFile);
        Bukkit.getConsoleSender().sendMessage("[SimpleWhitelist] Loading Whitelist file");
    }

    public FileConfiguration getWhitelist(){
        return wlConfig;
    }

    /**
     * Builds a new File for the same path instead of returning wlFile, so it works even before
     * generateWhitelist has run.
     */
    public File getWhiteListFile(){
        return new File(SimpleWhitelist.getPlugin().getDataFolder(), "Whitelist.yml");
    }

    /**
     * An IOException is swallowed, so callers that reload straight afterwards get back whatever is
     * actually on disk.
     */
    public void saveWhitelist(){
        try {
            wlConfig.save(wlFile);
        } catch (IOException ignored) {
        }
    }

    /**
     * Only adding is checked against the stored list, which is then replaced wholesale by players,
     * so the caller must pass the complete new list. For example, stored [A], adding B and players
     * [A, B] leave [A, B]. The contains check is case-sensitive.
     */
    public void addPlayer(Player p, String adding, List<String> players){
        List<String> list = wlConfig.getStringList("Whitelisted.Players");

        if(list.contains(adding)){
            p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + ChatColor.GRAY + "That players is already in the whitelist");
            return;
        }

        wlConfig.set("Whitelisted.Players", players);
        saveWhitelist();
        // Re-reading the file just written keeps wlConfig matching disk.
        reloadWhitelist();

        p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + SimpleWhitelist.getPlugin().messagesManager.SUCCESSFUL_ADD);
    }

    public void removePlayer(Player p, String player){
        List<String> players = wlConfig.getStringList("Whitelisted.Players");

        if(!players.contains(player)){
            p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + ChatColor.GRAY + "That players is not in the whitelist");
            return;
        }

        // List.remove(Object) drops only the first entry that matches exactly, including case.
        players.remove(player);
        wlConfig.set("Whitelisted.Players", players);
        saveWhitelist();
        reloadWhitelist();

        p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + SimpleWhitelist.getPlugin().messagesManager.SUCCESSFUL_REMOVE);
    }

    public void clearWhitelist(Player p){
        // A missing or empty list counts as nothing to clear, and in that case the enabled flag is
        // left unchanged.
        if(wlConfig.getStringList("Whitelisted.Players").isEmpty()){
            p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + "No whitelist data was found");
            return;
        }

        // Clearing also switches the whitelist off, and setting the list path to null removes that
        // key.
        wlConfig.set("WHITELIST_ENABLED", false);
        wlConfig.set("Whitelisted.Players", null);

        saveWhitelist();
        reloadWhitelist();
        p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + SimpleWhitelist.getPlugin().messagesManager.WHITELIST_CLEARED);
    }

    public void setupWhitelist(){
        // With copyDefaults, WHITELIST_ENABLED is written as false only when the key is absent, so
        // an existing value survives; the header is written at the top of the file on save.
        wlConfig.addDefault("WHITELIST_ENABLED", false);

        wlConfig.options().header("#### The value below should not be tampered with and can only be changed by the command [/swhitelist on/off]");

        wlConfig.options().copyDefaults(true);
        saveWhitelist();
    }

    public void reloadWhitelist(){
        wlConfig = YamlConfiguration.loadConfiguration(wlFile);
    }
}
