/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The services plug-ins provide to each other (a permission or chat provider, say): for each
 * service class, its providers, most preferred first.
 */
public class ServicesManager {

    private final Map<Class<?>, List<Registration>> providers = new HashMap<>();

    /**
     * Adds a provider of the service; among providers of one priority the earlier stays first.
     */
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        List<Registration> registered = providers.computeIfAbsent(service, key -> new ArrayList<>());
        int index = 0;
        while (index < registered.size() && registered.get(index).priority.compareTo(priority) >= 0) {
            index++;
        }
        registered.add(index, new Registration(provider, plugin, priority));
    }

    /**
     * The most preferred provider of the service, or null if none is registered.
     */
    public <T> T load(Class<T> service) {
        List<Registration> registered = providers.get(service);
        return registered == null || registered.isEmpty() ? null : service.cast(registered.get(0).provider);
    }

    /**
     * Drops every provider the plug-in registered (the server does this when it disables it).
     */
    public void unregisterAll(Plugin plugin) {
        for (List<Registration> registered : providers.values()) {
            registered.removeIf(registration -> registration.plugin == plugin);
        }
    }

    private static final class Registration {

        final Object provider;
        final Plugin plugin;
        final ServicePriority priority;

        Registration(Object provider, Plugin plugin, ServicePriority priority) {
            this.provider = provider;
            this.plugin = plugin;
            this.priority = priority;
        }
    }
}
