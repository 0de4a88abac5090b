/*
 * Connects a server to Redis publish/subscribe and routes packets between servers over one
 * channel. connect() reads host, port and password from the database config, builds the pool, and
 * starts a subscriber task on REDIS_EXECUTOR. Outgoing packets are wrapped in a JSON envelope of
 * identifier and data and published asynchronously. Incoming messages are matched to handlers in
 * packetData by identifier. While the pools are unavailable, sendRequest runs the packet locally
 * instead. setupPackets or registerPacket must fill packetData before matching messages arrive,
 * and close() announces that the server is offline before it stops the subscriber and closes the
 * pools.
 */
package me.activated.core.database.redis;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.database.redis.packet.Packets;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.database.redis.packet.implement.other.ServerStatusUpdatePacket;
import me.activated.core.managers.Handler;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.shade.gson.JsonParser;
import me.activated.core.shade.gson.JsonSyntaxException;
import me.activated.core.shade.redis.jedis.Jedis;
import me.activated.core.shade.redis.jedis.JedisPool;
import me.activated.core.shade.redis.jedis.JedisPoolConfig;
import me.activated.core.shade.redis.jedis.JedisPubSub;
import me.activated.core.utilities.Utilities;

public class RedisHandler extends Handler {

    /**
     * A cached pool, so the blocking subscribe loop gets its own thread and publishes never wait
     * behind it; newCachedThreadPool returns a ThreadPoolExecutor, which the cast in connect()
     * relies on.
     */
    public ExecutorService REDIS_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactoryBuilder()
            .setNameFormat(decryptDesString("", "")).build());

    private String channel;
    private JedisPool subscriberPool, publisherPool;
    private long lastConnect = -1L;
    private JedisPubSub pubsub;
    private JsonParser PARSER = new JsonParser();

    private boolean auth;
    private String password;

    private Packets packets = new Packets();
    /**
     * Identifier to handler; a later registration with the same identifier replaces the earlier
     * one.
     */
    public Map<String, RedisPacket> packetData = new HashMap<>();

    public RedisHandler(AquaCore plugin) {
        super(plugin);
    }

    public void connect() {
        // close() shut the executor down: a reconnect takes a new one, with its thread factory
        if (REDIS_EXECUTOR.isShutdown()) {
            REDIS_EXECUTOR = Executors.newCachedThreadPool(((ThreadPoolExecutor) REDIS_EXECUTOR).getThreadFactory());
        }

        String host = plugin.getDataBase().getString(decodeXorString("", ""));
        int port = plugin.getDataBase().getInt(decryptDesString("", ""));
        password = plugin.getDataBase().getString(decodeXorString("", ""));
        // Authentication is used only when the password is non-null and non-empty.
        auth = !(password == null || password.length() <= 0);
        Utilities.log(decryptDesString("", "") + host + decryptCipherString("", "") + port + decryptCipherString("", "")
                + (auth ? "******" : decryptDesString("", "")) + decryptDesString("", ""));
        channel = decodeXorString("", "");
        try {
            JedisPoolConfig config = new JedisPoolConfig();
            // Both fields hold one pool, so subscribing and publishing borrow from the same
            // connections: 30000 ms timeout, database 0, no client name.
            subscriberPool = publisherPool = new JedisPool(config, host, port, 30000, auth ? password : null, 0, null);
            // fails early when the server cannot be reached
            subscriberPool.getResource();
            setupPubSub();
            try {
                // The 1.5 s pause runs on the calling thread after the subscriber task starts; a
                // subscribe failure shows in isRedisConnected below only if that task has cleared
                // the pools by then.
                Thread.sleep(1500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Nulling both pools makes isRedisConnected false, so later packets fall back to local
            // delivery.
            subscriberPool = null;
            publisherPool = null;
            Utilities.log(decryptDesString("", "") + e.getMessage() + decryptDesString("", ""));
        }
        if (isRedisConnected()) {
            Utilities.log(decryptCipherString("", ""));
        } else {
            Utilities.log(decryptDesString("", "") + plugin.getEssentialsManagement().getServerName() + decodeXorString("", ""));
        }

        // Recorded and followed by the online status packet whether or not the connection
        // succeeded.
        lastConnect = System.currentTimeMillis();
        new ServerStatusUpdatePacket(plugin.getEssentialsManagement().getServerName(), true).send();
    }

    /**
     * With a connection and localOnly false, the data is read on the caller's thread and published
     * on the executor. Redis also delivers it to this server's own subscriber, so the local
     * handler runs through onMessage. Otherwise onReceive runs at once on the caller's thread, and
     * its exceptions are only printed.
     */
    public void sendRequest(RedisPacket packet, boolean localOnly) {
        if (isRedisConnected() && !localOnly) {
            JsonObject json = new JsonObject();
            json.addProperty(decodeXorString("", ""), packet.getIdentifier());
            json.add(decryptCipherString("", ""), packet.getData().get());
            REDIS_EXECUTOR.execute(() -> {
                sendRequest(channel, json);
            });
        } else {
            try {
                packet.onReceive(packet.getData().get());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Publishes the object as given, with no envelope, so a subscriber acts on it only if it
     * already carries the fields onMessage checks.
     */
    public void sendProxyRequest(JsonObject json) {
        sendRequest(channel, json);
    }

    /**
     * Silently drops the message when disconnected. The inner catch covers pool and publish
     * errors; the outer one covers the null-json check.
     */
    public void sendRequest(String channel, JsonObject json) {
        if (!isRedisConnected()) {
            return;
        }
        try {
            if (json == null) {
                throw new IllegalStateException(decodeXorString("", ""));
            }

            try (Jedis jedis = publisherPool.getResource()) {
                // Authenticates each borrowed connection before publishing when a password is set.
                if (auth) {
                    jedis.auth(password);
                }
                jedis.publish(channel, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupPubSub() {
        pubsub = new JedisPubSub() {

            @Override
            public void onMessage(String channel, String string) {
                // The channel is compared ignoring case.
                if (channel.equalsIgnoreCase(RedisHandler.this.channel)) {
                    JsonObject object;
                    try {
                        object = PARSER.parse(string).getAsJsonObject();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Messages without both envelope fields are ignored.
                    if (!object.has(decodeXorString("", "")) || !object.has(decryptDesString("", "")))
                        return;

                    String identifier = object.get(decodeXorString("", "")).getAsString();
                    JsonObject data = object.get(decryptCipherString("", "")).getAsJsonObject();
                    // Unknown identifiers find no handler and are dropped.
                    RedisPacket packet = packetData.get(identifier);

                    if (isRedisConnected() && packet != null) {
                        try {
                            // Handler exceptions are logged and swallowed, so one bad packet does
                            // not end the subscription loop.
                            packet.onReceive(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utilities.log(decryptCipherString("", "") + packet.getIdentifier() + decodeXorString("", "") + e.getMessage());
                        }
                    }
                }
            }
        };

        // subscribe blocks this executor thread until pubsub.unsubscribe() in close(). If it
        // fails, nulling the pools marks the handler disconnected.
        REDIS_EXECUTOR.execute(() -> {
            try {
                try (Jedis jedis = subscriberPool.getResource()) {
                    jedis.subscribe(pubsub, channel);
                }
            } catch (Exception e) {
                subscriberPool = null;
                publisherPool = null;
            }
        });
    }

    public boolean isRedisConnected() {
        // Both fields point to the same pool after connect(), so in practice this checks that one
        // pool.
        return subscriberPool != null && !subscriberPool.isClosed() && publisherPool != null && !publisherPool.isClosed();
    }

    public void close() {

        try {
            // The network hears that this server goes offline before the pools close
            if (isRedisConnected()) {
                new ServerStatusUpdatePacket(plugin.getEssentialsManagement().getServerName(), false).send();
            }
            // Unsubscribing ends the blocking subscribe, which lets the executor finish within the
            // wait below.
            if ((pubsub != null) && pubsub.isSubscribed())
                pubsub.unsubscribe();
            REDIS_EXECUTOR.shutdown();
            // Waits at most 2 s; the pools close afterwards even if tasks are still running.
            REDIS_EXECUTOR.awaitTermination(2L, TimeUnit.SECONDS);

            if ((subscriberPool != null) && !subscriberPool.isClosed())
                subscriberPool.close();

            // After subscriberPool.close() this shared pool already reports closed, so it is not
            // closed twice.
            if ((publisherPool != null) && !publisherPool.isClosed())
                publisherPool.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerPacket(RedisPacket packet) {
        packetData.put(packet.getIdentifier(), packet);
    }

    public void setupPackets() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        int i = 0;
        // Only fields whose type directly extends RedisPacket are filled. Each one gets a new
        // instance from its no-arg constructor, stored back into the Packets field and registered
        // under its identifier.
        for (Field f : packets.getClass().getDeclaredFields()) {
            if (!RedisPacket.class.isAssignableFrom(f.getType()) || f.getType().getSuperclass() != RedisPacket.class)
                continue;

            // The field's earlier accessibility is restored after it is written and read.
            boolean orig = f.isAccessible();
            f.setAccessible(true);
            f.set(packets, f.getType().getDeclaredConstructor().newInstance());
            RedisPacket data = (RedisPacket) f.get(packets);
            f.setAccessible(orig);
            packetData.put(data.getIdentifier(), data);
            i++;
        }
        // The count of registered packets is logged only when connected.
        if (isRedisConnected())
            Utilities.log(decodeXorString("", "") + i + decodeXorString("", ""));
    }

    public String getChannel() {
        return channel;
    }

    public JedisPool getSubscriberPool() {
        return subscriberPool;
    }

    public JedisPool getPublisherPool() {
        return publisherPool;
    }

    public long getLastConnect() {
        return lastConnect;
    }

    public JedisPubSub getPubsub() {
        return pubsub;
    }

    // Base64 text XOR-ed with the repeating key
    private static String decodeXorString(String encoded, String key) {
        // Base64 is decoded to UTF-8 text first, so the XOR below works on chars, not raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int index = 0;
        for (char c : encoded.toCharArray()) {
            builder.append((char) (c ^ keyChars[index % keyChars.length]));
            index++;
        }
        return builder.toString();
    }

    private static String decryptCipherString(String encoded, String key) {
        try {
            // The key is the message digest of the key text. Any failure, such as a bad key or
            // padding, prints the trace and returns null.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDesString(String encoded, String key) {
        try {
            // The digest is cut to its first 8 bytes, since a DES key is 8 bytes long.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
