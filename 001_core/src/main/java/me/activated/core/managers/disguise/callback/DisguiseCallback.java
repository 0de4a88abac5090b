/*
 * Enumerates result codes, one success value alongside several distinct failure outcomes.
 */
package me.activated.core.managers.disguise.callback;

public enum DisguiseCallback {
    GLOBAL_PLAYER_FOUND, ERROR, SUCCESS, NOT_ONLINE, SAME_NAME, NO_RANK_FOUND, UN_SUPPORTED_VERSION
}
