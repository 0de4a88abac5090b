/* Stand-in for the host (the Minecraft server is not served here): its console. */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;

/**
 * The server console: prints what it is sent as "[console] message" (colour codes left out) and
 * keeps it, as sent. It has every permission.
 */
public class Console implements ConsoleCommandSender {

    private final List<String> receivedMessages = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        receivedMessages.add(message);
        System.out.println("[console] " + ChatColor.stripColor(message));
    }

    /**
     * Every message the console was sent, oldest first.
     */
    public List<String> getReceivedMessages() {
        return receivedMessages;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }
}
