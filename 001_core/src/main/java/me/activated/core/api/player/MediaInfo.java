/*
 * Mutable holder of a link and when it was last updated, with Lombok accessors.
 */
package me.activated.core.api.player;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class MediaInfo {

    private String link;
    private long lastUpdated;

    public MediaInfo(String link, long lastUpdated) {
        this.link = link;
        this.lastUpdated = lastUpdated;
    }
}
