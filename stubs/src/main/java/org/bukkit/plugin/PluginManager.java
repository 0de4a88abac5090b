/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * The loaded plug-ins and the event handlers they registered. The server's own is a
 * SimplePluginManager.
 */
public abstract class PluginManager {

    private final Server server;
    private final JavaPluginLoader loader;
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<RegisteredHandler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
        this.loader = new JavaPluginLoader(server);
    }

    /**
     * Registers each method of the listener marked @EventHandler that takes one event.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>();
        for (Class<?> type = listener.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                methods.add(method);
            }
        }
        List<Method> sorted = new ArrayList<>(methods);
        sorted.sort(Comparator.comparing(Method::getName));
        for (Method method : sorted) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                server.reportError(plugin.getName() + " attempted to register an invalid EventHandler method signature \""
                        + method + "\" in " + listener.getClass(), null);
                continue;
            }
            method.setAccessible(true);
            HandlerList list;
            try {
                list = (HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null);
            } catch (ReflectiveOperationException e) {
                list = null;
            }
            handlers.add(new RegisteredHandler(listener, method, annotation.priority(), annotation.ignoreCancelled(), plugin, list));
        }
    }

    /**
     * Calls every handler whose event type the event is and whose handler list it uses (so a
     * subclass with a list of its own, such as PlayerTeleportEvent, isn't passed to its parent's
     * handlers), by priority from LOWEST to MONITOR (in
     * order of registration within one priority). Handlers marked ignoreCancelled skip a cancelled
     * event. A handler failing is reported and the others still run. An asynchronous event may
     * not be called from the main thread.
     */
    public void callEvent(Event event) {
        if (event.isAsynchronous() && server.isPrimaryThread()) {
            throw new IllegalStateException(event.getEventName() + " cannot be triggered asynchronously from primary server thread.");
        }
        List<RegisteredHandler> matching = new ArrayList<>();
        for (RegisteredHandler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event) && (handler.list == null || handler.list == event.getHandlers())) {
                matching.add(handler);
            }
        }
        matching.sort(Comparator.comparing(handler -> handler.priority));
        for (RegisteredHandler handler : matching) {
            if (!handler.plugin.isEnabled()) {
                continue;
            }
            if (handler.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                server.reportError("Could not pass event " + event.getEventName() + " to " + handler.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                server.reportError("Could not pass event " + event.getEventName() + " to " + handler.plugin.getName(), e);
            }
        }
    }

    /**
     * Loads (creates) the plug-in in a jar or a classes folder; onLoad is not called yet.
     */
    public Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException {
        Plugin plugin = loader.loadPlugin(file);
        plugins.add(plugin);
        return plugin;
    }

    /**
     * Stand-in only: loads the plug-in whose plugin.yml the class loader sees, with its classes.
     */
    public Plugin loadPlugin(ClassLoader classLoader) throws InvalidPluginException, InvalidDescriptionException {
        Plugin plugin = loader.loadPlugin(classLoader);
        plugins.add(plugin);
        return plugin;
    }

    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    /**
     * Enables the plug-in (onEnable). If onEnable fails, the failure is reported and the plug-in
     * disabled again.
     */
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        try {
            loader.enablePlugin(plugin);
        } catch (Throwable e) {
            server.reportError("Error occurred while enabling " + plugin.getDescription().getFullName(), e);
            disablePlugin(plugin);
        }
    }

    /**
     * Disables the plug-in (onDisable), cancels its tasks and drops its event handlers and the
     * services it provided.
     */
    public void disablePlugin(Plugin plugin) {
        try {
            loader.disablePlugin(plugin);
        } catch (Throwable e) {
            server.reportError("Error occurred while disabling " + plugin.getDescription().getFullName(), e);
        }
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        handlers.removeIf(handler -> handler.plugin == plugin);
    }

    public void disablePlugins() {
        for (Plugin plugin : getPlugins()) {
            disablePlugin(plugin);
        }
    }

    private static final class RegisteredHandler {

        final Listener listener;
        final Method method;
        final EventPriority priority;
        final boolean ignoreCancelled;
        final Plugin plugin;
        final HandlerList list;

        RegisteredHandler(Listener listener, Method method, EventPriority priority, boolean ignoreCancelled, Plugin plugin, HandlerList list) {
            this.listener = listener;
            this.method = method;
            this.priority = priority;
            this.ignoreCancelled = ignoreCancelled;
            this.plugin = plugin;
            this.list = list;
        }
    }
}
