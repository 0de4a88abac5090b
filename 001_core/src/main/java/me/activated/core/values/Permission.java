package me.activated.core.values;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.general.DateUtils;

/**
 * A permission set on one player: granted (value true) or taken away (value false), on one server
 * or on all (server null or "global"), for good (duration -1) or for duration milliseconds from addedAt.
 */
@Getter @Setter
@NoArgsConstructor @AllArgsConstructor
public class Permission {

    private String permission;
    private boolean value = true;
    private String server;
    private String addedBy, reason;
    private long addedAt = System.currentTimeMillis(), duration = -1L;

    public boolean isPermanent() {
        return duration == -1L;
    }

    public boolean isExpired() {
        return !isPermanent() && System.currentTimeMillis() >= addedAt + duration;
    }

    public boolean isGlobal() {
        return server == null || server.equalsIgnoreCase("global");
    }

    /**
     * Set to true, not expired, and meant for this server.
     */
    public boolean isAvailable() {
        return value && !isExpired()
                && (isGlobal() || server.equalsIgnoreCase(AquaCore.INSTANCE.getEssentialsManagement().getServerName()));
    }

    /**
     * When it runs out, as text.
     */
    public String getExpire() {
        if (isPermanent()) return "Never";
        if (isExpired()) return "Expired";
        return DateUtils.formatDateDiff(addedAt + duration);
    }
}
