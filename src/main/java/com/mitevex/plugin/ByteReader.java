/*
 * Static helpers that read big-endian integers and UTF-8 text from a byte array at a given offset.
 */
package com.mitevex.plugin;

import java.io.UnsupportedEncodingException;

public class ByteReader {
  public static int readInt(byte[] data, int start) {
    int ret = 0;

    for (int i = 0; i < 4; ++i) {
      // Each byte is masked to 0..255 before shifting, so {0,0,1,2} at start 0 gives 258.
      ret += (data[i + start] & 255) << (3 - i) * 8;
    }

    return ret;
  }

  public static short readShort(byte[] data, int start) {
    // Returns -1 when fewer than two bytes remain after start.
    return start + 2 > data.length ? -1 : (short) ((short) (0 | data[start] << 8) | (data[start + 1] & 255));
  }

  public static String readString(byte[] data, int start, int len) {
    try {
      return new String(data, start, len, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return null;
    }
  }
}
