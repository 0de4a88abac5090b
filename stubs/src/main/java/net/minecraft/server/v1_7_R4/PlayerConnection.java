/* Stand-in for the server internals (net.minecraft.server, not served here): only the members the plug-ins call. */
package net.minecraft.server.v1_7_R4;

import java.util.ArrayList;
import java.util.List;

/**
 * A player's connection. The host has no clients, so packets sent are only recorded.
 */
public class PlayerConnection {

    private final List<Packet> sentPackets = new ArrayList<>();

    public void sendPacket(Packet packet) {
        sentPackets.add(packet);
    }

    /**
     * Stand-in only: every packet sent on this connection, oldest first.
     */
    public List<Packet> getSentPackets() {
        return sentPackets;
    }
}
