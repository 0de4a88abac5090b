/* Stand-in for the Velocity API (not served here): only the members the plug-ins call. */
package com.velocitypowered.api.permission;

/**
 * Something permissions are checked on (a player).
 */
public interface PermissionSubject {

    Tristate getPermissionValue(String permission);
}
