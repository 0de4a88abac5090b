/*
 * Six independent boolean flags with Lombok getters and setters; none are initialised, so each
 * starts false.
 */
package me.activated.core.api.player;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class StaffLogs {

    private boolean
            staffModeEnter,
            playerTeleport,
            vanishEnter,
            vanishEnterOther,
            disguiseEnter,
            playerFreeze;
}
