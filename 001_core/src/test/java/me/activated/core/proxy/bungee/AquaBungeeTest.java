/*
 * Runs AquaBungee through BungeeCord's PluginManager. A jar is written to a temporary plugins
 * folder, then detected, loaded and enabled once for the whole class. The tests read the instance
 * that manager created. TestProxy supplies the folder, logger and manager. All tests share one
 * proxy and one plug-in, so the permission cache and the Redis handler carry over between them.
 * Players are dynamic proxies answering only identity and name calls, and the Redis test connects
 * to a port nothing listens on.
 */
package me.activated.core.proxy.bungee;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Logger;

import me.activated.core.proxy.AquaProxyMain;
import me.activated.core.proxy.bungee.listeners.PermissionListener;
import me.activated.core.proxy.bungee.redis.BungeeRedisInComingMessageListener;
import me.activated.core.proxy.redis.ChannelType;
import me.activated.core.proxy.redis.RedisProxyHandler;
import me.activated.core.shade.gson.JsonArray;
import me.activated.core.shade.gson.JsonObject;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PermissionCheckEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * AquaBungee loaded and enabled by BungeeCord's own PluginManager from a plug-in jar carrying the
 * module's bungee.yml. BungeeCord only creates a Plugin whose class its PluginClassloader defined,
 * and that loader asks the test class path first (where AquaBungee already is), so the jar's main
 * is an empty subclass of AquaBungee made here; the start and everything it does is AquaBungee's.
 */
class AquaBungeeTest {

    @TempDir
    static Path plugins;
    /**
     * The proxy whose PluginManager loads the jar; shared by every test.
     */
    static TestProxy proxy;
    /**
     * The instance BungeeCord created from the jar, cast to AquaBungee because the jar's main only
     * extends it.
     */
    static AquaBungee plugin;

    @BeforeAll
    static void loadAndEnable() throws Exception {
        proxy = new TestProxy(plugins.toFile());
        // Sets the global instance only when none exists yet, so one set earlier in the same JVM
        // is kept; plug-in loading still goes through this test's proxy.
        if (ProxyServer.getInstance() == null) {
            ProxyServer.setInstance(proxy);
        }
        String descriptor;
        // Reads the module's real bungee.yml from the class path, so the jar carries the same
        // name, main and other keys.
        try (InputStream in = AquaBungee.class.getClassLoader().getResourceAsStream("bungee.yml")) {
            descriptor = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Guards the rename below: if main named another class, replace would change nothing and
        // the jar would point at the wrong class.
        assertTrue(descriptor.contains("main: " + AquaBungee.class.getName()), descriptor);
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(plugins.resolve("AquaBungee.jar").toFile()))) {
            jar.putNextEntry(new JarEntry("bungee.yml"));
            // Each occurrence of AquaBungee's full class name becomes host.LoadedAquaBungee, a
            // class only the jar contains; for example, main:
            // me.activated.core.proxy.bungee.AquaBungee becomes main: host.LoadedAquaBungee.
            jar.write(descriptor.replace(AquaBungee.class.getName(), "host.LoadedAquaBungee").getBytes(StandardCharsets.UTF_8));
            jar.putNextEntry(new JarEntry("host/LoadedAquaBungee.class"));
            // The entry path must match the internal class name so the plug-in class loader can
            // find the descriptor's main in the jar.
            jar.write(emptySubclass("host/LoadedAquaBungee", AquaBungee.class));
        }
        // The three calls run in the order BungeeCord's own start uses: find the descriptors, load
        // (which creates the plug-in), then enable.
        proxy.pluginManager.detectPlugins(plugins.toFile());
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();
        // Looked up by the plug-in name from bungee.yml, which the rename left untouched because
        // it only replaced the full class name.
        plugin = (AquaBungee) proxy.pluginManager.getPlugin("AquaBungee");
    }

    @Test
    void enableLoadsTheProxyCoreAndStopsAtTheHiddenConfigName() {
        // Enabling set the static INSTANCE to the object BungeeCord created from the generated
        // subclass.
        assertSame(plugin, AquaBungee.INSTANCE);
        assertSame(AquaProxyMain.INSTANCE, plugin.getAquaProxyMain());
        assertNotNull(AquaProxyMain.GSON);
        assertFalse(plugin.getAquaProxyMain().getRedisProxyHandler().isRedisConnected());
        // The plug-in's data folder is created under the plugins folder during enable.
        assertTrue(new File(plugins.toFile(), "AquaBungee").isDirectory());
        // loadConfig's file name is hidden (null): onEnable stops there, before Redis and the listeners
        assertNull(plugin.getConfiguration());
        assertNull(plugin.getBungeeRedisInComingMessageListener());
    }

    @Test
    void permissionChecksKeepTheProxyAnswerWhileRedisIsNotConnected() throws Exception {
        // Registered by hand, because the enable stops before it would register listeners.
        proxy.pluginManager.registerListener(plugin, new PermissionListener(plugin));
        ProxiedPlayer alice = player(UUID.randomUUID());
        plugin.getPlayerBungeePermissions().put(alice.getUniqueId(), Set.of("aqua.staff"));
        // callEvent runs the registered listeners and returns the same event; even with Alice's
        // permission cached, the answer stays the default false.
        assertFalse(proxy.pluginManager.callEvent(new PermissionCheckEvent(alice, "aqua.staff", false)).hasPermission());

        // nothing listens on the port: the subscription fails, and the handler is not connected
        RedisProxyHandler redis = plugin.getAquaProxyMain().getRedisProxyHandler();
        // unusedPort gives a loopback port that was free a moment ago and is closed again, so the
        // connection attempt fails.
        redis.connect(ChannelType.BUNGEE, "127.0.0.1", unusedPort(), null);
        try {
            assertFalse(redis.isRedisConnected());
            assertFalse(proxy.pluginManager.callEvent(new PermissionCheckEvent(alice, "aqua.staff", false)).hasPermission());
        } finally {
            // Closing in finally runs even when an assertion fails, because every test in the
            // class shares this handler.
            redis.close();
        }
    }

    @Test
    void incomingMessagesAreIgnoredWhileTheirKeysAreHidden() {
        BungeeRedisInComingMessageListener listener = new BungeeRedisInComingMessageListener(plugin);
        UUID bob = UUID.randomUUID();
        JsonArray permissions = new JsonArray();
        permissions.add("aqua.staff");
        JsonObject update = new JsonObject();
        update.addProperty("type", "permissions");
        update.addProperty("uuid", bob.toString());
        update.add("permissions", permissions);
        update.addProperty("auth", false);
        // deepCopy makes the copy independent, so setting auth to true leaves the first message's
        // auth false.
        JsonObject auth = update.deepCopy();
        auth.addProperty("auth", true);

        for (JsonObject message : new JsonObject[]{update, auth}) {
            // Each message goes in raw through onMessage, then straight to handleMessageType with
            // the type "permissions" and with an empty type.
            listener.onMessage(message.toString());
            listener.handleMessageType(message, "permissions");
            listener.handleMessageType(message, "");
        }
        assertFalse(plugin.getPlayerBungeePermissions().containsKey(bob));
        assertFalse(plugin.getAuthUsers().contains(bob));
    }

    /**
     * Implements only as much of ProxiedPlayer as events and maps need. Identity-based hashCode
     * and equals keep two players with the same UUID distinct. Any other call throws, so an
     * unexpected use shows up at once.
     */
    private static ProxiedPlayer player(UUID uuid) {
        return (ProxiedPlayer) Proxy.newProxyInstance(ProxiedPlayer.class.getClassLoader(), new Class<?>[]{ProxiedPlayer.class}, (self, method, args) -> {
            switch (method.getName()) {
                case "getUniqueId": return uuid;
                case "getName": case "toString": return "player-" + uuid;
                case "hashCode": return System.identityHashCode(self);
                case "equals": return self == args[0];
                default: throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    /**
     * Binds an ephemeral loopback port and closes it at once, returning its number; nothing
     * listens there afterwards unless another process takes it.
     */
    private static int unusedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * Writes bytecode for a public class whose only method is a no-argument constructor that calls
     * the parent's, so all behaviour is inherited.
     */
    private static byte[] emptySubclass(String name, Class<?> parent) {
        String superName = Type.getInternalName(parent);
        // COMPUTE_MAXS makes ASM work out stack and local sizes, which is why visitMaxs below
        // passes zeros.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        // Class-file version 17, so loading the generated class needs a Java 17 or later runtime.
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, name, null, superName, null);
        MethodVisitor init = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitCode();
        // Loads this and calls the parent constructor; without that call the verifier rejects the
        // constructor.
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(0, 0);
        init.visitEnd();
        writer.visitEnd();
        return writer.toByteArray();
    }

    /** The host's part: a plugins folder, a logger and BungeeCord's PluginManager; nothing else is used. */
    static final class TestProxy extends ProxyServer {
        /**
         * Returned by getPluginsFolder; detectPlugins is given the same folder.
         */
        final File pluginsFolder;
        final Logger logger = Logger.getLogger("TestProxy");
        /**
         * Built with this proxy, so the PluginManager's calls back to the proxy reach the
         * overrides below.
         */
        final PluginManager pluginManager;

        TestProxy(File pluginsFolder) {
            this.pluginsFolder = pluginsFolder;
            this.pluginManager = new PluginManager(this);
        }

        @Override public File getPluginsFolder() { return pluginsFolder; }
        @Override public Logger getLogger() { return logger; }
        @Override public PluginManager getPluginManager() { return pluginManager; }
        @Override public String getName() { return "TestProxy"; }
        @Override public String getVersion() { return "test"; }
        /**
         * From here on every method throws, so any call the load or enable makes beyond folder,
         * logger, manager, name and version fails loudly.
         */
        @Override public String getTranslation(String name, Object... args) { throw new UnsupportedOperationException(); }
        @Override public Collection<ProxiedPlayer> getPlayers() { throw new UnsupportedOperationException(); }
        @Override public ProxiedPlayer getPlayer(String name) { throw new UnsupportedOperationException(); }
        @Override public ProxiedPlayer getPlayer(UUID uuid) { throw new UnsupportedOperationException(); }
        @Override public Map<String, ServerInfo> getServers() { throw new UnsupportedOperationException(); }
        @Override public ServerInfo getServerInfo(String name) { throw new UnsupportedOperationException(); }
        @Override public ConfigurationAdapter getConfigurationAdapter() { throw new UnsupportedOperationException(); }
        @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw new UnsupportedOperationException(); }
        @Override public ReconnectHandler getReconnectHandler() { throw new UnsupportedOperationException(); }
        @Override public void setReconnectHandler(ReconnectHandler handler) { throw new UnsupportedOperationException(); }
        @Override public void stop() { throw new UnsupportedOperationException(); }
        @Override public void stop(String reason) { throw new UnsupportedOperationException(); }
        @Override public void registerChannel(String channel) { throw new UnsupportedOperationException(); }
        @Override public void unregisterChannel(String channel) { throw new UnsupportedOperationException(); }
        @Override public Collection<String> getChannels() { throw new UnsupportedOperationException(); }
        @Override public String getGameVersion() { throw new UnsupportedOperationException(); }
        @Override public int getProtocolVersion() { throw new UnsupportedOperationException(); }
        @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
        @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
        @Override public CommandSender getConsole() { throw new UnsupportedOperationException(); }
        @Override public TaskScheduler getScheduler() { throw new UnsupportedOperationException(); }
        @Override public int getOnlineCount() { throw new UnsupportedOperationException(); }
        @Override public void broadcast(String message) { throw new UnsupportedOperationException(); }
        @Override public void broadcast(BaseComponent... message) { throw new UnsupportedOperationException(); }
        @Override public void broadcast(BaseComponent message) { throw new UnsupportedOperationException(); }
        @Override public Collection<String> getDisabledCommands() { throw new UnsupportedOperationException(); }
        @Override public ProxyConfig getConfig() { throw new UnsupportedOperationException(); }
        @Override public Collection<ProxiedPlayer> matchPlayer(String name) { throw new UnsupportedOperationException(); }
        @Override public Title createTitle() { throw new UnsupportedOperationException(); }
        @Override public Unsafe unsafe() { throw new UnsupportedOperationException(); }
    }
}
