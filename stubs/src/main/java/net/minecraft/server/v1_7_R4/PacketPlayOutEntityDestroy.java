/* Stand-in for the server internals (net.minecraft.server, not served here): only the members the plug-ins call. */
package net.minecraft.server.v1_7_R4;

import java.util.Arrays;

/**
 * Removes entities, by entity id, from the client's view.
 */
public class PacketPlayOutEntityDestroy extends Packet {

    private final int[] ids;

    public PacketPlayOutEntityDestroy(int... ids) {
        this.ids = ids.clone();
    }

    @Override
    public String toString() {
        return "PacketPlayOutEntityDestroy{" + Arrays.toString(ids) + "}";
    }
}
