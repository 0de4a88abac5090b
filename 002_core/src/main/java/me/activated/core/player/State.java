package me.activated.core.player;

/**
 * Player activity states. PlayerProfile.getStateName maps each one to its scoreboard label and
 * falls back to "Unknown" for any other.
 */
public enum State {

    /**
     * PlayerState while player is editing kit
     */
    EDITING_KIT,
    /**
     * PlayerState while player is playing Sumo
     */
    PLAYING,
    /**
     * PlayerState while player is in spawn
     */
    SPAWN,
    /**
     * PlayerState while player is spectating someone
     */
    SPECTATING,
    /**
     * PlayerState while player is in match
     */
    TOURNAMENT_MATCH,
    /**
     * PlayerState while player is in tournament waiting for next match
     */
    TOURNAMENT_WAITING,
    /**
     * PlayerState while player is eliminated and spectating other players in tournament
     */
    TOURNAMENT_ELIMINATED;

}
