/* Stand-in for the server internals (net.minecraft.server, not served here): only the members the plug-ins call. */
package net.minecraft.server.v1_7_R4;

/**
 * A message from the server to a client.
 */
public abstract class Packet {
}
