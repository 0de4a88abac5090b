package me.activated.core.data.other.systems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

/**
 * A player's private-message settings: whether messages, sounds, mentions and global chat are on,
 * whom they ignore and who wrote to them last. Sent between servers as JSON.
 */
@Getter @Setter
public class MessageSystem {

    private boolean messagesToggled = true, soundsEnabled = true, chatMention = true, globalChat = true;

    private List<String> ignoreList = new ArrayList<>();

    private UUID lastMessage;

    public boolean isIgnoring(String name) {
        return ignoreList.stream().anyMatch(ignored -> ignored.equalsIgnoreCase(name));
    }
}
