package app.stream;

import android.util.DisplayMetrics;

import java.nio.ByteBuffer;

/**
 * The payload is type 0x410, then width and height ints, 10 bytes in all. The caller adds the
 * length prefix.
 */
public class DisplayInfoPacket {
    public DisplayMetrics displayMetrics;

    public DisplayInfoPacket() {
        this.displayMetrics = new DisplayMetrics();
    }

    public byte[] serialize() {
        // Allocate the ByteBuffer with a capacity of 10240 bytes
        ByteBuffer buffer = ByteBuffer.allocate(10240);
        // Write the packet header (packet ID)
        short packetId = 0x410;
        buffer.putShort(packetId);
        // Write the screen metrics data
        buffer.putInt(displayMetrics.widthPixels);
        buffer.putInt(displayMetrics.heightPixels);
        // Extract the serialized data from the ByteBuffer
        byte[] serializedData = new byte[buffer.position()];
        buffer.flip();
        buffer.get(serializedData);
        return serializedData;
    }
}
