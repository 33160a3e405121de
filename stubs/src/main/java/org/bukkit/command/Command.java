// Stand-in for Bukkit's Command.
package org.bukkit.command;

/**
 * Only a label is kept here; Bukkit's Command also keeps a name.
 */
public class Command {
    private final String label;

    protected Command(String name) {
        this.label = name;
    }

    public String getLabel() {
        return label;
    }
}
