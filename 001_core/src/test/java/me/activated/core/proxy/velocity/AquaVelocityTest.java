/*
 * Builds AquaVelocity the way Velocity would. It finds the main class through velocity-plugin.json
 * and calls the @Inject constructor with a ProxyServer. It then checks what that partial start
 * left in AquaVelocity.INSTANCE. The permission test fires ProxyInitializeEvent itself so the
 * listener gets registered, and compares answers before and after. The message test feeds one
 * update, in both auth forms, through the incoming-message listener.
 */
package me.activated.core.proxy.velocity;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.permission.Tristate;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import me.activated.core.proxy.AquaProxyMain;
import me.activated.core.proxy.velocity.redis.VelocityRedisInComingMessageListener;
import me.activated.core.shade.gson.JsonArray;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.shade.gson.JsonParser;

import org.junit.jupiter.api.Test;

/**
 * AquaVelocity created as Velocity does (its @Inject constructor given the proxy), then the
 * permission listener its initialize handler registers, and its incoming-message listener.
 */
class AquaVelocityTest {

    @Test
    void startStopsAtTheHiddenConfigFileAndTheListenerAnswersFromCachedPermissions() throws Exception {
        JsonObject descriptor;
        try (InputStream in = AquaVelocity.class.getClassLoader().getResourceAsStream("velocity-plugin.json")) {
            descriptor = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // Loads the class named by the descriptor's main, so a mismatch between descriptor and
        // annotation id fails the next line.
        Class<?> main = Class.forName(descriptor.get("main").getAsString());
        assertEquals(main.getAnnotation(Plugin.class).id(), descriptor.get("id").getAsString());

        ProxyServer server = new ProxyServer();
        Constructor<?> injected = null;
        // Keeps the last constructor marked @Inject; if none is marked, start stays null and
        // assertThrows below fails with a NullPointerException instead.
        for (Constructor<?> constructor : main.getConstructors()) {
            if (constructor.isAnnotationPresent(Inject.class)) {
                injected = constructor;
            }
        }
        // A second, effectively final variable so the lambda below can use it.
        Constructor<?> start = injected;
        // JsonFile's folder property key is hidden (null): System.getProperty(null) stops the constructor
        InvocationTargetException failure = assertThrows(InvocationTargetException.class, () -> start.newInstance(server));
        assertInstanceOf(NullPointerException.class, failure.getCause());
        // INSTANCE, the proxy server and the proxy main were set before the failure, while the
        // file was not.
        AquaVelocity plugin = AquaVelocity.INSTANCE;
        assertSame(server, plugin.getProxyServer());
        assertSame(AquaProxyMain.INSTANCE, plugin.getAquaProxyMain());
        assertNull(plugin.getFile());
        assertFalse(plugin.getAquaProxyMain().getRedisProxyHandler().isRedisConnected());

        UUID alice = UUID.randomUUID();
        plugin.getPlayerPermissions().put(alice, Set.of("aqua.staff"));
        // Before the listener is registered, the cached permission does not reach the player, and
        // the answer is UNDEFINED.
        assertEquals(Tristate.UNDEFINED, server.login("Alice", alice).getPermissionValue("aqua.staff"));

        // What the start joins: the initialize handler (fired on the object the constructor left) registers the listener
        server.getEventManager().register(plugin, plugin);
        server.getEventManager().fire(new ProxyInitializeEvent());
        Player again = server.login("Alice", alice);
        assertSame(again, server.getPlayer(alice).orElseThrow());
        // Lookup ignores case, so AQUA.Staff matches the cached aqua.staff; an uncached permission
        // gives FALSE, as does a player with no cache entry.
        assertEquals(Tristate.TRUE, again.getPermissionValue("AQUA.Staff"));
        assertEquals(Tristate.FALSE, again.getPermissionValue("aqua.owner"));
        assertEquals(Tristate.FALSE, server.login("Bob", UUID.randomUUID()).getPermissionValue("aqua.staff"));
    }

    @Test
    void incomingMessagesAreIgnoredOrStopAtTheHiddenUuidKey() {
        // Constructing again points INSTANCE at a new plug-in with an empty cache, so this test
        // works on its own object whichever test runs first.
        assertThrows(NullPointerException.class, () -> new AquaVelocity(new ProxyServer()));
        AquaVelocity plugin = AquaVelocity.INSTANCE;
        VelocityRedisInComingMessageListener listener = new VelocityRedisInComingMessageListener(plugin);
        UUID bob = UUID.randomUUID();
        JsonArray permissions = new JsonArray();
        permissions.add("aqua.staff");
        JsonObject update = new JsonObject();
        update.addProperty("type", "permissions");
        update.addProperty("uuid", bob.toString());
        update.add("permissions", permissions);
        update.addProperty("auth", false);
        // A deep copy, so setting auth to true on it leaves the first message's auth false.
        JsonObject auth = update.deepCopy();
        auth.addProperty("auth", true);

        for (JsonObject message : new JsonObject[]{update, auth}) {
            // onMessage looks for a hidden (null) key: no message has it
            listener.onMessage(message.toString());
            listener.handleMessageType(message, "permissions");
            // the update type is hidden as "", so "" matches; then the uuid key (null) finds nothing
            assertThrows(NullPointerException.class, () -> listener.handleMessageType(message, ""));
        }
        // Neither message, through any entry point, reached the permission cache or the auth set.
        assertFalse(plugin.getPlayerPermissions().containsKey(bob));
        assertFalse(plugin.getAuthUsers().contains(bob));
    }
}
