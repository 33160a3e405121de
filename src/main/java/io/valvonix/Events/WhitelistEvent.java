/*
 * A Bukkit event carrying one player name as a plain string; getHandlers and the static
 * getHandlerList return one shared HandlerList, through which Bukkit registers listeners for this
 * class.
 */
package io.valvonix.Events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WhitelistEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final String whitelistedPlayer;

    public WhitelistEvent(String whitelistedPlayer) {
        this.whitelistedPlayer = whitelistedPlayer;
    }

    public String getWhitelistedPlayer() {
        return whitelistedPlayer;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
