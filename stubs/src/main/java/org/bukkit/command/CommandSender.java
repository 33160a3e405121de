// Stand-in for Bukkit's CommandSender.
package org.bukkit.command;

import org.bukkit.permissions.Permission;

public interface CommandSender {
    void sendMessage(String message);

    /**
     * Only this form exists here; Bukkit also accepts a permission name as a String.
     */
    boolean hasPermission(Permission permission);
}
