/* Stand-in for the Velocity API (not served here): only the members the plug-ins call. */
package com.velocitypowered.api.permission;

/**
 * Makes the permission function of a subject when it is set up.
 */
@FunctionalInterface
public interface PermissionProvider {

    PermissionFunction createFunction(PermissionSubject subject);
}
