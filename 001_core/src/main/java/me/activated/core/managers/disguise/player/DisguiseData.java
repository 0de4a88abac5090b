package me.activated.core.managers.disguise.player;

import lombok.AllArgsConstructor;
import lombok.Getter;
import me.activated.core.shade.gson.JsonObject;

/**
 * A player's disguise: the rank shown, the name shown, the skin worn, the snapshot of the real
 * profile (name, id and skin properties) kept to restore it, and when the disguise was put on.
 */
@Getter
@AllArgsConstructor
public class DisguiseData {

    private final String rank;
    private final String name;
    private final String skinName;
    private final JsonObject info;
    private final long disguisedAt;
}
