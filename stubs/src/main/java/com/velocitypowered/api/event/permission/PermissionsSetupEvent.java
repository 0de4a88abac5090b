/* Stand-in for the Velocity API (not served here): only the members the plug-ins call. */
package com.velocitypowered.api.event.permission;

import com.velocitypowered.api.permission.PermissionFunction;
import com.velocitypowered.api.permission.PermissionProvider;
import com.velocitypowered.api.permission.PermissionSubject;

/**
 * Fired when a subject's permissions are set up; a listener may put its own provider in place
 * of the proxy's default, and the proxy then makes the subject's function from it.
 */
public final class PermissionsSetupEvent {

    private final PermissionSubject subject;
    private final PermissionProvider defaultProvider;
    private PermissionProvider provider;

    public PermissionsSetupEvent(PermissionSubject subject, PermissionProvider defaultProvider) {
        this.subject = subject;
        this.defaultProvider = defaultProvider;
        this.provider = defaultProvider;
    }

    public PermissionSubject getSubject() {
        return subject;
    }

    public void setProvider(PermissionProvider provider) {
        this.provider = provider == null ? defaultProvider : provider;
    }

    public PermissionFunction createFunction(PermissionSubject subject) {
        return provider.createFunction(subject);
    }
}
