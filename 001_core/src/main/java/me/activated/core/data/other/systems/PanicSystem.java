package me.activated.core.data.other.systems;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.general.DateUtils;

/**
 * Whether a player is in panic (has called for staff and is held until a staff member lets them go
 * or the panic runs out), and until when they may not call again. The settings panic.duration and
 * panic.cooldown give both times in seconds (15 and 30 minutes when unset).
 */
@Getter @Setter
public class PanicSystem {

    private boolean inPanic;

    /**
     * When the panic ends and when the command may be used again (epoch milliseconds).
     */
    private long panicExpiration, commandCooldownExpiration;

    public boolean isInPanic() {
        if (inPanic && System.currentTimeMillis() >= panicExpiration) inPanic = false;
        return inPanic;
    }

    public boolean isOnCommandCooldown() {
        return System.currentTimeMillis() < commandCooldownExpiration;
    }

    public void panicPlayer() {
        long now = System.currentTimeMillis();
        inPanic = true;
        panicExpiration = now + seconds("panic.duration", 900) * 1000L;
        commandCooldownExpiration = now + seconds("panic.cooldown", 1800) * 1000L;
    }

    public void unPanicPlayer() {
        inPanic = false;
        panicExpiration = 0L;
    }

    /**
     * The time left in panic, as text.
     */
    public String getTimeExpiration() {
        return DateUtils.formatDateDiff(panicExpiration);
    }

    /**
     * The time left until the command may be used again, as text.
     */
    public String getCommandExpiration() {
        return DateUtils.formatDateDiff(commandCooldownExpiration);
    }

    private static int seconds(String key, int fallback) {
        return AquaCore.INSTANCE == null || AquaCore.INSTANCE.getSettings() == null ? fallback : AquaCore.INSTANCE.getSettings().getInt(key, fallback);
    }
}
