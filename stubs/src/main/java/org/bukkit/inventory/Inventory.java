// Stand-in for Bukkit's Inventory: titled slots of items.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/**
 * A class here, whereas Bukkit's Inventory is an interface.
 */
public class Inventory {
    private final InventoryType type;
    private final String title;
    private final ItemStack[] items;

    public Inventory(InventoryType type, String title) {
        this.type = type;
        this.title = title;
        this.items = new ItemStack[type.getDefaultSize()];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public int getSize() {
        return items.length;
    }

    public InventoryType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
