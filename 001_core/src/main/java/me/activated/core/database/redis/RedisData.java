/*
 * Connects to Redis with settings read from the plugin's database config, fills a name-keyed map
 * with packet objects created by reflection, and sends packets as JSON. The constructor calls
 * load() first, which builds the pool, publisher and subscriber and sets the connected flag, then
 * setupPackets(). writePacket() wraps a packet's name and data in an envelope marked with the
 * PACKET action. When connected, active and not local, it publishes that envelope; otherwise it
 * passes it straight to the globalSuscription handler.
 */
package me.activated.core.database.redis;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import me.activated.core.database.redis.other.bson.JsonBuilder;
import me.activated.core.database.redis.other.publisher.JedisPublisher;
import me.activated.core.database.redis.other.settings.JedisSettings;
import me.activated.core.database.redis.other.suscriber.JedisSubscriber;
import me.activated.core.database.redis.payload.GlobalSuscription;
import me.activated.core.database.redis.payload.action.JedisAction;
import me.activated.core.enums.Language;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.shade.redis.jedis.Jedis;
import me.activated.core.shade.redis.jedis.JedisCluster$165$ServerVersionHelper;
import me.activated.core.shade.redis.jedis.JedisPool;

import org.bukkit.Bukkit;

import unnamed.PacketRegistry;
import unnamed.Packet;
import unnamed.TaskUtil;
import unnamed.MessageUtil;
import unnamed.TextUtil;

/**
 * Lombok generates a getter for each field, including isConnected() for the boolean, which
 * writePacket() relies on.
 */
@Getter
public class RedisData {

    private AquaCore plugin;
    private JedisSettings settings;
    private JedisPool pool;
    private JedisPublisher publisher;
    private JedisSubscriber subscriber;
    private GlobalSuscription globalSuscription;
    /**
     * Becomes true only when the inner setup in load() finishes without an exception, and is set
     * false when opening the pool fails.
     */
    private boolean connected;
    /**
     * Keyed by packet.getName(); a second packet with the same name replaces the first in this
     * HashMap.
     */
    private Map<String, Packet> packetData;
    private PacketRegistry packets;

    public RedisData(AquaCore plugin) {
        this.connected = false;
        this.packetData = new HashMap<>();
        this.packets = new PacketRegistry();
        this.plugin = plugin;
        this.load();
        try {
            // A reflection failure is only printed, leaving the map with whatever packets were
            // registered before it.
            this.setupPackets();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Instantiates every direct Packet subclass field of the registry and indexes it by name
    public void setupPackets() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        int registered = 0;
        for (Field declaredField : this.packets.getClass().getDeclaredFields()) {
            if (Packet.class.isAssignableFrom(declaredField.getType())) {
                if (declaredField.getType().getSuperclass() == Packet.class) {
                    // The field's accessibility is saved and restored after the new instance is
                    // written and read back.
                    boolean acc = declaredField.isAccessible();
                    declaredField.setAccessible(true);
                    // Needs a no-argument constructor; without one, NoSuchMethodException stops
                    // the loop and propagates to the constructor.
                    declaredField.set(this.packets, declaredField.getType().getDeclaredConstructor().newInstance());
                    Packet packet = (Packet) declaredField.get(this.packets);
                    declaredField.setAccessible(acc);
                    this.packetData.put(packet.getName(), packet);
                    registered++;
                    Bukkit.getConsoleSender().sendMessage(TextUtil.format(JedisCluster$165$ServerVersionHelper.Z("", 1319989994) + packet.getName() + JedisCluster$165$ServerVersionHelper.Z("", -1022487352)));
                }
            }
        }
        // Reports the total count after all fields have been checked.
        Bukkit.getConsoleSender().sendMessage(TextUtil.format(JedisCluster$165$ServerVersionHelper.Z("", -466654590) + registered + JedisCluster$165$ServerVersionHelper.Z("", -1208399755)));

    }

    public void load() {
        // On a reload, the old pool and subscriber are closed first; the subscriber is closed only
        // if the pool was still open.
        if (this.pool != null) {
            if (!this.pool.isClosed()) {
                this.pool.close();
                if (this.subscriber != null) {
                    this.subscriber.close();
                }
            }
        }
        // The config is reloaded first, so changed address, port or password values take effect.
        this.plugin.getDataBase().reload();
        this.globalSuscription = new GlobalSuscription();
        JedisSettings settings = new JedisSettings(
                this.plugin.getDataBase().getString(JedisCluster$165$ServerVersionHelper.Z("", 171533681)),
                this.plugin.getDataBase().getInt(JedisCluster$165$ServerVersionHelper.Z("", -474265168)),
                this.plugin.getDataBase().getString(JedisCluster$165$ServerVersionHelper.Z("", -1582345731)));
        try {
            this.settings = settings;
            this.pool = new JedisPool(this.settings.getAddress(), this.settings.getPort());
            // Borrowing a resource opens a real connection, so an unreachable server throws here
            // and is reported by the outer catch.
            Jedis jedis = this.pool.getResource();
            try {
                // AUTH is sent only when the settings report a password.
                if (this.settings.hasPassword())
                    jedis.auth(this.settings.getPassword());
                this.publisher = new JedisPublisher();
                this.subscriber = new JedisSubscriber(JedisCluster$165$ServerVersionHelper.Z("", 1950738782), this.settings, new GlobalSuscription());
                MessageUtil.send(JedisCluster$165$ServerVersionHelper.Z("", -885329058));
                this.connected = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            MessageUtil.send(Language.PREFIX.toString() + JedisCluster$165$ServerVersionHelper.Z("", 1825312779) + this.plugin.getEssentialsManagement().getPluginName() + JedisCluster$165$ServerVersionHelper.Z("", 598796446));
            this.connected = false;
        }
    }

    /**
     * Checks only the pool state; writePacket() also requires the connected flag.
     */
    public boolean isActive() {
        return pool != null && !pool.isClosed();
    }

    public void writePacket(Packet packet, boolean local) {
        // The inner payload is built once from the packet's name and data and reused in all three
        // branches below.
        JsonObject data = new JsonBuilder()
                .addProperty(JedisCluster$165$ServerVersionHelper.Z("", 540662262), packet.getName())
                .addProperty(JedisCluster$165$ServerVersionHelper.Z("", 340978151), packet.getData().get()).get();
        // If the connection check fails, or local is true, control skips to the local dispatch at
        // the end. For example, local=true is always handled in-process, even while connected.
        if (this.isConnected() && this.isActive()) {
            if (!local) {
                // During shutdown the message is published on the calling thread rather than in a
                // new async task, so it is still sent while the plugin disables.
                if (!this.plugin.isDisabling()) {
                    TaskUtil.runAsync(plugin, () -> {
                        JsonObject json = new JsonObject();
                        json.addProperty(JedisCluster$165$ServerVersionHelper.Z("", -2013269475), JedisAction.PACKET.name());
                        // A null payload is replaced by an empty object, so the envelope always
                        // has a data member.
                        json.add(JedisCluster$165$ServerVersionHelper.Z("", -1457271854), data == null ? new JsonObject() : data);
                        try {
                            // Publish errors are printed and reported through MessageUtil, not
                            // rethrown to the caller.
                            publisher.write(JedisCluster$165$ServerVersionHelper.Z("", 1681414503), json);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MessageUtil.send(JedisCluster$165$ServerVersionHelper.Z("", 953145899) + e.getMessage() + JedisCluster$165$ServerVersionHelper.Z("", -1622182580));
                        }
                    });
                } else {
                    final JsonObject json = new JsonObject();
                    json.addProperty(JedisCluster$165$ServerVersionHelper.Z("", 1528880134), JedisAction.PACKET.name());
                    json.add(JedisCluster$165$ServerVersionHelper.Z("", -408991282), data == null ? new JsonObject() : data);
                    try {
                        publisher.write(JedisCluster$165$ServerVersionHelper.Z("", 1007848100), json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.send(JedisCluster$165$ServerVersionHelper.Z("", -141132059) + e.getMessage() + JedisCluster$165$ServerVersionHelper.Z("", -649639313));
                    }
                }
                // Returning here means a packet sent to Redis is not also dispatched locally by
                // this method.
                return;
            }
        }

        // Not connected, or a local-only packet: handle it directly
        final JsonObject json = new JsonObject();
        json.addProperty(JedisCluster$165$ServerVersionHelper.Z("", 1676152206), JedisAction.PACKET.name());
        json.add(JedisCluster$165$ServerVersionHelper.Z("", -114103758), data == null ? new JsonObject() : data);
        // Local handling receives the same envelope shape that would have been published.
        this.globalSuscription.handleMessage(json);
    }

}
