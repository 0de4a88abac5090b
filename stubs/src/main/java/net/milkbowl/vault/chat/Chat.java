/* Stand-in for Vault (not served here): only the members the plug-ins call or override. */
package net.milkbowl.vault.chat;

import net.milkbowl.vault.permission.Permission;

/**
 * A chat provider (prefixes and suffixes of players and groups) other plug-ins reach through
 * Vault, working with a permission provider for the groups. World may be null (all worlds).
 */
public abstract class Chat {

    private final Permission perms;

    public Chat(Permission perms) {
        this.perms = perms;
    }

    public abstract String getName();

    public abstract boolean isEnabled();

    public abstract String getPlayerPrefix(String world, String player);

    public abstract String getPlayerSuffix(String world, String player);

    public abstract String getGroupPrefix(String world, String group);

    public abstract String getGroupSuffix(String world, String group);

    public abstract void setGroupPrefix(String world, String group, String prefix);

    public abstract void setGroupSuffix(String world, String group, String suffix);
}
