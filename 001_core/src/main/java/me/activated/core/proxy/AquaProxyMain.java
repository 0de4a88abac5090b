/*
 * Sets up process-wide shared objects: load() publishes this instance and a shared Gson, then
 * builds the Redis handler, so INSTANCE and GSON stay null until load() runs.
 */
package me.activated.core.proxy;

import lombok.Getter;
import me.activated.core.proxy.redis.RedisProxyHandler;
import me.activated.core.shade.gson.Gson;
import me.activated.core.shade.gson.GsonBuilder;

@Getter
public class AquaProxyMain {

    public static AquaProxyMain INSTANCE;
    public static Gson GSON;

    private RedisProxyHandler redisProxyHandler;

    public void load() {
        INSTANCE = this;

        // Complex map key serialization writes maps with non-primitive keys as arrays of key-value
        // pairs rather than using each key's toString.
        GSON = new GsonBuilder()
                .setPrettyPrinting()
                .serializeNulls()
                .enableComplexMapKeySerialization()
                .create();

        redisProxyHandler = new RedisProxyHandler();
    }
}
