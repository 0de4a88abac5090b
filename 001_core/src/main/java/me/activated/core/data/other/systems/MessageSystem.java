package me.activated.core.data.other.systems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.enums.Language;

/**
 * A player's private-message settings: whether messages, sounds, mentions and global chat are on,
 * whom they ignore and who wrote to them last. Sent between servers as JSON.
 */
@Getter @Setter
public class MessageSystem {

    private boolean messagesToggled = true, soundsEnabled = true, chatMention = true, globalChat = true;

    private List<String> ignoreList = new ArrayList<>();

    private UUID lastMessage;

    /**
     * A private message as one side sees it: the sender's copy (toSender, MESSAGE_TO_FORMAT) or the
     * receiver's (MESSAGE_FROM_FORMAT), with the plain and coloured names of both and their servers.
     */
    public static String getFormat(String senderName, String targetName, String senderColoredName, String targetColoredName,
                                   String message, boolean toSender, String senderServer, String targetServer) {
        return (toSender ? Language.MESSAGE_TO_FORMAT : Language.MESSAGE_FROM_FORMAT).toString()
                .replace("{sender}", senderName).replace("{target}", targetName)
                .replace("{sender_colored}", senderColoredName).replace("{target_colored}", targetColoredName)
                .replace("{sender_server}", String.valueOf(senderServer)).replace("{target_server}", String.valueOf(targetServer))
                .replace("{message}", message);
    }

    /**
     * Whether the name is in the ignore list as written, as /ignore removes it.
     */
    public boolean isIgnoring(String name) {
        return ignoreList.contains(name);
    }
}
