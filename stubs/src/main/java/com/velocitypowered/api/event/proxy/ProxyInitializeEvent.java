/* Stand-in for the Velocity API (not served here): only the members the plug-ins call. */
package com.velocitypowered.api.event.proxy;

/**
 * Fired once the proxy has created its plug-ins, before it takes players.
 */
public final class ProxyInitializeEvent {
}
