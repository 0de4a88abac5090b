/*
 * Mutable holder for one candidate name tag of a player: a team name, a prefix, a priority and two
 * flags. NameTagThread picks, among the available tags an adapter returns for a player, the one
 * with the highest priority, and may overwrite its prefix with the color-translated text.
 */
package me.activated.core.nametags;

import org.bukkit.entity.Player;

public class NameTag {
    private String name;
    private String prefix;
    private String suffix;
    /**
     * Compared across one player's tags; on a tie the first tag in the adapter's order with that
     * priority wins.
     */
    private int priority;
    /**
     * Tags with this false are ignored both when finding the highest priority and when picking the
     * tag.
     */
    private boolean available;
    /**
     * When true, the player is taken out of its previously recorded team even if the team name has
     * not changed.
     */
    private boolean invisCheck;
    private Player player;

    public NameTag(final String name, final String prefix, final String suffix, final int priority, final boolean available, final boolean invisCheck, final Player player) {
        this.name = name;
        this.prefix = prefix;
        this.suffix = suffix;
        this.priority = priority;
        this.available = available;
        this.invisCheck = invisCheck;
        this.player = player;
    }

    public String getName() {
        return this.name;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public boolean isInvisCheck() {
        return this.invisCheck;
    }

    public Player getPlayer() {
        return this.player;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    public void setPriority(final int priority) {
        this.priority = priority;
    }

    public void setAvailable(final boolean available) {
        this.available = available;
    }

    public void setInvisCheck(final boolean invisCheck) {
        this.invisCheck = invisCheck;
    }

    public void setPlayer(final Player player) {
        this.player = player;
    }

}
