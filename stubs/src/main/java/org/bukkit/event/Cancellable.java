/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
