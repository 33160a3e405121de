// Stand-in for Bukkit's Player: prints what it is sent; an op holds every permission, others none.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;

public class Player extends OfflinePlayer implements CommandSender {
    private final boolean op;
    private final InventoryView ownView = new InventoryView(new Inventory(InventoryType.CREATIVE, "Inventory"));
    private InventoryView openView = ownView;

    public Player(String name, boolean op) {
        super(name);
        this.op = op;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void sendMessage(String message) {
        Server.print("[to " + getName() + "] " + message);
    }

    @Override
    public boolean hasPermission(Permission permission) {
        // The permission is ignored, so a permission's own default and any granted attachments
        // count for nothing here, unlike Bukkit.
        return op;
    }

    public void kickPlayer(String message) {
        // Only PlayerQuitEvent is fired; Bukkit fires PlayerKickEvent first, which can cancel the
        // kick.
        Bukkit.getServer().disconnect(this, getName() + " was kicked: " + message);
    }

    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    public InventoryView openInventory(Inventory inventory) {
        openView = new InventoryView(inventory);
        Server.print(getName() + " sees the chest \"" + inventory.getTitle() + "\":");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null && !(item.getType() == Material.STAINED_GLASS_PANE && item.getDurability() == DyeColor.BLACK.getDyeData())) {
                Server.print("  " + slot + ":" + item.getType() + " \"" + item.getItemMeta().getDisplayName() + "\"");
            }
        }
        return openView;
    }

    public void closeInventory() {
        openView = ownView;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }
}
