/*
 * Base for messages sent over Redis. A subclass names itself through getIdentifier, writes its
 * fields in getData, and reads them back and acts on them in onReceive. send hands the packet to
 * the plugin's Redis handler, either with an explicit async flag or with the flag held in
 * sendFlags.
 */
package me.activated.core.database.redis.packet;

import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.gson.JsonObject;

public abstract class RedisPacket {

    /**
     * Read from the AquaCore singleton when the packet is constructed, so every subclass can reach
     * the handlers through it.
     */
    public AquaCore plugin;

    public RedisPacket() {
        this.plugin = AquaCore.INSTANCE;
    }

    public abstract void onReceive(JsonObject object) throws Exception;

    public abstract JsonBuilder getData();
    public abstract String getIdentifier();

    public void send() {
        plugin.getRedisHandler().sendRequest(this, sendFlags[0] != 0);
    }

    public void send(boolean async) {
        plugin.getRedisHandler().sendRequest(this, async);
    }


    private static int[] sendFlags;

    static {
        // Runs when the class loads, so sendFlags is filled before any send() call reads it.
        initSendFlags();
    }

    private static void initSendFlags() {
        sendFlags = new int[1 ^ 0];
        // evaluates to 0, so send() passes false
        sendFlags[0 ^ 0] = (0x27 ^ 0x4c ^ (0x4b ^ 0x7a)) & (0x91 ^ 0xa8 ^ (0xca ^ 0xa9) ^ -" ".length());
    }
}
