package me.activated.core.proxy;

import me.activated.core.shade.gson.JsonObject;

/**
 * Takes the messages a proxy receives over Redis (one JSON object each, with a type).
 */
public interface RedisInComingMessageListener {

    void onMessage(String message);

    void handleMessageType(JsonObject jsonObject, String type);
}
