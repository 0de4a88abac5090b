/*
 * A Bukkit event that carries one RedisPacket to listeners. Like every Bukkit event, it exposes a
 * single static HandlerList through both getHandlerList and getHandlers, and Bukkit uses it to
 * register and call listeners.
 */
package me.activated.core.database.redis.packet.event;

import me.activated.core.database.redis.packet.RedisPacket;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class RedisPacketReceiveEvent extends Event {

    private static HandlerList handlers = new HandlerList();
    private final RedisPacket packet;

    public static HandlerList getHandlerList() {
        return RedisPacketReceiveEvent.handlers;
    }

    public HandlerList getHandlers() {
        return RedisPacketReceiveEvent.handlers;
    }

    public RedisPacketReceiveEvent(final RedisPacket packet) {
        this.packet = packet;
    }

    public RedisPacket getPacket() {
        return this.packet;
    }
}
