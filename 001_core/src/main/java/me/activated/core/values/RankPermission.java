package me.activated.core.values;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * One permission of a rank: on every server when global, otherwise only on the servers listed.
 */
@Getter @Setter
@AllArgsConstructor
public class RankPermission {

    private String permission;
    private List<String> servers = new ArrayList<>();
    private boolean global;

    public boolean isAvailableOnServer(String server) {
        return global || servers.stream().anyMatch(name -> name.equalsIgnoreCase(server));
    }
}
