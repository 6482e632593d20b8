/*
 * Encodes screen-size and touch packets as big-endian byte arrays: a short type code followed by
 * int fields. Each is built in a 10240-byte scratch buffer and trimmed to the bytes written.
 */
package com.mitevex.plugin;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Packets {
  public static class ScreenInfoPacket {
    public ScreenInfoPacket() {
    }

    public byte[] encodeScreenSize() {
      ByteBuffer buffer = ByteBuffer.allocate(10240);
      buffer.putShort((short) 1040);
      buffer.putInt(this.displayMetrics.widthPixels);
      buffer.putInt(this.displayMetrics.heightPixels);
      // After the short and two ints the position is 10, so output holds 10 bytes, and flip then
      // get copies exactly those.
      byte[] output = new byte[buffer.position()];
      ((Buffer) buffer).flip();
      buffer.get(output);
      return output;
    }

    public DisplayMetrics displayMetrics = new DisplayMetrics();
  }

  public static class TouchPacket {
    public TouchPacket() {
    }

    public byte[] encodeTouchEvent() {
      ByteBuffer buffer = ByteBuffer.allocate(10240);
      buffer.putShort((short) 1031);
      buffer.putInt(this.actionType);
      buffer.putInt(this.pointerCount);

      // Each pointer adds 12 bytes, so two pointers give 2 + 4 + 4 + 24 = 34 bytes. pointerIds and
      // pointerCoords need at least pointerCount entries.
      for (int i = 0; i < this.pointerCount; ++i) {
        buffer.putInt(this.pointerIds[i]);
        // The int cast truncates float coordinates toward zero.
        buffer.putInt((int) this.pointerCoords[i].x);
        buffer.putInt((int) this.pointerCoords[i].y);
      }

      byte[] output = new byte[buffer.position()];
      ((Buffer) buffer).flip();
      buffer.get(output);
      return output;
    }

    public int actionType;
    public int pointerCount;
    public int[] pointerIds;
    public MotionEvent.PointerCoords[] pointerCoords;
  }
}
