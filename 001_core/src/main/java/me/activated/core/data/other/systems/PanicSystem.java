package me.activated.core.data.other.systems;

import lombok.Getter;
import lombok.Setter;

/**
 * Whether a player is in panic (has called for staff and is held until a staff member lets them go).
 */
@Getter @Setter
public class PanicSystem {

    private boolean inPanic;
}
