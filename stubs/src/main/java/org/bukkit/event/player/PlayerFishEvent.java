/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Fish;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * A player casts, reels in or catches something with a fishing rod.
 */
public class PlayerFishEvent extends PlayerEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    private boolean cancel;

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    private final Entity entity;
    private final Fish hookEntity;
    private final State state;

    public PlayerFishEvent(Player player, Entity entity, Fish hookEntity, State state) {
        super(player);
        this.entity = entity;
        this.hookEntity = hookEntity;
        this.state = state;
    }

    public Entity getCaught() {
        return entity;
    }

    public Fish getHook() {
        return hookEntity;
    }

    public State getState() {
        return state;
    }

    /**
     * Only three states here, while the Bukkit enum has more, such as IN_GROUND and
     * FAILED_ATTEMPT.
     */
    public enum State {
        FISHING,
        CAUGHT_FISH,
        CAUGHT_ENTITY
    }
}
