/*
 * Mutable holder for a note's message, author and timestamp, with Lombok accessors.
 */
package me.activated.core.api.player;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class Note {

    private String message, addedBy;
    private long addedAt;

    /**
     * Stores the arguments unchecked, so null values are kept.
     */
    public Note(String message, String addedBy, long addedAt) {

        this.message = message;
        this.addedBy = addedBy;
        this.addedAt = addedAt;
    }
}
