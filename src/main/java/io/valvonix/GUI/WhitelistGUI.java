/*
 * Builds a 27-slot chest menu with three action buttons on a black glass background, and guards
 * any window whose title equals the configured prefix. createInventory fills the menu and opens it
 * unless the player still has an add or remove request pending. onClick cancels every click inside
 * that window and, by the clicked item's material and the player's permissions, either adds the
 * player to the plugin's TYPERS_ADD or TYPERS_REMOVE set or clears the stored whitelist through
 * the config manager. onDrop blocks item drops while such a window is open, so the menu is
 * recognised by its title alone.
 */
package io.valvonix.GUI;

import io.valvonix.SimpleWhitelist;
import io.valvonix.Utils.PermissionsList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WhitelistGUI implements Listener{

    /**
     * Places one black pane in every slot of a 27-slot chest except 11, 15 and 18, which are
     * exactly the slots createInventory uses for its buttons: 0–10 are filled, 11 is skipped,
     * 12–14 are filled, 15 is skipped, 16–17 are filled, 18 is skipped and 19–26 are filled.
     */
    public static void addSpacers(Inventory inv){
        // The black dye data is passed as the stack's damage value, which is what selects the
        // pane's colour.
        ItemStack Spacer = new ItemStack(Material.STAINED_GLASS_PANE, 1, DyeColor.BLACK.getDyeData());

        inv.setItem(0, Spacer);
        inv.setItem(1, Spacer);
        inv.setItem(2, Spacer);
        inv.setItem(3, Spacer);
        inv.setItem(4, Spacer);
        inv.setItem(5, Spacer);
        inv.setItem(6, Spacer);
        inv.setItem(7, Spacer);
        inv.setItem(8, Spacer);
        inv.setItem(9, Spacer);
        inv.setItem(10, Spacer);
        inv.setItem(12, Spacer);
        inv.setItem(13, Spacer);
        inv.setItem(14, Spacer);
        inv.setItem(16, Spacer);
        inv.setItem(17, Spacer);
        inv.setItem(19, Spacer);
        inv.setItem(20, Spacer);
        inv.setItem(21, Spacer);
        inv.setItem(22, Spacer);
        inv.setItem(23, Spacer);
        inv.setItem(24, Spacer);
        inv.setItem(25, Spacer);
        inv.setItem(26, Spacer);
    }

    public static void createInventory(Player p){
        // A null holder with the CHEST type gives a 27-slot inventory, and its title is the prefix
        // that onClick and onDrop compare against to recognise this menu.
        final Inventory Menu = Bukkit.getServer().createInventory(null, InventoryType.CHEST, SimpleWhitelist.getPlugin().messagesManager.PREFIX);

        ItemStack Add = new ItemStack(Material.BOOK);
        ItemMeta Add_Meta = Add.getItemMeta();
        Add_Meta.setDisplayName(ChatColor.GREEN + "Add a player to the whitelist");

        ItemStack Remove = new ItemStack(Material.BARRIER);
        ItemMeta Remove_Meta = Remove.getItemMeta();
        Remove_Meta.setDisplayName(ChatColor.RED + "Remove a player from the whitelist");

        ItemStack Clear = new ItemStack(Material.END_CRYSTAL);
        ItemMeta Clear_Meta = Clear.getItemMeta();
        Clear_Meta.setDisplayName("" + ChatColor.YELLOW + ChatColor.BOLD + "Clear the whitelist file");

        // The display names take effect only once each edited meta is set back on its stack.
        Add.setItemMeta(Add_Meta);
        Remove.setItemMeta(Remove_Meta);
        Clear.setItemMeta(Clear_Meta);

        addSpacers(Menu);

        Menu.setItem(11, Add);
        Menu.setItem(15, Remove);
        Menu.setItem(18, Clear);

        // The menu is built but discarded while the player's UUID is in either request set, so a
        // second request can't start until the first one is dealt with.
        if(SimpleWhitelist.getPlugin().TYPERS_ADD.contains(p.getUniqueId()) || SimpleWhitelist.getPlugin().TYPERS_REMOVE.contains(p.getUniqueId())){
            p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + ChatColor.GRAY + "Please finish your initial request.");
            return;
        }

        p.openInventory(Menu);
        p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + SimpleWhitelist.getPlugin().messagesManager.OPEN_GUI);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e){
        if(!(e.getWhoClicked() instanceof Player)){
            return;
        }

        // Clicks in the creative-mode inventory are left untouched.
        if(e.getInventory().getType() == InventoryType.CREATIVE){
            return;
        }

        // Clicks outside the window have no clicked inventory
        if(e.getClickedInventory() == null){
            return;
        }

        Player p = (Player) e.getWhoClicked();
        // Only the clicked inventory's title is checked, so a click in the player's own inventory
        // below the menu carries a different title and is not cancelled.
        String windowTitle = e.getClickedInventory().getTitle();
        // The comparison ignores case.
        if(!windowTitle.equalsIgnoreCase(SimpleWhitelist.getPlugin().messagesManager.PREFIX)){
            return;
        }

        // Cancelling before the empty-slot check keeps every click inside the menu, including
        // clicks on empty slots, from moving items.
        e.setCancelled(true);

        if(e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR)){
            return;
        }

        // Dispatch is by material alone, so any BOOK, BARRIER or END_CRYSTAL in a window with this
        // title triggers its action.
        switch (e.getCurrentItem().getType()){
            case BOOK:

                // Either the ADMIN or the ADD permission is enough; without both, the menu is
                // closed and nothing is recorded.
                if(!p.hasPermission(PermissionsList.ADMIN) && !p.hasPermission(PermissionsList.ADD)){
                    p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.NO_PERMISSION);
                    e.setCancelled(true);
                    p.closeInventory();
                    break;
                }

                p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + SimpleWhitelist.getPlugin().messagesManager.REQUEST_MESSAGE_ADD);
                p.closeInventory();
                // The UUID stays in TYPERS_ADD until other code removes it, and while it is there
                // createInventory refuses to reopen the menu.
                SimpleWhitelist.getPlugin().TYPERS_ADD.add(p.getUniqueId());
                e.setCancelled(true);
                break;
            case BARRIER:

                if(!p.hasPermission(PermissionsList.ADMIN) && !p.hasPermission(PermissionsList.REMOVE)){
                    p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.NO_PERMISSION);
                    e.setCancelled(true);
                    p.closeInventory();
                    break;
                }

                p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.PREFIX + SimpleWhitelist.getPlugin().messagesManager.REQUEST_MESSAGE_REMOVE);
                p.closeInventory();
                // Like the add branch, but the UUID is recorded in TYPERS_REMOVE instead.
                SimpleWhitelist.getPlugin().TYPERS_REMOVE.add(p.getUniqueId());
                e.setCancelled(true);

                break;

            case END_CRYSTAL:

                // Clearing requires ADMIN alone; this branch returns rather than breaks, which has
                // the same effect because nothing follows the switch.
                if(!p.hasPermission(PermissionsList.ADMIN)){
                    p.sendMessage(SimpleWhitelist.getPlugin().messagesManager.NO_PERMISSION);
                    e.setCancelled(true);
                    p.closeInventory();
                    return;
                }

                // clearWhitelist sends its own reply, including when there is nothing to clear.
                SimpleWhitelist.getPlugin().configManager.clearWhitelist(p);
                e.setCancelled(true);
                p.closeInventory();

                break;
            // Any other item, such as the spacer panes, only stays cancelled.
            default:
                e.setCancelled(true);
                break;
        }

    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent e){
        Player p = e.getPlayer();

        // Drops are blocked whenever the player's open view carries the menu title, for example
        // when the drop key is pressed on a hotbar item with the menu open.
        String windowTitle = p.getOpenInventory().getTitle();
        if(windowTitle.equalsIgnoreCase(SimpleWhitelist.getPlugin().messagesManager.PREFIX)){
            e.setCancelled(true);
        }
    }
}
