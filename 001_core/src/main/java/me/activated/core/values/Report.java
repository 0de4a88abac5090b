package me.activated.core.values;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * One report made against a player: who was reported and by whom, when (as text and in
 * milliseconds), on which server and why; and whether staff have resolved it, and who did.
 */
@Getter @Setter
@AllArgsConstructor
public class Report {

    private String target;
    private String sender;
    private String date;
    private String server;
    private String reason;
    private long addedAt;
    private boolean resolved;
    private String resolvedBy;
}
