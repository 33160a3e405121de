// Stand-in for bStats' MetricsLite: the statistics service can't be reached here, so it sends nothing.
package io.valvonix.Utils;

import org.bukkit.plugin.java.JavaPlugin;

public class MetricsLite {
    public MetricsLite(JavaPlugin plugin) {
    }
}
