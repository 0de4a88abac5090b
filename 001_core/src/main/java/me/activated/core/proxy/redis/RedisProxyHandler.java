/*
 * Opens a Redis connection for the proxy, subscribes to one channel on a background thread and
 * forwards each incoming message body to a listener chosen for Bungee or Velocity. connect stores
 * the password, builds one JedisPool that serves as both subscriber and publisher pool, starts the
 * subscription, waits 1.5 s, then installs the listener and logs whether the pool is still open.
 * Messages that arrive before the listener is set are dropped by the null check in the pub/sub
 * callback. The log text and the channel name come from decodedStrings, filled by the static block
 * after constantInts.
 */
package me.activated.core.proxy.redis;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.database.redis.packet.Packets;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.proxy.RedisInComingMessageListener;
import me.activated.core.proxy.bungee.AquaBungee;
import me.activated.core.proxy.bungee.redis.BungeeRedisInComingMessageListener;
import me.activated.core.proxy.velocity.AquaVelocity;
import me.activated.core.proxy.velocity.redis.VelocityRedisInComingMessageListener;
import me.activated.core.shade.redis.jedis.Jedis;
import me.activated.core.shade.redis.jedis.JedisPool;
import me.activated.core.shade.redis.jedis.JedisPoolConfig;
import me.activated.core.shade.redis.jedis.JedisPubSub;

public class RedisProxyHandler {

    /**
     * Set in connect before setupPubSub, whose background task reads it.
     */
    private String channel;

    /**
     * Both fields point at the same pool after connect, so closing either closes both.
     */
    private JedisPool subscriberPool, publisherPool;
    private JedisPubSub pubsub;

    private boolean auth;
    private String password;

    private Packets packets = new Packets();
    private Map<String, RedisPacket> packetData = new HashMap<>();

    /**
     * Stays null until connect picks it, which happens after the subscription has started.
     */
    private RedisInComingMessageListener redisInComingMessageListener;

    /**
     * Prefixes each message with decodedStrings[0] and prints to standard output.
     */
    private void log(String message) {
        System.out.println(decodedStrings[0] + message);
    }


    public void connect(ChannelType channelType, String host, int port, String password) {
        this.password = password;
        // auth is true only for a non-null, non-empty password; otherwise null is passed to the
        // pool as the password.
        this.auth = this.password != null && this.password.length() > 0;

        // Must be set before setupPubSub, because the subscription task reads this field on
        // another thread.
        this.channel = decodedStrings[1];

        // The password itself is never written to the log
        log(decodedStrings[2] + host + decodedStrings[3] + port + decodedStrings[4] + (auth ? "******" : decodedStrings[5]) + decodedStrings[6]);

        JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();

        // Uses a 30000 ms timeout and database 0.
        this.subscriberPool = this.publisherPool = new JedisPool(jedisPoolConfig, host, port, 30000, auth ? password : null, 0, null);

        setupPubSub();

        try {
            // Gives the subscriber task time to connect; if it failed, its catch closes the pool
            // and the check below logs the second message. An interruption is printed and connect
            // carries on.
            Thread.sleep(1500L);
        } catch (Exception e) {e.printStackTrace();}

        // Every channel type other than BUNGEE gets the Velocity listener.
        if (channelType == ChannelType.BUNGEE) {
            redisInComingMessageListener = new BungeeRedisInComingMessageListener(AquaBungee.INSTANCE);
        } else {
            redisInComingMessageListener = new VelocityRedisInComingMessageListener(AquaVelocity.INSTANCE);
        }

        if (this.isRedisConnected()) {
            log(decodedStrings[constantInts[8]]);
        } else {
            log(decodedStrings[constantInts[9]]);
        }
    }

    private void setupPubSub() {
        // The channel argument is ignored; only the message text is passed on.
        pubsub = new JedisPubSub() {
            @Override
            public void onMessage(String channel, String message) {
                if (redisInComingMessageListener != null) {
                    redisInComingMessageListener.onMessage(message);
                }
            }
        };

        // subscribe blocks for as long as the subscription lasts, so it runs on the common pool to
        // keep connect from blocking; try-with-resources returns the connection when it ends.
        ForkJoinPool.commonPool().execute(()-> {
            try (Jedis jedis = subscriberPool.getResource()) {
                jedis.subscribe(pubsub, channel);
            } catch (Exception e) {
                e.printStackTrace();
                // Closing the pool makes isRedisConnected return false, and since the publisher is
                // the same pool, publishing stops as well.
                subscriberPool.close();
            }
        });
    }

    public boolean isRedisConnected() {
        // True only while both pool fields are set and open; with one shared pool this reduces to
        // that pool's state.
        return (this.subscriberPool != null && !this.subscriberPool.isClosed() & this.publisherPool != null && !this.publisherPool.isClosed());
    }

    /**
     * Exceptions are printed, not thrown; called before connect, the null pools raise a
     * NullPointerException that is caught here.
     */
    public void close() {
        try {
            subscriberPool.close();
            publisherPool.close();
        } catch (Exception e) {e.printStackTrace();}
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

    public JedisPubSub getPubsub() {
        return pubsub;
    }

    private static String[] decodedStrings;
    private static int[] constantInts;

    static {
        // initConstants must run first, because initStrings sizes and indexes decodedStrings with
        // constantInts.
        initConstants();
        initStrings();
    }

    private static void initStrings() {
        // Size comes from constantInts[10]; slot constantInts[7] is not filled here.
        decodedStrings = new String[constantInts[10]];
        decodedStrings[constantInts[0]] = decryptDes("", "");
        decodedStrings[constantInts[1]] = decryptDes("", "");
        decodedStrings[constantInts[2]] = decryptCipher("", "");
        decodedStrings[constantInts[3]] = decryptCipher("", "");
        decodedStrings[constantInts[4]] = decryptCipher("", "");
        decodedStrings[constantInts[5]] = decryptCipher("", "");
        decodedStrings[constantInts[6]] = xorDecode("", "");
        decodedStrings[constantInts[8]] = decryptCipher("", "");
        decodedStrings[constantInts[9]] = xorDecode("", "");
    }

    /**
     * Keeps the first constantInts[9] bytes of the digest as the DES key; the index differs from
     * the Bungee listener because each class has its own table.
     */
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constantInts[9]), "DES");
            Cipher instance = Cipher.getInstance("DES");
            instance.init(constantInts[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same cycling XOR as in the Bungee listener: each decoded char uses key char n % key length.
     */
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = constantInts[0];
        final char[] charArray2 = encoded.toCharArray();
        final int length = charArray2.length;
        int i = constantInts[0];
        while (i < length) {
            final char c = charArray2[i];
            sb.append((char) (c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++i;
            "".length();
        }
        return String.valueOf(sb);
    }

    /**
     * The full digest is used as the key, with the mode taken from constantInts[2].
     */
    private static String decryptCipher(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher instance = Cipher.getInstance("");
            instance.init(constantInts[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Builds this class's 11-entry index table at class load, before any string is decoded.
     */
    private static void initConstants() {
        (constantInts = new int[11])[0] = (0x3E ^ 0x1F) & ~(0xB ^ 0x2A);
        constantInts[1] = " ".length();
        constantInts[2] = "  ".length();
        constantInts[3] = "   ".length();
        constantInts[4] = (0x1D ^ 0x19);
        constantInts[5] = 110 + 22 - -1 + 22 ^ 109 + 137 - 129 + 41;
        constantInts[6] = 145 + 43 - 67 + 53 ^ 102 + 26 - -39 + 1;
        constantInts[7] = -(0x41 ^ 0x45) & (~0xC0 & 0x75F3);
        constantInts[8] = (0x8 ^ 0xF);
        constantInts[9] = (0x11 ^ 0x19);
        constantInts[10] = (0xCC ^ 0xC5);
    }
}
