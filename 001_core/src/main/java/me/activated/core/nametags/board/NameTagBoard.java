/*
 * Holds the scoreboard one player views for name tags, tied to that player's UUID; the scoreboard
 * stays null until setup runs.
 */
package me.activated.core.nametags.board;

import java.util.UUID;

import me.activated.core.plugin.AquaCore;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public class NameTagBoard {
    private final AquaCore plugin;
    private final UUID uuid;
    private Scoreboard scoreboard;

    /**
     * Reuses the player's current scoreboard when it is not the server's main one, otherwise
     * creates a new one, so per-player teams never go onto the shared main board.
     */
    public NameTagBoard setup(Player player) {
        if (player.getScoreboard() != Bukkit.getScoreboardManager().getMainScoreboard()) {
            this.scoreboard = player.getScoreboard();
        } else {
            this.scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        }

        player.setScoreboard(this.scoreboard);
        return this;
    }

    public NameTagBoard(AquaCore plugin, UUID uuid) {
        this.plugin = plugin;
        this.uuid = uuid;
    }

    public AquaCore getPlugin() {
        return this.plugin;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public Scoreboard getScoreboard() {
        return this.scoreboard;
    }
}
