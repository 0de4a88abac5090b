package me.activated.core.data.grant;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.api.player.PlayerData;
import me.activated.core.shade.apache.commons.lang.time.DurationFormatUtils;

/**
 * A grant being put together through the grant menus by the player who holds it: the target,
 * the rank, then the server, the duration (milliseconds, unless permanent) and the reason.
 */
@Getter @Setter
public class GrantProcedure {

    private final PlayerData targetData;
    private final String rankName;
    private GrantProcedureState grantProcedureState = GrantProcedureState.SERVER;
    private String server = "global", enteredReason = "";
    private long enteredDuration;
    private boolean permanent;

    public GrantProcedure(PlayerData targetData, String rankName) {
        this.targetData = targetData;
        this.rankName = rankName;
    }

    public String getNiceDuration() {
        if (permanent) return "Permanent";
        return DurationFormatUtils.formatDurationWords(enteredDuration, true, true);
    }
}
