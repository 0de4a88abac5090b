/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.plugin.messaging;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

/**
 * The plug-in channels each plug-in registered to send messages to the proxy on.
 */
public class Messenger {

    private final Set<String> outgoing = new HashSet<>();

    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.add(plugin.getName() + ":" + channel);
    }

    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        return outgoing.contains(plugin.getName() + ":" + channel);
    }
}
