/* Stand-in for the Velocity API (not served here): only the members the plug-ins call. */
package com.velocitypowered.api.permission;

/**
 * A permission answer: set, unset, or not decided (the proxy's default).
 */
public enum Tristate {
    TRUE,
    FALSE,
    UNDEFINED
}
