/*
 * Five punishment kinds; ordinal() and values() follow this declaration order.
 */
package me.activated.core.api.punishment;

public enum PunishmentType {
    BAN,
    BLACKLIST,
    MUTE,
    KICK,
    WARN;
}
