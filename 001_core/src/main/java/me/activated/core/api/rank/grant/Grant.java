package me.activated.core.api.rank.grant;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import me.activated.core.api.rank.RankData;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.apache.commons.lang.time.DurationFormatUtils;
import me.activated.core.utilities.general.DateUtils;

/**
 * A rank given to a player: by whom, when, why, on which server ("global" for all), and for how long
 * (duration milliseconds from addedAt, unless permanent). Removing it keeps it, marked inactive.
 * Kept in the player's document and sent in packets as JSON, so it holds names, not objects.
 */
@Getter @Setter
@NoArgsConstructor
public class Grant {

    private String rankName, addedBy, reason, server = "global", removedBy;
    private long addedAt, duration, removedAt;
    private boolean permanent, active = true;

    public RankData getRank() {
        return AquaCore.INSTANCE.getRankManagement().getRank(rankName);
    }

    /**
     * The weight of the granted rank; 0 when the rank no longer exists.
     */
    public int getRankWeight() {
        RankData rank = getRank();
        return rank == null ? 0 : rank.getWeight();
    }

    /**
     * A removed grant counts as expired, even a permanent one.
     */
    public boolean hasExpired() {
        if (!active) return true;
        if (permanent) return false;
        return System.currentTimeMillis() >= addedAt + duration;
    }

    /**
     * True when the grant applies on the given server.
     */
    public boolean isActiveOnServer(String serverName) {
        return server == null || server.equalsIgnoreCase("global") || server.equalsIgnoreCase(serverName);
    }

    public String getNiceDuration() {
        if (permanent) return "Permanent";
        return DurationFormatUtils.formatDurationWords(duration, true, true);
    }

    public String getNiceExpire() {
        if (permanent) return "Never";
        if (hasExpired()) return "Expired";
        return DateUtils.formatDateDiff(addedAt + duration);
    }
}
