/* Stand-in for the Velocity API (not served here): only the members the plug-ins call. */
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.permission.PermissionFunction;
import com.velocitypowered.api.permission.Tristate;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

/**
 * A player connected to the proxy. Messages sent to it are printed as "[name] text"; its
 * permission checks go to the function the proxy set up when it logged in.
 */
public final class Player implements CommandSource {

    private final String username;
    private final UUID uniqueId;
    private PermissionFunction permissionFunction;

    Player(String username, UUID uniqueId) {
        this.username = username;
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public void sendMessage(Component message) {
        StringBuilder text = new StringBuilder();
        appendText(message, text);
        System.out.println("[" + username + "] " + text);
    }

    private static void appendText(Component component, StringBuilder text) {
        if (component instanceof TextComponent) {
            text.append(((TextComponent) component).content());
        }
        for (Component child : component.children()) {
            appendText(child, text);
        }
    }

    @Override
    public Tristate getPermissionValue(String permission) {
        return permissionFunction.getPermissionValue(permission);
    }

    void setPermissionFunction(PermissionFunction permissionFunction) {
        this.permissionFunction = permissionFunction;
    }
}
