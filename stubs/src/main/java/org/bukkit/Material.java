// Stand-in for Bukkit's Material: the items the plug-in uses.
package org.bukkit;

public enum Material {
    AIR, BOOK, BARRIER, END_CRYSTAL, STAINED_GLASS_PANE
}
