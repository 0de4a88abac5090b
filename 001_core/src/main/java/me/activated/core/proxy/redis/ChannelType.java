package me.activated.core.proxy.redis;

/**
 * Which proxy a RedisProxyHandler connects for, so it hands messages to that proxy's listener.
 */
public enum ChannelType {
    BUNGEE,
    VELOCITY
}
