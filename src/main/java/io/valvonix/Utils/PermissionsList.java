/*
 * Four permission nodes under the simplewhitelist prefix, built once at class load; made from a
 * name alone, each uses Bukkit's default of granting operators.
 */
package io.valvonix.Utils;

import org.bukkit.permissions.Permission;

public class PermissionsList {
    public static final Permission ADMIN = new Permission("simplewhitelist.admin");
    public static final Permission OPEN_GUI = new Permission("simplewhitelist.gui");
    public static final Permission ADD = new Permission("simplewhitelist.add");
    public static final Permission REMOVE = new Permission("simplewhitelist.remove");
}
