/* Stand-in for the Velocity API (not served here): only the members the plug-ins call. */
package com.velocitypowered.api.command;

import com.velocitypowered.api.permission.PermissionSubject;

/**
 * Whoever runs a command on the proxy.
 */
public interface CommandSource extends PermissionSubject {
}
