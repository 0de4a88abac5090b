/* Stand-in for Vault (not served here): only the members the plug-ins call or override. */
package net.milkbowl.vault.permission;

/**
 * A permission and group provider other plug-ins reach through Vault; a plug-in registers its
 * own with the server's ServicesManager. Players and groups are named; world may be null (all
 * worlds).
 */
public abstract class Permission {

    public abstract String getName();

    public abstract boolean isEnabled();

    /**
     * Whether the provider answers through the server's own permission checks.
     */
    public abstract boolean hasSuperPermsCompat();

    public abstract boolean playerHas(String world, String player, String permission);

    public abstract boolean playerAdd(String world, String player, String permission);

    public abstract boolean playerRemove(String world, String player, String permission);

    public abstract boolean groupHas(String world, String group, String permission);

    public abstract boolean groupAdd(String world, String group, String permission);

    public abstract boolean groupRemove(String world, String group, String permission);

    public abstract boolean playerInGroup(String world, String player, String group);

    public abstract boolean playerAddGroup(String world, String player, String group);

    public abstract boolean playerRemoveGroup(String world, String player, String group);

    public abstract String[] getPlayerGroups(String world, String player);

    public abstract String getPrimaryGroup(String world, String player);

    public abstract String[] getGroups();

    public abstract boolean hasGroupSupport();
}
