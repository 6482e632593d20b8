package app.stream;

import android.view.MotionEvent;

import java.nio.ByteBuffer;

/**
 * The payload is type 0x407, then action and pointerCount, then id, x and y per pointer: 10 + 12n
 * bytes. The 10240-byte buffer fits up to 852 pointers.
 */
public class TouchEventPacket {
    public int action;
    public int pointerCount;
    public int[] pointerIds;
    public MotionEvent.PointerCoords[] coords;

    public byte[] serialize() {
        // Allocate the ByteBuffer with a capacity of 10240 bytes
        ByteBuffer buffer = ByteBuffer.allocate(10240);
        // Write the packet header (packet ID)
        short packetId = 0x407;
        buffer.putShort(packetId);
        // Write the touch event data
        buffer.putInt(action);
        buffer.putInt(pointerCount);
        // pointerIds and coords must hold at least pointerCount entries.
        for (int i = 0; i < pointerCount; i++) {
            buffer.putInt(pointerIds[i]);
            // Cast float to int by truncating the decimal part, without rounding
            buffer.putInt((int) coords[i].x);
            buffer.putInt((int) coords[i].y);
        }
        // Extract the serialized data from the ByteBuffer
        byte[] serializedData = new byte[buffer.position()];
        buffer.flip();
        buffer.get(serializedData);
        return serializedData;
    }
}
