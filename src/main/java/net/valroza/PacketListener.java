/*
 * Callbacks a socket client fires on timeout, on disconnect, and for each command-tagged packet
 * byte range.
 */
package net.valroza;

public interface PacketListener {

    void onTimeout(SocketClient client);
    void onDisconnect(SocketClient client);
    void onPacket(SocketClient client, short command, byte[] packet, int position, int end);

}
