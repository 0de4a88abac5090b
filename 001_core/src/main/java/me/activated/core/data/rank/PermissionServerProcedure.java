/*
 * Pairs one RankData with one RankPermission in a mutable holder; the constructor sets both and
 * either can be replaced later through its setter.
 */
package me.activated.core.data.rank;

import me.activated.core.api.rank.RankData;
import me.activated.core.values.RankPermission;

public class PermissionServerProcedure {

    private RankData rankData;
    private RankPermission permission;

    /**
     * Stores the given references as passed, with no null checks, so either field may be null.
     */
    public PermissionServerProcedure(RankData rankData, RankPermission permission) {
        this.rankData = rankData;
        this.permission = permission;
    }

    public RankData getRankData() {
        return rankData;
    }

    public RankPermission getPermission() {
        return permission;
    }

    public void setRankData(RankData rankData) {
        this.rankData = rankData;
    }

    public void setPermission(RankPermission permission) {
        this.permission = permission;
    }
}
