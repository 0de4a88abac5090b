/* Stand-in for the Velocity API (not served here): only the members the plug-ins call. */
package com.velocitypowered.api.permission;

/**
 * Answers the permission checks of one subject.
 */
@FunctionalInterface
public interface PermissionFunction {

    Tristate getPermissionValue(String permission);
}
