/*
 * Groups an inner Packet type, whose payload is a ByteBuffer, with a handle entry point.
 */
package net.valroza;

import java.nio.ByteBuffer;

public class PacketHandler {

    public class Packet{
        public ByteBuffer data;
    }

    public void handle(Packet packet){
        throw null;
    }

}
